/*
 * Checks the older wall fragment, added directly to a bare AppCompatActivity. It is loaded with
 * winners, chat groups, an unread count and a first page of posts. Its visible texts must include
 * the greeting and each reply's names and titles, and the posts request must go to a set host.
 * Liking a post must send one love call, and tapping comment must open the discussion screen.
 */
package in.edu.normebex.fragment.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.R;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** The older wall: nothing in the app attaches it, so it starts as a plain fragment. */
@RunWith(RobolectricTestRunner.class)
public class WallFragmentTest {

    @Test
    public void olderWallShowsWinnersGroupsAndPostsAndLikesAPost() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // The post has two lovers and a loveCount of 2, which the wall must show as 2 likes.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /referral/winners\": {\"data\":[{\"firstName\":\"Asha\"}]},"
                + "\"GET /chatgroups\": {\"data\":[{\"id\":\"g1\",\"title\":\"Physics club\"}]},"
                + "\"GET /m/notifications/unreadcount\": {\"data\":0},"
                + "\"GET /discussion/userposts/0\": {\"data\":[{\"id\":\"p1\",\"type\":\"BLOG\",\"title\":\"My day\",\"question\":\"Studied optics\","
                + "\"askedByUserFirstName\":\"Ravi\",\"loveCount\":2,\"lovedByUserIds\":[\"x\",\"y\"]}]},"
                + "\"POST /df/question/love/p1\": {\"success\":true}}");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WallFragment wall = new WallFragment();
        // commitNow adds the fragment at once, so its view exists before settling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();
        Run.settle();

        List<String> texts = Run.visibleTexts(wall.getView());
        // texts.toString() is the failure message, so a failing run lists every visible text.
        assertTrue(texts.toString(), texts.containsAll(List.of("Hey Mina", "Asha", "Physics club", "Ravi", "My day", "Studied optics", "2 likes")));
        // The posts request must go to this particular host, not merely to this path.
        assertEquals("scheduler.learnapp.example", backend.calls("GET /discussion/userposts/0").get(0).host);

        // Posts are the child views of the articlelayout LinearLayout, so child 0 is the first
        // post.
        View post = ((LinearLayout) wall.getView().findViewById(R.id.articlelayout)).getChildAt(0);
        post.findViewById(R.id.likelayout).performClick();
        Run.settle();
        // Exactly one love call is sent for the tap.
        assertEquals(1, backend.calls("POST /df/question/love/p1").size());
        post.findViewById(R.id.commentlayout).performClick();
        assertEquals(DiscussionAnswerV2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
