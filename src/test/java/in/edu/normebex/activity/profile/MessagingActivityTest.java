/*
 * Tests for the older message thread screen, which is built from an intent carrying the other
 * user's id and name, the thread id, a Message and a roles list. The first test walks the whole
 * flow in order: it marks the thread read, shows the first page of replies, loads an older page,
 * rejects an empty message, composes a message, terminates the chat and reactivates it. Each step
 * checks the requests recorded by Backend and what the screen shows. The second test checks that,
 * in a thread with a teacher, the terminate request carries that teacher's id as tchrId.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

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
import in.edu.normebex.modal.Message;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** The older thread screen, which nothing in the app opens, from a thread list's intent. */
@RunWith(RobolectricTestRunner.class)
public class MessagingActivityTest {

    @Test
    public void olderThreadPagesComposesAndTerminates() {
        // The user is set up in both ContextUtil and AppController before the screen is built,
        // since the screen uses them on creation.
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        StringBuilder page = new StringBuilder();
        // Builds a page of ten replies from "Reply 9" down to "Reply 0"; odd numbers are from u1
        // (the signed-in user) and even numbers from u3. The comma is skipped only before the
        // first entry.
        for (int i = 9; i >= 0; i--) {
            page.append(i == 9 ? "" : ",").append("{\"content\":\"Reply ").append(i).append("\",\"byUserId\":\"").append(i % 2 == 0 ? "u3" : "u1").append("\"}");
        }
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /s/messages/getthread/byuserId/0\": {\"data\":[" + page + "]},"
                + "\"GET /s/messages/getthread/byuserId/1\": {\"data\":[{\"content\":\"Oldest hello\",\"byUserId\":\"u3\"}]},"
                + "\"POST /s/messages/m3/changetoread\": {\"success\":true},"
                + "\"POST /s/messages/compose\": {\"data\":{\"content\":\"How are you\",\"byUserId\":\"u1\"}},"
                + "\"PUT /s/chat/terminate\": {\"success\":true}}");
        // The Message travels in the intent as an extra, which requires it to be Serializable or
        // Parcelable.
        Message thread = new Gson().fromJson("{\"id\":\"m3\",\"recepientUser\":{\"id\":\"u3\",\"firstName\":\"Kiran\"}}", Message.class);
        MessagingActivity chat = Robolectric.buildActivity(MessagingActivity.class, new Intent(context, MessagingActivity.class)
                .putExtra("userId", "u3").putExtra("firstName", "Kiran").putExtra("messageId", "m3").putExtra("message", thread)
                .putExtra("roles", new java.util.ArrayList<>(List.of("STUDENT")))).setup().get();
        Run.settle();

        // Opening the thread is expected to mark it read exactly once, using the id from the
        // messageId extra.
        assertEquals(1, backend.calls("POST /s/messages/m3/changetoread").size());
        List<String> texts = Run.visibleTexts(chat.findViewById(R.id.replyLayout));
        // The page JSON begins with "Reply 9", yet the screen is expected to show "Reply 0" at the
        // top, so the page is shown in reverse of its JSON order.
        assertEquals(10, texts.size());
        assertEquals("Reply 0", texts.get(0));
        // "See more" fetches page 1, and its single older message is expected at the top, above
        // the first page.
        chat.findViewById(R.id.txtSeeMore).performClick();
        Run.settle();
        assertEquals("Oldest hello", Run.visibleTexts(chat.findViewById(R.id.replyLayout)).get(0));

        chat.findViewById(R.id.submit).performClick();
        // An empty box only shows a toast; the compose request comes after text is entered.
        assertEquals("Message can not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.askDoubt)).setText("How are you");
        chat.findViewById(R.id.submit).performClick();
        Run.settle();
        Backend.Call compose = backend.calls("POST /s/messages/compose").get(0);
        // Spaces in the content are encoded as %20 in the query, and the thread id is sent as
        // messageId.
        assertEquals("content=How%20are%20you&messageId=m3", compose.query);
        assertTrue(compose.body, compose.body.contains("\"id\":\"u3\"") && compose.body.contains("\"firstName\":\"Kiran\""));
        texts = Run.visibleTexts(chat.findViewById(R.id.replyLayout));
        // The message returned by the compose response is appended as the last visible reply.
        assertEquals("How are you", texts.get(texts.size() - 1));

        shadowOf(chat).clickMenuItem(R.id.action_terminate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog's button before settle waits for
        // the request.
        shadowOf(Looper.getMainLooper()).idle();
        Run.settle();
        // contains is used because the query carries more parameters than the ones checked here.
        assertTrue(backend.calls("PUT /s/chat/terminate").get(0).query.contains("terminateChat=true&messageId=m3"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.terminated).getVisibility());
        // Once terminated, the notice is visible and the input row is gone.
        assertEquals(View.GONE, chat.findViewById(R.id.linearLayout2).getVisibility());

        chat.findViewById(R.id.activate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Run.settle();
        // Reactivating sends the same endpoint with terminateChat=false, recorded as the second
        // call.
        assertTrue(backend.calls("PUT /s/chat/terminate").get(1).query.contains("terminateChat=false"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.linearLayout2).getVisibility());
        // The latest toast is still the one from the empty submit, so neither terminating nor
        // reactivating is expected to show a toast of its own.
        assertEquals("Message can not be empty", ShadowToast.getTextOfLatestToast());
    }

    /** Terminating a thread with a teacher names that teacher, the other side of the thread, as tchrId. */
    @Test
    public void terminatingSendsTheTeachersId() {
        // The thread is with t9 and the roles list is TEACHER, and the screen should send that id
        // as tchrId.
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // An empty first page is enough here; only the terminate request matters.
        Backend backend = Backend.get().reset().load("{\"GET /s/messages/getthread/byuserId/0\": {\"data\":[]},"
                + "\"POST /s/messages/m5/changetoread\": {\"success\":true}, \"PUT /s/chat/terminate\": {\"success\":true}}");
        Message thread = new Gson().fromJson("{\"id\":\"m5\",\"recepientUser\":{\"id\":\"t9\",\"firstName\":\"Mr Rao\"}}", Message.class);
        MessagingActivity chat = Robolectric.buildActivity(MessagingActivity.class, new Intent(context, MessagingActivity.class)
                .putExtra("userId", "t9").putExtra("firstName", "Mr Rao").putExtra("messageId", "m5").putExtra("message", thread)
                .putExtra("roles", new java.util.ArrayList<>(List.of("TEACHER")))).setup().get();
        Run.settle();

        shadowOf(chat).clickMenuItem(R.id.action_terminate);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Run.settle();
        // The surrounding ampersands check that tchrId=t9 is a whole parameter in the middle of
        // the query.
        assertTrue(backend.calls("PUT /s/chat/terminate").get(0).query.contains("&tchrId=t9&"));
    }
}
