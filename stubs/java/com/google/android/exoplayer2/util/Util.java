// Stand-in for ExoPlayer 2: the SDK level and user agent helpers the app calls.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class Util {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /** "appName/versionName (Linux; Android release)", with "?" when the version is unknown. */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            versionName = null;
        }
        // Unlike ExoPlayer's helper, this string ends without the trailing ExoPlayerLib version
        // part.
        return applicationName + "/" + (versionName == null ? "?" : versionName)
                + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
