// Stand-in for the Truecaller sign-in SDK: the service is not usable here (isUsable() is false),
// so the app's own OTP path runs. A profile request then fails through onFailureProfileShared.
// Only a test may make it usable, with shareProfileForTest; the profile then goes to
// onSuccessProfileShared. Callbacks come on the main thread.
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class TruecallerSDK {

    private static TruecallerSDK instance;
    private static volatile TrueProfile profileForTest;

    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static synchronized void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static synchronized TruecallerSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TruecallerSDK.init has not been called");
        }
        return instance;
    }

    /**
     * For tests only: makes the service usable and shares this profile (null makes it unusable
     * again). Nothing in the stand-in calls it.
     */
    public static void shareProfileForTest(TrueProfile profile) {
        profileForTest = profile;
    }

    public boolean isUsable() {
        return profileForTest != null;
    }

    public void getUserProfile(Activity activity) {
        final TrueProfile profile = profileForTest;
        final ITrueCallback callback = scope.callback;
        // The activity argument goes unused and nothing is shown, unlike the real SDK, which opens
        // the Truecaller consent screen over that activity before answering.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    callback.onSuccessProfileShared(profile);
                } else {
                    callback.onFailureProfileShared(new TrueError("sign-in service not usable"));
                }
            }
        });
    }

    /** No activity of the SDK is ever started, so no result belongs to it. */
    public boolean onActivityResultObtained(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
