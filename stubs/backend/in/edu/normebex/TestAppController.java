/*
 * Run-side stand-in for what Android does when it starts the app's process: it starts the
 * manifest's content providers, FirebaseInitProvider among them, before Application.onCreate.
 * Robolectric starts no providers, and it uses this class as the application in its runs.
 * It also lets the run count the app's requests from the start.
 */
package in.edu.normebex;

import com.google.firebase.FirebaseApp;

import standin.Run;

public class TestAppController extends AppController {

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
        Run.watch(getRequestQueue());
    }
}
