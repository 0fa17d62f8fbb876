/*
 * Tests what AppLaunchActivity does at start for a user who is onboarded and signed in, and for
 * one who is not. profile builds the reply set around a server app version and a user JSON, and
 * launch stores u1/tok1/c1 and runs the start through its delayed routing. The tests check that
 * version 36 goes home with the user stored and 37 opens only the update screen. They also check
 * that a user without a class goes to the class choice, and that a failed institute fetch shows a
 * retry that fetches again. AppLaunchRoutingTest and ClassChoiceTest reuse profile, launch and
 * USER.
 */
package in.edu.normebex.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.UpdateActivity;
import in.edu.normebex.modal.User;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 1: the start with a stored token, the version gate, a user without a class, the retry. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchActivityTest {

    /**
     * currAcademicStudent with a courseId is what makes this user count as having a class, so
     * launches with USER end on the home.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"signedUpFor\":\"IIT_JEE\","
            + "\"currAcademicStudent\":{\"courseId\":\"c1\",\"userClass\":\"X\"}}";

    /**
     * The version string is spliced into the STUDENT/ANDROID config. The user JSON goes in raw, so
     * callers pass a complete object.
     */
    static String profile(String version, String user) {
        return "{\"GET /getinstitute/Extraclass\": {\"videoIntroUrl\": \"\"},"
                + "\"POST /m/savefrmtoken\": {\"success\": true},"
                + "\"POST /m/notify/clickedlist\": {\"success\": true},"
                + "\"GET /m/androidversion/profile\": {\"appConfig\": {\"STUDENT\": {\"ANDROID\": {\"version\": \"" + version
                + "\", \"updateUrl\": \"https://store.example/app\", \"size\": \"12 MB\"}}}, \"user\": " + user + "}}";
    }

    /** Starts the launcher as a signed-in, onboarded user and lets it fetch and route. */
    static AppLaunchActivity launch(Intent intent) {
        // Onboarding and the stored user u1, token tok1 and course c1 are set before the activity
        // is built, because the start reads them when it begins.
        ContextUtil.setUserOnboarded(RuntimeEnvironment.getApplication());
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        AppLaunchActivity activity = Robolectric.buildActivity(AppLaunchActivity.class, intent).setup().get();
        Run.settle();
        // The start routes after a delay, so the main looper clock is moved 1.5 seconds, and the
        // second settle finishes any request that routing begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Run.settle();
        return activity;
    }

    @Test
    public void storedTokenFetchesTheProfileAndOpensTheHome() {
        Backend backend = Backend.get().reset().load(profile("36", USER));

        AppLaunchActivity activity = launch(new Intent());

        // The stored token tok1 must go out in the accessToken header of the profile fetch.
        assertEquals("tok1", backend.calls("GET /m/androidversion/profile").get(0).header("accessToken"));
        // The profile's user is stored as JSON in AppController, and it must parse back into a
        // User with the first name Asha.
        assertEquals("Asha", new Gson().fromJson(AppController.getInstance().getUser_2(), User.class).getFirstName());
        assertEquals(1, backend.calls("POST /m/savefrmtoken").size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveClassBaseActivityV2.class.getName(), next.getComponent().getClassName());
        assertEquals("NO", next.getStringExtra("FIRST_TIME"));
    }

    @Test
    public void anotherServerVersionOpensTheUpdateScreenOnly() {
        // Version 37 differs from what the start accepts, so it opens the update screen and
        // nothing else.
        Backend.get().reset().load(profile("37", USER));

        AppLaunchActivity activity = launch(new Intent());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
        // The user stays unset here, so the update gate acts before the profile's user is stored.
        assertEquals(null, AppController.getInstance().getUser_2());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        assertEquals("Size: 12 MB", ((TextView) update.findViewById(R.id.update_size)).getText().toString());
        update.findViewById(R.id.update_btn).performClick();
        // The update button opens an intent whose data is the updateUrl from the config, the same
        // config that fills the size label.
        assertEquals("https://store.example/app", shadowOf(update).getNextStartedActivity().getDataString());
    }

    @Test
    public void aProfileWithoutAClassOpensTheClassChoice() {
        // This user has signedUpFor but no currAcademicStudent. The class choice gets the first
        // name and signedUpFor as extras.
        Backend.get().reset().load(profile("36", "{\"id\":\"u1\",\"firstName\":\"Asha\",\"signedUpFor\":\"MEDICAL\"}"));

        AppLaunchActivity activity = launch(new Intent());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Asha", next.getStringExtra("username"));
        assertEquals("MEDICAL", next.getStringExtra("signedUpFor"));
        assertEquals("notsignup", next.getStringExtra("from"));
    }

    @Test
    public void aFailedFetchShowsRetryAndRetryFetchesAgain() {
        // The 500 reply makes the institute fetch fail. No user is set up here, so after the retry
        // succeeds the route goes to phone sign-in.
        Backend backend = Backend.get().reset().load("{\"GET /getinstitute/Extraclass\": {\"@status\": 500, \"@body\": {}}}");
        ContextUtil.setUserOnboarded(RuntimeEnvironment.getApplication());

        AppLaunchActivity activity = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        Run.settle();

        View retry = activity.findViewById(R.id.retryConnectionBtn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Error Connecting to server, please try again later", ShadowToast.getTextOfLatestToast());

        // Loading a success reply for the same endpoint before the retry is what lets the second
        // fetch get through.
        backend.load("{\"GET /getinstitute/Extraclass\": {\"videoIntroUrl\": \"\"}}");
        retry.performClick();
        Run.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // Two fetches in all show the retry button issues a new request rather than reusing the
        // failed one.
        assertEquals(2, backend.calls("GET /getinstitute/Extraclass").size());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), next.getComponent().getClassName());
    }
}
