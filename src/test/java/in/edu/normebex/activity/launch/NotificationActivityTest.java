/*
 * Drives the notification screen the way a student reaches it. Each test seeds a signed-in user,
 * opens the V2 home, taps its bell and builds NotificationActivity from the intent the home
 * started. Before each test, Backend is reset and loaded with canned answers keyed by "METHOD
 * path". Afterwards its recorded calls are checked for the access token. One test covers the list,
 * its relative age label and where each tap leads; the other shows that a failed load toasts the
 * server's message and never sends the mark-as-read request.
 */
package in.edu.normebex.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.sp.ActivityWebview;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 9: the unread notifications, opened from the home's bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /**
     * User JSON stored as the current user before the home is built; its course fields give the
     * home a signed-up course to render.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"walletAmount\":120,"
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";

    /**
     * Order matters here. The user and token must be stored before the home is built, and settling
     * before the click lets the home's start-up requests finish. The bell's started intent is then
     * passed unchanged to build the notification screen, so whatever extras the home adds reach
     * it.
     */
    static NotificationActivity openFromHome() {
        AppController.getInstance().setUser(USER);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        home.findViewById(R.id.notification).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        Run.settle();
        return activity;
    }

    @Test
    public void listsTheUnreadMarksThemReadAndOpensWhatATapNames() {
        // One hour past three days: (3 * 24 + 1) h = 73 h = 262,800,000 ms back. The age label
        // should read "3 days ago", and the spare hour keeps it off the boundary between labels.
        long threeDaysAgo = System.currentTimeMillis() - (3 * 24 + 1) * 3600_000L;
        Backend backend = Backend.get().reset().load("{\"GET /m/notifications/unread/v2\": {\"data\": ["
                + "{\"notifyTitle\": \"Ravi answered your post\", \"notifyType\": \"POSTS\", \"topicId\": \"p7\", \"createdOn\": " + threeDaysAgo + "},"
                + "{\"notifyTitle\": \"New blog\", \"notifyType\": \"BLOG\", \"blogUrl\": \"https://blog.example/b1\"}]},"
                + "\"POST /m/notifications/changetoread/v2\": {\"success\": true}}");

        NotificationActivity activity = openFromHome();

        RecyclerView list = activity.findViewById(R.id.notifcation_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Only the first item carries createdOn, so it alone shows an age line; the blog item
        // contributes only its title.
        assertEquals("[Ravi answered your post, 3 days ago, New blog]", Run.visibleTexts(list).toString());
        assertEquals("tok1", backend.calls("GET /m/notifications/unread/v2").get(0).header("accessToken"));
        // A successful load must be followed by the mark-as-read POST, carrying the same token as
        // the fetch.
        assertEquals("tok1", backend.calls("POST /m/notifications/changetoread/v2").get(0).header("accessToken"));

        // Child 0 is the POSTS item, whose topicId must arrive as the questionId extra. Child 1 is
        // the BLOG item, whose blogUrl must arrive as the url extra.
        list.getChildAt(0).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussionAnswerV2.class.getName(), post.getComponent().getClassName());
        assertEquals("p7", post.getStringExtra("questionId"));
        list.getChildAt(1).performClick();
        Intent blog = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), blog.getComponent().getClassName());
        assertEquals("https://blog.example/b1", blog.getStringExtra("url"));
    }

    @Test
    public void anErrorAnswerShowsTheServersMessageAndMarksNothingRead() {
        // The "@status"/"@body" keys make Backend answer with status 400 and that body; the screen
        // must surface the body's message field.
        Backend backend = Backend.get().reset().load("{\"GET /m/notifications/unread/v2\": "
                + "{\"@status\": 400, \"@body\": {\"message\": \"Session expired\"}}}");

        openFromHome();

        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
        // The read-marking call must not follow a failed load, or unseen notifications would be
        // marked read.
        assertTrue(backend.calls("POST /m/notifications/changetoread/v2").isEmpty());
    }
}
