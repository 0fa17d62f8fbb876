/*
 * Shared fixtures for the self-study tests. They provide JSON for a signed-in user without premium
 * or trial, one subject with one chapter and two topics, and matching performance data. They also
 * provide helpers that walk the app the way a user would. A test loads its backend routes, calls
 * signIn and then openDashboard, and moves from screen to screen with follow, which builds the
 * next activity from the intent the previous one started. settle runs after each tap so that
 * pending requests and layout finish before views are read, and row and page reach laid-out list
 * rows and pager fragments.
 */
package in.edu.normebex.fragment.sp.selfstudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SelfStudyDashboardActivity;
import in.edu.normebex.activity.live.LiveClassDashboardActivityV2;
import in.edu.normebex.util.ContextUtil;
import standin.Run;

/** Data and steps shared by the self-study and test-series tests: a user without premium or trial. */
public final class SelfStudyRun {

    /**
     * The course id, the signedUpFor value and the false premium and trial flags are what the
     * tests' request paths and expected upgrade dialogs depend on.
     */
    public static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"phone\":\"9876543210\","
            + "\"profileIcon\":\"https://media.example/asha.png\",\"signedUpFor\":\"IIT_JEE\",\"studyPanelPremiumUser\":false,\"trailUser\":false,"
            + "\"currAcademicStudent\":{\"courseId\":\"jee\",\"userClass\":\"XII\",\"signedUpFor\":\"IIT_JEE\"}}";

    /**
     * Ids s1, c1, t1 and t2 are the keys that PERFORMANCE and the tests' routes use. The subject's
     * url value appears only once, so a test can patch the subject with a plain string replace on
     * it.
     */
    public static final String COURSE = "{\"data\":[{\"id\":\"s1\",\"title\":\"Physics\",\"url\":\"physics\",\"chapters\":[{\"id\":\"c1\",\"title\":\"Kinematics\","
            + "\"seqId\":1,\"logoUrl\":\"l\",\"url\":\"kin\",\"skills\":0,\"free\":true,\"topics\":["
            + "{\"id\":\"t1\",\"title\":\"Motion\",\"logoUrl\":\"l\",\"url\":\"motion\",\"skills\":0},"
            + "{\"id\":\"t2\",\"title\":\"Projectiles\",\"logoUrl\":\"l\",\"url\":\"proj\",\"skills\":0}]}]}]}";

    public static final String PERFORMANCE = "{\"data\":{\"chsummary\":{\"c1\":{\"nrightanswered\":10}},"
            + "\"topicsummary\":{\"t1\":{\"nrightanswered\":10,\"nwronganswered\":2}},\"subsummary\":{\"s1\":"
            + "{\"nrightanswered\":10,\"nwronganswered\":5,\"videosWatched\":3,\"ninfographicsWatched\":2,\"ncardsRead\":4,"
            + "\"nboardQuestionsRead\":6,\"progress\":20,\"skillsAcquired\":0.5}}}}";

    /**
     * Holds static helpers only.
     */
    private SelfStudyRun() {
    }

    /** Stores the user as sign-in and AppLaunch leave it. */
    public static void signIn() {
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "token1", null);
        AppController.getInstance().setUser(USER);
    }

    /** Opens the self-study dashboard the way the live-class dashboard's practise button does. */
    public static SelfStudyDashboardActivity openDashboard() {
        // Only create is run on the live-class screen, because the click and the intent it starts
        // are all that is needed from it.
        LiveClassDashboardActivityV2 live = Robolectric.buildActivity(LiveClassDashboardActivityV2.class).create().get();
        live.findViewById(R.id.practiseBtn).performClick();
        // Building the dashboard from this intent gives it the same extras the real button sends.
        Intent intent = shadowOf(live).getNextStartedActivity();
        SelfStudyDashboardActivity dashboard = Robolectric.buildActivity(SelfStudyDashboardActivity.class, intent).setup().get();
        Run.settle();
        return dashboard;
    }

    /** Starts the activity the given one started last, and lets its requests finish. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return following(from, type).get();
    }

    /** As follow, keeping the controller to drive the activity's life cycle. */
    public static <T extends Activity> ActivityController<T> following(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the activity's queue, so each follow
        // consumes one start. A second follow on the same activity sees the next start, or none.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but " + from.getClass().getSimpleName()
                    + " started " + (next == null ? "nothing" : next.getComponent().getClassName()));
        }
        // setup runs the whole start-up life cycle through resume before the activity's requests
        // are settled.
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        settle();
        return controller;
    }

    /** Lets requests finish and the views lay out (pagers fill their pages on layout). */
    public static void settle() {
        Run.settle();
        // Running the main looper 100 ms ahead releases delayed posts such as pager page creation.
        // The second settle then finishes any requests those posts started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Run.settle();
    }

    /** The row at a position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only once it is measured and laid out, here in a box 1080 wide
        // and at most 4000 high. A row beyond that height has no holder, so the call then fails
        // with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page of a type that a pager's fragment manager holds. */
    public static <F extends Fragment> F page(FragmentActivity activity, Class<F> type) {
        // Only fragments added to this manager are seen, not their child fragments, and the first
        // match wins.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static String text(View root, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
