/*
 * Broadcast receiver that, for any intent it gets, asks ContextUtil.isConnectedToNetwork and
 * passes the answer to the listener given at construction. It does not check the intent's action,
 * so the way it is registered decides what triggers it.
 */
package in.edu.normebex.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener whether the device is online each time connectivity changes.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private final OnConnectivityChangedListener listener;

    /**
     * A listener must be given, because onReceive calls it without a null check.
     */
    public ConnectivityChangeReceiver(OnConnectivityChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onConnectivityChanged(ContextUtil.isConnectedToNetwork(context));
    }

    public interface OnConnectivityChangedListener {
        void onConnectivityChanged(boolean isConnected);
    }
}
