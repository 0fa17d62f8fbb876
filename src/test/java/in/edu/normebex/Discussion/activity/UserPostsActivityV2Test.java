/*
 * Tests UserPostsActivityV2, which takes a POST_TYPE extra naming the questionbytype feed it pages
 * through, such as iBOOKMARKED or iPOSTED. The activity adds one card view per post into
 * articlelayout. see_more fetches the next page number, and each card carries its own bookmark and
 * delete controls. signIn runs before every test, stores the user and resets Backend, and each
 * test then loads only the replies it needs.
 */
package in.edu.normebex.Discussion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class UserPostsActivityV2Test {

    /**
     * Reset in signIn before every test, so replies loaded by one test never carry over to the
     * next.
     */
    private Backend backend;

    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        backend = Backend.get().reset();
    }

    @Test
    public void ownProfileOpensMyBookmarksAndUnbookmarksOne() {
        backend.load("{\"GET /df/questionbytype/iBOOKMARKED/0\": {\"data\":[{\"id\":\"b1\",\"type\":\"BLOG\",\"title\":\"Saved notes\","
                + "\"askedByUserFirstName\":\"Ravi\",\"bookmarkByUserIds\":[\"u1\"],\"bookmarkCount\":1}]},"
                + "\"POST /df/question/unbookmark/b1\": {\"success\":true}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        // The list is reached the way a user reaches it: the home's profile image starts
        // StudentProfileActivity, and its bookmarks entry starts the list. Each started intent is
        // built into a real activity in turn.
        home.findViewById(R.id.profileImage).performClick();
        StudentProfileActivity profile = Robolectric.buildActivity(StudentProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Run.settle();
        profile.findViewById(R.id.bookmarks).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        assertEquals("iBOOKMARKED", open.getStringExtra("POST_TYPE"));

        UserPostsActivityV2 posts = Robolectric.buildActivity(UserPostsActivityV2.class, open).setup().get();
        Run.settle();
        List<String> texts = Run.visibleTexts(posts.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Bookmarked", "Ravi", "Saved notes")));
        View card = ((LinearLayout) posts.findViewById(R.id.articlelayout)).getChildAt(0);
        // A card on the bookmarked list shows no delete control. Unbookmarking sends one request
        // and makes the bookmark control visible again.
        assertEquals(View.GONE, card.findViewById(R.id.delete).getVisibility());
        card.findViewById(R.id.unbookmark).performClick();
        Run.settle();
        assertEquals(1, backend.calls("POST /df/question/unbookmark/b1").size());
        assertEquals(View.VISIBLE, card.findViewById(R.id.bookmark).getVisibility());
    }

    @Test
    public void deleteOnALaterPageRemovesThatPost() {
        StringBuilder page = new StringBuilder();
        // This builds ten posts, m0 to m9, for page 0; only the first has no leading comma, so the
        // array stays valid JSON.
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"m").append(i).append("\",\"type\":\"BLOG\",\"title\":\"Mine ").append(i).append("\"}");
        }
        backend.load("{\"GET /df/questionbytype/iPOSTED/0\": {\"data\":[" + page + "]},"
                + "\"GET /df/questionbytype/iPOSTED/1\": {\"data\":[{\"id\":\"m10\",\"type\":\"BLOG\",\"title\":\"Mine 10\"},{\"id\":\"m11\",\"type\":\"BLOG\",\"title\":\"Mine 11\"}]},"
                + "\"GET /df/question/delete/m11\": {\"success\":true}}");
        UserPostsActivityV2 posts = Robolectric.buildActivity(UserPostsActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPostsActivityV2.class).putExtra("POST_TYPE", "iPOSTED")).setup().get();
        Run.settle();
        assertEquals("You have not posted anything on the wall . Post something over there !!", ((TextView) posts.findViewById(R.id.no_more)).getText().toString());
        posts.findViewById(R.id.see_more).performClick();
        Run.settle();

        LinearLayout list = posts.findViewById(R.id.articlelayout);
        // After see_more, page 1 appends m10 and m11 as children 10 and 11. Deleting child 11
        // sends one GET delete for m11 and removes that card, which leaves 11 cards with titles
        // "Mine 0" to "Mine 10".
        list.getChildAt(11).findViewById(R.id.delete).performClick();
        Run.settle();
        assertEquals(1, backend.calls("GET /df/question/delete/m11").size());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(11, titles.size());
        assertTrue(titles.toString(), titles.contains("Mine 1") && titles.contains("Mine 10") && !titles.contains("Mine 11"));
    }

    @Test
    public void aFailedPageCanBeAskedForAgainWithSeeMore() {
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"m").append(i).append("\",\"type\":\"BLOG\",\"title\":\"Mine ").append(i).append("\"}");
        }
        // The "@status" and "@body" keys make the page 1 reply fail with status 500 instead of
        // returning data. After that failure, see_more must still be visible.
        backend.load("{\"GET /df/questionbytype/iPOSTED/0\": {\"data\":[" + page + "]},"
                + "\"GET /df/questionbytype/iPOSTED/1\": {\"@status\":500,\"@body\":{\"message\":\"down\"}}}");
        UserPostsActivityV2 posts = Robolectric.buildActivity(UserPostsActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), UserPostsActivityV2.class).putExtra("POST_TYPE", "iPOSTED")).setup().get();
        Run.settle();
        posts.findViewById(R.id.see_more).performClick();
        Run.settle();
        assertEquals(View.VISIBLE, posts.findViewById(R.id.see_more).getVisibility());

        // Loading a good page 1 reply and tapping again fetches page 1, not page 2, so a failed
        // page does not move the page counter. The result is 10 + 1 = 11 cards.
        backend.load("{\"GET /df/questionbytype/iPOSTED/1\": {\"data\":[{\"id\":\"m10\",\"type\":\"BLOG\",\"title\":\"Mine 10\"}]}}");
        posts.findViewById(R.id.see_more).performClick();
        Run.settle();
        assertEquals(11, ((LinearLayout) posts.findViewById(R.id.articlelayout)).getChildCount());
    }
}
