// Stand-in for the YouTube Player API: why a player could not be set up. The stand-in always
// succeeds, so this only exists for the app's failure callbacks.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The YouTube API's result is an enum of fixed reasons; this stub holds a free message string.
 */
public final class YouTubeInitializationResult {

    private final String reason;

    YouTubeInitializationResult(String reason) {
        this.reason = reason;
    }

    /** No failure of the stand-in can be fixed by the user. */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(reason).create();
    }

    @Override
    public String toString() {
        return reason;
    }
}
