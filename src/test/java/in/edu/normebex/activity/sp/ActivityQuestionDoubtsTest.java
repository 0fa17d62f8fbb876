/*
 * Opens ActivityQuestionDoubts with a Question carrying only id, subjectId and topicId, which the
 * screen turns into its request paths. The doubts list is fetched by question id. A new doubt is
 * posted to a path built from subject, topic and question ids. Each doubt becomes a child view of
 * doubts_layout with its own reply_layout, and a posted doubt is appended as a new child built
 * from the POST response.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.R;
import in.edu.normebex.modal.Question;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/**
 * Job 22: doubts on a practice question. Its only opener (PractiseActivityNew's doubt button) is hidden
 * and premium-only, so the screen starts from the intent that button would send.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityQuestionDoubtsTest {

    @Test
    public void doubtsOnAQuestionAreListedWithRepliesAndANewOneIsPosted() {
        // The POST path segments s1/t1/pq1 are the Question's subjectId, topicId and id, in that
        // order.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /s/loadDoubtsOnQuestion/pq1\": {\"data\":[{\"id\":\"d1\",\"content\":\"Sign of g?\",\"byUserName\":\"Asha\","
                + "\"byUserId\":\"u1\",\"subjectId\":\"s1\",\"createdOn\":0,\"comments\":[{\"id\":\"c1\",\"reply\":\"Downward\","
                + "\"byUserId\":\"t9\",\"byUserProfilePic\":\"\"}]}]},"
                + "\"POST /s/askDoubtOnQuestion/s1/t1/pq1\": {\"data\":{\"id\":\"d2\",\"content\":\"Units?\",\"byUserName\":\"Asha\","
                + "\"byUserId\":\"u1\",\"subjectId\":\"s1\",\"createdOn\":0}}}");
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        // Gson fills only the three fields the screen routes by, and the object travels as the
        // "question" extra.
        Question question = new Gson().fromJson("{\"id\":\"pq1\",\"subjectId\":\"s1\",\"topicId\":\"t1\"}", Question.class);
        ActivityQuestionDoubts doubts = Robolectric.buildActivity(ActivityQuestionDoubts.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionDoubts.class).putExtra("question", question)).setup().get();
        Run.settle();

        ViewGroup list = doubts.findViewById(R.id.doubts_layout);
        // Child 0 of doubts_layout is d1, the only doubt loaded.
        assertEquals("Sign of g?", ((TextView) list.getChildAt(0).findViewById(R.id.qtn_content)).getText().toString());
        ViewGroup replies = list.getChildAt(0).findViewById(R.id.reply_layout);
        // The reply carries no user name, only byUserId t9, and its row shows "Self Study" as the
        // name.
        assertEquals("Self Study", ((TextView) replies.getChildAt(0).findViewById(R.id.username)).getText().toString());

        ((EditText) doubts.findViewById(R.id.askDoubt)).setText("Units?");
        doubts.findViewById(R.id.submit).performClick();
        Run.settle();
        // The body is form-encoded: "?" becomes %3F, and each pair ends with "&", so one field
        // leaves a trailing "&".
        assertEquals("content=Units%3F&", backend.calls("POST /s/askDoubtOnQuestion/s1/t1/pq1").get(0).body);
        // The doubt returned by the POST is appended after d1, making two children, the second
        // reading "Units?".
        assertEquals(2, list.getChildCount());
        assertEquals("Units?", ((TextView) list.getChildAt(1).findViewById(R.id.qtn_content)).getText().toString());
    }
}
