/*
 * Checks that an onboarded user with no stored sign-in has the app data fetched at start and is
 * then sent to phone sign-in.
 */
package in.edu.normebex.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import in.edu.normebex.AppController;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/**
 * The replies are loaded from the stub data folder for the start, and that data must supply the
 * launch logo URL asserted below.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFetchesTheAppDataAndLeadsToSignIn() {
        Backend backend = Backend.get().reset().load(new File("stubs/data/start"));
        ContextUtil.setUserOnboarded(RuntimeEnvironment.getApplication());

        AppLaunchActivity activity = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        Run.settle();
        // Routing waits on a delay, so the looper clock is moved 1.5 seconds before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(1, backend.calls("GET /getinstitute/Extraclass").size());
        assertEquals("https://media.example/launch.png", AppController.getInstance().getAppData().getLaunchLogoUrl());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
    }
}
