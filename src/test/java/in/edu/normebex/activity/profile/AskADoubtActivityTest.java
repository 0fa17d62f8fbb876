/*
 * Builds AskADoubtActivity with a course holding one subject, chapter and topic, then presses ask
 * at each stage: with no chapter, with chapter and topic but no text, and with all three. The
 * chapter and topic fields suggest from that course, and picking a topic shows it as a tag. The
 * full submit posts a form body to the course's doubts path, toasts success and sends a broadcast
 * carrying the topic title.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.R;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 22: AskADoubtActivity (nothing in the app opens it) posts a doubt on a chapter and topic. */
@RunWith(RobolectricTestRunner.class)
public class AskADoubtActivityTest {

    @Test
    public void aDoubtOnAChapterAndTopicIsSubmitted() {
        // The course id "jee" given to setUpUser below is the one in this path.
        Backend backend = Backend.get().reset().load("{\"POST /m/doubts/jee/submitdoubtsformobiles\": {\"data\":{"
                + "\"id\":\"d7\",\"content\":\"Why R?\",\"byUserName\":\"Asha\",\"byUserId\":\"u1\",\"subjectId\":\"s1\",\"topicId\":\"t1\",\"createdOn\":0}}}");
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        // courseString holds the single subject s1, chapter "Current" and topic t1 "Ohm" that the
        // suggestions are drawn from.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AskADoubtActivity.class).putExtra("courseString",
                "{\"subjects\":[{\"id\":\"s1\",\"chapters\":[{\"title\":\"Current\",\"topics\":[{\"id\":\"t1\",\"title\":\"Ohm\"}]}]}]}");
        AskADoubtActivity ask = Robolectric.buildActivity(AskADoubtActivity.class, start).setup().get();

        // With nothing filled in, the chapter check is the first to fail.
        ask.findViewById(R.id.ask).performClick();
        assertEquals("Please select the Chapter Name", ShadowToast.getTextOfLatestToast());

        AutoCompleteTextView chapter = ask.findViewById(R.id.chaptersuggestion);
        assertEquals("Current", chapter.getAdapter().getItem(0));
        chapter.setText("Current");
        // The text is set and the listener then called with position 0, as a pick from the list
        // would do; no parent or view is passed.
        chapter.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AutoCompleteTextView topic = ask.findViewById(R.id.topicsuggestion);
        assertEquals("Ohm", topic.getAdapter().getItem(0));
        topic.setText("Ohm");
        topic.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Ohm", ((Button) ask.findViewById(R.id.topictag)).getText().toString());

        ask.findViewById(R.id.ask).performClick();
        // With chapter and topic chosen, the empty doubt text is what stops the send.
        assertEquals("Please Input your Doubt", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.doubt)).setText("Why R?");
        ask.findViewById(R.id.ask).performClick();
        Run.settle();

        String body = backend.calls("POST /m/doubts/jee/submitdoubtsformobiles").get(0).body;
        // The form body encodes "Why R?" as "Why+R%3F": the space becomes + and ? becomes %3F.
        assertTrue(body.contains("subjectId=s1&") && body.contains("topicId=t1&") && body.contains("content=Why+R%3F&"));
        assertEquals("Successfully Submitted", ShadowToast.getTextOfLatestToast());
        // The first broadcast after a submit carries the chosen topic's title.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("Ohm", broadcast.getStringExtra("topicTitle"));
    }
}
