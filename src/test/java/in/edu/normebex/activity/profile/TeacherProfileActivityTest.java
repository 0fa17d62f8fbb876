/*
 * Starts TeacherProfileActivity from a "teacherId" extra and checks the teacher details and
 * reviews it renders from two GET routes. It then walks the add-review dialog through its checks:
 * rating first, then comment, then submit. A successful POST makes the screen fetch the review
 * list again and close the dialog. That is why the list route ends up with two calls.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Nothing in the app opens TeacherProfileActivity; it starts from its "teacherId" intent. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileActivityTest {

    @Test
    public void teacherProfileShowsTheTeacherAndTakesAReview() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // Each teacher field surfaces as one line of text. The langSkills entry for English
        // becomes "Knows English", experience 12 becomes "12 years experience", and the PG
        // academic entry becomes "Completed PG, IIT Bombay (2008)".
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /p/teacher/t9\": {\"data\":{\"id\":\"t9\",\"firstName\":\"Mrs Rao\",\"phone\":\"9000000001\",\"teacherExtraDetail\":{"
                + "\"langSkills\":{\"English\":[\"Speak\"]},\"experience\":12,\"address\":{\"formatedAddress\":\"Pune\"},"
                + "\"academicDetails\":[{\"type\":\"PG\",\"schoolName\":\"IIT Bombay\",\"passingYear\":2008},{\"type\":\"UG\",\"schoolName\":\"COEP\",\"passingYear\":2006}]}}},"
                + "\"GET /p/teacher/t9/review/list\": {\"data\":[{\"firstName\":\"Asha\",\"comment\":\"Clear teaching\",\"rating\":4,\"byStudentId\":\"u7\"}]},"
                + "\"POST /p/teacher/t9/review\": {\"success\":true}}");
        TeacherProfileActivity teacher = Robolectric.buildActivity(TeacherProfileActivity.class,
                new Intent(context, TeacherProfileActivity.class).putExtra("teacherId", "t9")).setup().get();
        Run.settle();

        // Texts are gathered from the whole decor view, so the bar title "Teachers Profile" is
        // included with the content.
        List<String> texts = Run.visibleTexts(teacher.getWindow().getDecorView());
        // The review's integer rating 4 appears as "4.0", and the one-element list gives "1
        // reviews".
        assertTrue(texts.toString(), texts.containsAll(List.of("Teachers Profile", "Mrs Rao", "Knows English", "Completed PG, IIT Bombay (2008)",
                "12 years experience", "Pune", "9000000001", "Asha", "Clear teaching", "4.0", "1 reviews")));

        teacher.findViewById(R.id.add_review).performClick();
        // The latest dialog is the one add_review just opened.
        Dialog review = ShadowDialog.getLatestDialog();
        // With neither rating nor comment, the rating check stops the submit and reports through a
        // toast.
        review.findViewById(R.id.v_feedbackSubmit).performClick();
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.v_feedbackRatings)).setRating(5);
        // Once a rating is set, an empty comment is caught next, and it is flagged as an error on
        // the remarks field rather than a toast.
        review.findViewById(R.id.v_feedbackSubmit).performClick();
        assertEquals("Please add your comment", ((EditText) review.findViewById(R.id.v_feedbackRemarks)).getError().toString());
        ((EditText) review.findViewById(R.id.v_feedbackRemarks)).setText("Great notes");
        review.findViewById(R.id.v_feedbackSubmit).performClick();
        Run.settle();

        // The posted body has comment first, then rating, and the bar's value of 5 is sent as the
        // integer 5.
        assertEquals("{\"comment\":\"Great notes\",\"rating\":5}", backend.calls("POST /p/teacher/t9/review").get(0).body);
        // There are two list calls: the first load and the reload after a successful post.
        assertEquals(2, backend.calls("GET /p/teacher/t9/review/list").size());
        assertTrue(!review.isShowing());
    }
}
