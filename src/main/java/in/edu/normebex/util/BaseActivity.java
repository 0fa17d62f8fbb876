/*
 * Base activity that registers a connectivity receiver for the activity's lifetime and shows an
 * Offline snackbar when told the connection dropped, while a background Timer counts elapsed
 * milliseconds and logs them.
 */
package in.edu.normebex.util;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends AppCompatActivity implements
        ConnectivityChangeReceiver.OnConnectivityChangedListener {

    private ConnectivityChangeReceiver connectivityChangeReceiver;
    private Timer timer;
    /**
     * Advanced by 1000 on the timer thread each second; it is only logged.
     */
    private long timespent = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectivityChangeReceiver = new ConnectivityChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so each created instance is paired with
        // one removal.
        registerReceiver(connectivityChangeReceiver, intentFilter);

        // Timer code at every activity creation
        timer = new Timer();
        // First tick after 1000 ms, then every 1000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timespent = timespent + 1000;
                Log.e("Timer",""+timespent);
            }
        },1000,1000);

    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Reconnection shows nothing; only a drop produces the snackbar.
        if (!isConnected) {
            Snackbar.make(getWindow().getDecorView().getRootView(), "Offline",
                    Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Class Resume",getClass().getSimpleName());

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Class Paused",getClass().getSimpleName());
        // A cancelled Timer cannot be rescheduled and onResume creates none, so counting stops at
        // the first pause for the rest of this instance's life.
        timer.cancel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityChangeReceiver);
    }
}
