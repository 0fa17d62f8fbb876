/*
 * Turns an SMS Retriever broadcast into an OTP callback and into visibility changes on two
 * optional views. A screen calls bindListener first. The static fields then keep that screen's
 * listener, bar and button until the next bind replaces them, so only one screen is served at a
 * time. onReceive checks the action, reads the status from the extras and acts only on success or
 * time-out.
 */
package in.edu.normebex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import in.edu.normebex.listener.SmsListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast (declared in the manifest for SMS_RETRIEVED) and hands the
 * OTP digits of the message to the screen bound with bindListener.
 */
public class MySmsBroadcastReceiver extends BroadcastReceiver {

    private static SmsListener mListener;
    private static ProgressBar mProgressBar;
    private static Button mRetry;

    /**
     * The progress bar and retry button are optional (null): the bar is hidden once the SMS
     * arrives or the retriever times out, and the retry button is shown on a time-out.
     */
    public static void bindListener(SmsListener listener, ProgressBar progressBar, Button retry) {
        mListener = listener;
        mProgressBar = progressBar;
        mRetry = retry;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

        // Status codes other than SUCCESS and TIMEOUT fall through the switch and change nothing.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                // The OTP is the first run of 4 to 6 digits standing on its own in the message.
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(message);
                // The bar is hidden on success even when the message holds no code.
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // find() takes the first match: "Code 482913, valid 10 min" yields "482913".
                // "12345678" yields nothing, because the look-arounds reject every slice of a
                // longer digit run.
                if (matcher.find() && mListener != null) {
                    mListener.messageReceived(matcher.group());
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
                if (mRetry != null) {
                    mRetry.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
