/*
 * Opens the home screen's second tab against canned backend replies and checks what the discussion
 * fragment shows and starts. The helpers here (openDoubtsTab, row, bookmarkIcon, filler, text) and
 * USER are imported statically by the other discussion tests, so changing them changes those tests
 * too. A test loads replies keyed by "METHOD path" into Backend, opens the tab, acts on views,
 * calls Run.settle() after anything that sends a request, and then asserts on the recorded calls
 * and the view text.
 */
package in.edu.normebex.Discussion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;
import androidx.appcompat.app.AppCompatActivity;

/** Job 20: the DOUBTS tab of the home, its counts, rows and row actions. */
@RunWith(RobolectricTestRunner.class)
public class DoubtsTabTest {

    /**
     * The id u1 matches the user id given to setUpUser, and the bookmark, follow and userId-header
     * assertions in these tests depend on that match.
     */
    public static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"walletAmount\":10,\"roles\":[\"STUDENT\"],"
            + "\"currAcademicStudent\":{\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";

    /** Signs the user in as AppLaunch leaves it, opens the home and selects its DOUBTS tab. */
    public static DiscussionFragment openDoubtsTab() {
        return openDoubtsTab(USER);
    }

    /**
     * Credentials and the cached user must be in place before buildActivity().setup(), because
     * setup runs the activity's create and resume. Selecting tab index 1 is what adds the
     * DiscussionFragment, which is then found by scanning the fragment manager. If no such
     * fragment is present, the method throws AssertionError.
     */
    public static DiscussionFragment openDoubtsTab(String user) {
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        AppController.getInstance().setUser(user);
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        home.tabLayout.getTabAt(1).select();
        Run.settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscussionFragment) {
                return (DiscussionFragment) f;
            }
        }
        throw new AssertionError("no DOUBTS tab");
    }

    /** The laid-out row at a position of a list (by default the question list under root). */
    public static View row(View root, int position) {
        return row((RecyclerView) root.findViewById(R.id.trendingRecycler), position);
    }

    /**
     * The list is measured and laid out at a fixed 480x4000 px so that it binds rows without a
     * real window. If a position is not bound after this layout, findViewHolderForAdapterPosition
     * returns null and .itemView throws.
     */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * This reads the resource id the bookmark ImageView's drawable was created from, as the shadow
     * records it, so tests can compare it with R.drawable ids.
     */
    public static int bookmarkIcon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgBookmark)).getDrawable()).getCreatedFromResId();
    }

    /** Plain question rows with ids from..to, for paging. */
    public static String filler(int from, int to) {
        // Each row starts with a comma because it is appended after an existing object in a JSON
        // array. filler(3, 10) gives eight rows, q3 to q10, so with q1 and q2 the first page holds
        // ten. If from > to, it returns an empty string.
        StringBuilder rows = new StringBuilder();
        for (int i = from; i <= to; i++) {
            rows.append(",{\"id\":\"q").append(i).append("\",\"question\":\"Filler ").append(i).append("\",\"answersCount\":0}");
        }
        return rows.toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void doubtsTabShowsCountsAndUnansweredQuestionsAndItsRowActionsWork() {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /df/question/myquestioncount\": {\"data\":{\"questionPost\":3,\"questionFollow\":2,\"answered\":1}},"
                + "\"GET /df/questionbytype/UNANSWERED/0\": {\"data\":["
                + "{\"id\":\"q1\",\"question\":\"Why is the sky blue?\",\"askedByUserFirstName\":\"Ravi\",\"answersCount\":0,"
                + "\"follwoersCount\":1,\"followedByUserIds\":[\"x\"],\"bookmarkByUserIds\":[\"u1\",\"x\"],\"tags\":[{\"name\":\"Optics\"}]},"
                + "{\"id\":\"q2\",\"title\":\"Lens\",\"question\":\"Find f\",\"images\":[\"https://media.example/q2.png\"],\"answersCount\":2}" + filler(3, 10) + "]},"
                + "\"GET /df/questionbytype/UNANSWERED/1\": {\"data\":[{\"id\":\"q11\",\"question\":\"Eleventh\",\"answersCount\":0}]},"
                + "\"POST /df/question/follow/q1\": {\"success\":true}}");

        DiscussionFragment tab = openDoubtsTab();
        View root = tab.getView();

        // The myquestioncount reply maps questionPost 3 to the post tile, answered 1 to
        // txtQuestionCount and questionFollow 2 to the followers tile.
        assertEquals("3Q.", text(root, R.id.txtPostCount));
        assertEquals("1Q.", text(root, R.id.txtQuestionCount));
        assertEquals("2Q.", text(root, R.id.txtFollowersCount));
        // With no tag chosen, the first-page request still sends tagNames, with an empty value.
        assertEquals("tagNames=", backend.calls("GET /df/questionbytype/UNANSWERED/0").get(0).query);
        View first = row(root, 0);
        assertEquals("Why is the sky blue?", text(first, R.id.txtQuestion));
        assertEquals("#Optics ", text(first, R.id.txtHashTag));
        // my bookmark shows though another user's id comes after mine
        assertEquals(R.drawable.ic_bookmark_black_24dp, bookmarkIcon(first));

        // q1 starts with one follower and u1 is not in followedByUserIds, so following raises the
        // count from 1 to 2 and flips the label to Unfollow; the request carries u1 as its userId
        // header.
        first.findViewById(R.id.follow).performClick();
        Run.settle();
        assertEquals("Unfollow", text(first, R.id.txtFollow));
        assertEquals("2 Followers", text(first, R.id.txtFollowersCount));
        assertEquals("u1", backend.calls("POST /df/question/follow/q1").get(0).header("userId"));

        first.findViewById(R.id.share).performClick();
        // Share starts a chooser, so the actual send intent, with its text, is the one stored in
        // EXTRA_INTENT.
        Intent shared = shadowOf(tab.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Why is the sky blue?. Download now"));

        // Row 1 is q2, the row with an image. Tapping it opens a dialog titled with q2's title,
        // and tapping the image in that dialog dismisses it.
        row(root, 1).findViewById(R.id.imgQuestion).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertEquals("Lens", text(image.getWindow().getDecorView(), R.id.textView2));
        image.findViewById(R.id.imageview).performClick();
        assertFalse(image.isShowing());

        first.findViewById(R.id.typeAnswer).performClick();
        Intent answer = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), answer.getComponent().getClassName());
        assertEquals("q1", ((Discuss) answer.getSerializableExtra("question")).getId());

        root.findViewById(R.id.answerLayout).performClick();
        Intent tile = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(UserPostsActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("ANSWER_POST", tile.getStringExtra("POST_TYPE"));

        RecyclerView list = root.findViewById(R.id.trendingRecycler);
        // The first page held ten rows. Scrolling 3000 px toward the end must request page 1
        // exactly once, and its q11 lands at adapter position 10.
        list.scrollBy(0, 3000);
        Run.settle();
        assertEquals(1, backend.calls("GET /df/questionbytype/UNANSWERED/1").size());
        assertEquals("Eleventh", text(row(root, 10), R.id.txtQuestion));

        root.findViewById(R.id.findQuestion).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(tab.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutACachedUserTheDoubtsTabFetchesTheProfileThenShowsItsQuestions() {
        // Here the profile reply embeds the same USER JSON, so the fragment ends up with the same
        // user as the first test but has to fetch it first.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /m/androidversion/profile\": {\"appConfig\":{},\"user\":" + USER + "},"
                + "\"GET /df/questionbytype/UNANSWERED/0\": {\"data\":[{\"id\":\"q1\",\"question\":\"Why is the sky blue?\",\"answersCount\":0}]}}");
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        // Clearing the cached user is what makes the fragment request the profile. It is hosted
        // directly in a bare AppCompatActivity, without the home screen.
        AppController.getInstance().setUser(null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DiscussionFragment tab = new DiscussionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        Run.settle();

        assertEquals(1, backend.calls("GET /m/androidversion/profile").size());
        assertEquals("Why is the sky blue?", text(row(tab.getView(), 0), R.id.txtQuestion));
    }
}
