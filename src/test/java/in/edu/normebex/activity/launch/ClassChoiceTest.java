/*
 * Tests the class grid that follows the start for a user without a class, and the older course
 * grid. serve layers the course list, boards and classes, and a save reply over a profile whose
 * user has no class. openFromStart then runs the start and builds AddressSelectActivity from the
 * intent it started. A chosen class is matched to the course whose userClasses contain it. X saves
 * at once, XI first shows the course card, and IX matches no course. The older grid goes course,
 * confirm dialog, all-set, slider.
 */
package in.edu.normebex.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.R;
import in.edu.normebex.activity.auth.ActivityAllSet;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 6: the class grid (with the course card for XI-XIII) and the older course grid. */
@RunWith(RobolectricTestRunner.class)
public class ClassChoiceTest {

    /**
     * The userClasses lists decide the courseId that is saved. X maps to k10, XI to XII to XIII
     * map to kj or kn depending on the card chosen, and IX is in no list.
     */
    private static final String COURSES = "{\"data\": [{\"id\": \"k10\", \"title\": \"Class - X\", \"userClasses\": [\"X\"]},"
            + "{\"id\": \"kj\", \"title\": \"IIT_JEE\", \"userClasses\": [\"XI\", \"XII\", \"XIII\"]},"
            + "{\"id\": \"kn\", \"title\": \"NEET\", \"userClasses\": [\"XI\", \"XII\", \"XIII\"]}]}";

    /**
     * The second load adds to the profile replies rather than replacing them, so the start and the
     * class screen are both answered.
     */
    private Backend serve() {
        return Backend.get().reset().load(AppLaunchActivityTest.profile("36", "{\"id\":\"u1\",\"firstName\":\"Asha\",\"signedUpFor\":\"IIT_JEE\"}"))
                .load("{\"GET /m/getcourses\": " + COURSES + ","
                        + "\"GET /boardsandclasses\": {\"data\": {\"boards\": [\"CBSE\"], \"classes\": [\"IX\", \"X\", \"XI\"]}},"
                        + "\"POST /m/savecourse\": {\"user\": {\"id\": \"u1\", \"currAcademicStudent\": {\"courseId\": \"kj\"}}}}");
    }

    /** Starts as a signed-in user without a class and opens the class screen the start leads to. */
    private AddressSelectActivity openFromStart() {
        // The user in serve has no class, so the start leads to AddressSelectActivity, and that
        // screen is built from the same intent.
        Intent next = shadowOf(AppLaunchActivityTest.launch(new Intent())).getNextStartedActivity();
        AddressSelectActivity activity = Robolectric.buildActivity(AddressSelectActivity.class, next).setup().get();
        Run.settle();
        // Idling the main looper lets the grid lay out its rows, which row() needs before it can
        // find their views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns a holder only for a laid-out row, so callers idle
     * the looper first.
     */
    private static View row(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theClassesAreListedAndTheChoiceIsSavedBeforeTheHome() {
        Backend backend = serve();
        AddressSelectActivity activity = openFromStart();

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Three rows match the three classes IX, X and XI from boardsandclasses, so row 1 is X,
        // shown as Class X.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Class X", ((TextView) row(grid, 1).findViewById(R.id.title)).getText().toString());

        row(grid, 1).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.next).performClick();
        Run.settle();

        // The save pairs class X with k10, the course whose userClasses holds X, and sends the
        // stored token tok1.
        assertEquals("userClass=X&courseId=k10", backend.calls("POST /m/savecourse").get(0).query);
        assertEquals("tok1", backend.calls("POST /m/savecourse").get(0).header("accessToken"));
        // get(1) reads the second savefrmtoken call, so a first one from the start is expected
        // before the one that follows the save.
        assertEquals("tokenId=null&isSignUp=true", backend.calls("POST /m/savefrmtoken").get(1).query);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveClassBaseActivityV2.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void classXIAsksForTheCourseFirstAndNoChoiceShowsTheCodesMessage() {
        Backend backend = serve();
        AddressSelectActivity activity = openFromStart();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        // Next with no class picked must only show the toast.
        activity.findViewById(R.id.next).performClick();
        assertEquals("Please select your class", ShadowToast.getTextOfLatestToast());

        // Row 2 is XI, which several courses list, so Next shows the course card and saves nothing
        // yet.
        row(grid, 2).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.courselayout).getVisibility());
        assertEquals(0, backend.calls("POST /m/savecourse").size());

        // Picking the eng card and then nextcourse saves XI with kj.
        activity.findViewById(R.id.eng_layout).performClick();
        activity.findViewById(R.id.nextcourse).performClick();
        Run.settle();
        assertEquals("userClass=XI&courseId=kj", backend.calls("POST /m/savecourse").get(0).query);
    }

    @Test
    public void theOlderCourseGridLeadsThroughAllSetToTheSlider() {
        // Only the course list is loaded here, and the test ends by checking that it was fetched
        // exactly once.
        Backend backend = Backend.get().reset().load("{\"GET /m/getcourses\": " + COURSES + "}");
        AppSelCourseActivity activity = Robolectric.buildActivity(AppSelCourseActivity.class).setup().get();
        Run.settle();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        assertEquals("IIT_JEE", ((TextView) row(grid, 1).findViewById(R.id.title)).getText().toString());
        // The click on row 1 marks IIT_JEE with a tick before Next is pressed.
        row(grid, 1).findViewById(R.id.ll_class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.tick).getVisibility());
        activity.findViewById(R.id.next).performClick();

        // Next asks for confirmation in an AlertDialog, and the choice is acted on only after its
        // positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The course URL stored is the course title IIT_JEE, while the all-set screen receives its
        // id kj.
        assertEquals("IIT_JEE", ContextUtil.getCourseUrl(activity));
        Intent allSet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityAllSet.class.getName(), allSet.getComponent().getClassName());
        assertEquals("kj", allSet.getStringExtra("courseId"));

        ActivityAllSet done = Robolectric.buildActivity(ActivityAllSet.class, allSet).setup().get();
        done.findViewById(R.id.continueBtn).performClick();
        Intent slider = shadowOf(done).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), slider.getComponent().getClassName());
        assertEquals("YES", slider.getStringExtra("FIRST_TIME"));
        assertEquals(1, backend.calls("GET /m/getcourses").size());
    }

    @Test
    public void aClassWithoutACourseAsksForOneInsteadOfCrashing() {
        Backend backend = serve();
        AddressSelectActivity activity = openFromStart();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);

        // Row 0 is IX, which no course lists, so Next must toast and keep the Next button visible
        // with no save.
        row(grid, 0).findViewById(R.id.ll_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.next).performClick();
        Run.settle();

        assertEquals("Please select your course", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("POST /m/savecourse").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next).getVisibility());
    }
}
