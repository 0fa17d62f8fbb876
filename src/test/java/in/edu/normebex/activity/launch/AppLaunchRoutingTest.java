/*
 * Checks where AppLaunchActivity sends a signed-in user for each deep-link path and for
 * notification extras. serveProfile loads the version-36 profile before every test, so each launch
 * reaches routing. link wraps a path in an ACTION_VIEW intent on the link host, and open runs the
 * shared launch helper and returns the intent it started.
 */
package in.edu.normebex.activity.launch;

import static in.edu.normebex.activity.launch.AppLaunchActivityTest.USER;
import static in.edu.normebex.activity.launch.AppLaunchActivityTest.launch;
import static in.edu.normebex.activity.launch.AppLaunchActivityTest.profile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.edu.normebex.Discussion.activity.DiscussionAnswer;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.activity.profile.MessagingChatActivity;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.activity.sp.AuroScholarActivity;
import in.edu.normebex.modal.Message;
import standin.Backend;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;

/** Job 1: where the start leads a signed-in user for each deep link and for notification extras. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchRoutingTest {

    private Backend backend;

    @Before
    public void serveProfile() {
        // The backend is kept in a field so a test can add replies, such as a chat thread, before
        // it launches.
        backend = Backend.get().reset().load(profile("36", USER));
    }

    /**
     * launch stores u1/tok1/c1 each time, so every route here is taken as that signed-in user.
     */
    private Intent open(Intent intent) {
        return shadowOf(launch(intent)).getNextStartedActivity();
    }

    private Intent link(String path) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.studyportal.example/" + path)));
    }

    @Test
    public void postAndDoubtLinksOpenTheirQuestion() {
        // A posts path with an id opens DiscussionAnswerV2 with that id as questionId and type
        // NOTIF.
        Intent post = link("posts/p7");
        assertEquals(DiscussionAnswerV2.class.getName(), post.getComponent().getClassName());
        assertEquals("p7", post.getStringExtra("questionId"));
        assertEquals("NOTIF", post.getStringExtra("type"));

        // A doubts path opens the older DiscussionAnswer screen with the id as questionId.
        Intent doubt = link("doubts/d9");
        assertEquals(DiscussionAnswer.class.getName(), doubt.getComponent().getClassName());
        assertEquals("d9", doubt.getStringExtra("questionId"));
    }

    @Test
    public void chatLinkFetchesTheThreadAndOpensTheChat() {
        // Opening a chat first needs the thread t3, so its reply is loaded and the test checks
        // that it was fetched once. Its name then arrives in the Message extra.
        backend.load("{\"GET /s/messages/t3/getthread\": {\"data\": {\"id\": \"t3\", \"name\": \"Ravi\", \"groupType\": \"SINGLE\"}}}");

        Intent chat = link("chats/t3");

        assertEquals(1, backend.calls("GET /s/messages/t3/getthread").size());
        assertEquals(MessagingChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Ravi", ((Message) chat.getSerializableExtra("message")).getName());
    }

    @Test
    public void dppAuroAndReferLinksOpenTheirScreens() {
        Intent dpp = link("dpp/day1");
        assertEquals(ActivityWebview.class.getName(), dpp.getComponent().getClassName());
        // A dpp link is opened in the web view with the full link as its url extra.
        assertEquals("https://links.studyportal.example/dpp/day1", dpp.getStringExtra("url"));

        assertEquals(AuroScholarActivity.class.getName(), link("auro").getComponent().getClassName());
        assertEquals(ReferActivity.class.getName(), link("refer").getComponent().getClassName());
    }

    @Test
    public void aBlogNotificationOpensItsUrlAndReportsTheClick() {
        // AnotherActivity set to true and notifyType BLOG send the start to the web view with the
        // blogUrl, instead of following a link.
        Intent intent = new Intent()
                .putExtra("AnotherActivity", "true")
                .putExtra("notifyType", "BLOG")
                .putExtra("blogUrl", "https://blog.example/exam-tips")
                .putExtra("notifyId", "n5");

        Intent blog = open(intent);

        assertEquals(ActivityWebview.class.getName(), blog.getComponent().getClassName());
        assertEquals("https://blog.example/exam-tips", blog.getStringExtra("url"));
        assertEquals("n5", blog.getStringExtra("notifyId"));
        // The click report joins the notifyId from the extras with the stored user id u1.
        assertEquals("notifyId=n5&userId=u1", backend.calls("POST /m/notify/clickedlist").get(0).query);
    }

    @Test
    public void postAndChatLinksWithoutAnIdOpenTheHome() {
        // Without an id after posts or chats, the link falls back to the home. A posts link adds
        // TYPE set to POSTS.
        Intent post = link("posts");
        assertEquals(LiveClassBaseActivityV2.class.getName(), post.getComponent().getClassName());
        assertEquals("POSTS", post.getStringExtra("TYPE"));

        Intent chat = link("chats");
        assertEquals(LiveClassBaseActivityV2.class.getName(), chat.getComponent().getClassName());
    }
}
