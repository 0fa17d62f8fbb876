/*
 * Measures how long a fragment stays resumed and records it as a session entry in the app-wide
 * activities list. onResume starts a timer that adds 1000 ms each second. onPause turns the total
 * into a UserSession named after this class and its host activity, with the next sequence id, then
 * resets the count and cancels the timer. Subclasses get this tracking by calling through to these
 * lifecycle methods.
 */
package in.edu.normebex.fragment.profile;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import in.edu.normebex.AppController;
import in.edu.normebex.modal.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends Fragment {
    private Timer timer;
    private long timespent = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("FRAG++++", getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        timer = new Timer();
        // The first tick comes one second after resume, so time is counted in whole seconds; 2.5
        // seconds resumed records 2000. Ticks run on the timer's own thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                timespent += 1000;
            }
        }, 1000, 1000);
        Log.e("Class Resume", getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visit shorter than one second leaves timespent at 0 and records nothing.
        if(timespent > 0) {
            UserSession userSession = new UserSession();
            userSession.setChild(getClass().getSimpleName());
            if(getActivity() != null)
                userSession.setParent(getActivity().getClass().getSimpleName());
            userSession.setTimeSpent(timespent);
            // The sequence id is read, incremented and stored back, so if the current id is 4,
            // this entry gets 5 and the stored id becomes 5.
            userSession.setSeqId(AppController.getInstance().getSeqId() + 1);
            AppController.getInstance().setSeqId(AppController.getInstance().getSeqId() + 1);
            AppController.getInstance().getActivities().add(userSession);
        }
        timespent = 0;
        timer.cancel();
        Log.e("Class Paused", getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("Class Stop", getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Class Destroy", getClass().getSimpleName());
    }
}
