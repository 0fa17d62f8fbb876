/*
 * Checks that the typed-doubt screen refuses an empty box with a field error. With text in the
 * box, it posts that text as a JSON body with the user's token and opens the discussion screen for
 * the question the server returns.
 */
package in.edu.normebex.doubts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.Discussion.activity.DiscussionAnswer;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 22: TextSearchActivity (nothing in the app opens it) posts a typed doubt and opens it. */
@RunWith(RobolectricTestRunner.class)
public class TextSearchActivityTest {

    @Test
    public void aTypedDoubtIsPostedAndOpened() {
        // The reply's id x9 is what the opened screen must receive, which ties the server's answer
        // to the started intent.
        Backend backend = Backend.get().reset().load("{\"POST /df/question/ask/v2\": {\"data\":{\"id\":\"x9\",\"question\":\"What is a mole?\",\"answersCount\":0}}}");
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        TextSearchActivity search = Robolectric.buildActivity(TextSearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.doubt_box);

        search.findViewById(R.id.search_button).performClick();
        // The first click, made with the box empty, sets an error on the box.
        assertEquals("Please enter your doubt", box.getError().toString());

        box.setText("What is a mole?");
        search.findViewById(R.id.search_button).performClick();
        Run.settle();
        Backend.Call asked = backend.calls("POST /df/question/ask/v2").get(0);
        // The body holds only the question field, exactly as typed.
        assertEquals("{\"question\":\"What is a mole?\"}", asked.body);
        assertEquals("tok1", asked.header("accessToken"));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), open.getComponent().getClassName());
        // The question reaches the discussion screen as a serializable Discuss extra named
        // question, built from the reply.
        assertEquals("x9", ((Discuss) open.getSerializableExtra("question")).getId());
    }
}
