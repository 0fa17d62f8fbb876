/*
 * Taps the "Asked" tile (postLayout) on the tab and builds UserPostsActivity from the intent the
 * fragment started, then checks the getuserposts list. Each row's bookmark control toggles from
 * that row's own bookmarkByUserIds, independently of the other rows. Tapping a card opens
 * DiscussionAnswer with a share link built from the row's url field.
 */
package in.edu.normebex.Discussion.activity;

import static in.edu.normebex.Discussion.activity.DoubtsTabTest.bookmarkIcon;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.openDoubtsTab;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.row;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import in.edu.normebex.R;
import standin.Backend;
import standin.Run;

/** Job 20: the "Asked" count tile opens my questions, whose rows bookmark each on their own state. */
@RunWith(RobolectricTestRunner.class)
public class UserPostsTest {

    @Test
    public void myQuestionsListBookmarksEachRowByItsOwnStateAndOpensTheDoubt() {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /df/question/getuserposts\": {\"data\":["
                + "{\"id\":\"qA\",\"url\":\"qa\",\"question\":\"Older question\",\"answersCount\":1,\"bookmarkByUserIds\":[\"u1\",\"x\"]},"
                + "{\"id\":\"qB\",\"url\":\"qb\",\"question\":\"Newer question\",\"answersCount\":0}]},"
                + "\"POST /df/question/bookmark/qB\": {\"success\":true},"
                + "\"POST /df/question/unbookmark/qA\": {\"success\":true}}");
        DiscussionFragment tab = openDoubtsTab();
        tab.getView().findViewById(R.id.postLayout).performClick();
        UserPostsActivity posts = Robolectric.buildActivity(UserPostsActivity.class,
                shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
        Run.settle();

        assertEquals("User Posts", text(posts.getSupportActionBar().getCustomView(), R.id.title));
        RecyclerView list = posts.findViewById(R.id.questionRecycler);
        // The reply lists qA and then qB, yet qB is row 0, so the rows show in the reverse of
        // reply order.
        View newer = row(list, 0);
        View older = row(list, 1);
        assertEquals("Newer question", text(newer, R.id.txtQuestion));
        assertEquals(R.drawable.ic_bookmark_black_24dp, bookmarkIcon(older));

        // qB has no bookmarks, so its tap sends a bookmark request with u1 as userId. qA's list
        // holds u1, so its tap sends an unbookmark. Each icon then flips on its own.
        newer.findViewById(R.id.imgBookmark).performClick();
        older.findViewById(R.id.imgBookmark).performClick();
        Run.settle();
        assertEquals("u1", backend.calls("POST /df/question/bookmark/qB").get(0).header("userId"));
        assertEquals(1, backend.calls("POST /df/question/unbookmark/qA").size());
        assertEquals(R.drawable.ic_bookmark_black_24dp, bookmarkIcon(newer));
        assertEquals(R.drawable.ic_bookmark_border_black_24dp, bookmarkIcon(older));

        newer.findViewById(R.id.cardDiscuss).performClick();
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), open.getComponent().getClassName());
        // The link ends in the row's url value (qb), not its id (qB).
        assertEquals("http://share-site.example/df/question/qb", open.getStringExtra("Share"));
    }
}
