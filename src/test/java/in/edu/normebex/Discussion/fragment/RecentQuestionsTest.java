/*
 * Follows search through to the results list. From the tab's findQuestion, SearchActivity loads
 * subject tags, and choosing a tag and tapping apply starts DiscussionActivity. That activity
 * shows the counts and hosts RecentQueFragment, which fetches RECENT pages filtered by the chosen
 * tag names. The test then pages that list, refreshes it, and bookmarks, follows, shares and opens
 * a row. Each started intent is built into the next activity, so the steps must run in this order.
 */
package in.edu.normebex.Discussion.fragment;

import static in.edu.normebex.Discussion.activity.DoubtsTabTest.bookmarkIcon;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.filler;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.openDoubtsTab;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.row;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import in.edu.normebex.Discussion.activity.DiscussionActivity;
import in.edu.normebex.Discussion.activity.DiscussionAnswer;
import in.edu.normebex.Discussion.activity.DiscussionFragment;
import in.edu.normebex.Discussion.activity.SearchActivity;
import in.edu.normebex.R;
import standin.Backend;
import standin.Run;

/** Job 20: search from the DOUBTS tab, its applied tags open DiscussionActivity with the Recent list. */
@RunWith(RobolectricTestRunner.class)
public class RecentQuestionsTest {

    @Test
    public void appliedTagsOpenTheRecentListWhichPagesRefreshesBookmarksAndFollows() {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /df/question/gettagslist\": {\"data\":[{\"id\":\"s1\",\"name\":\"Physics\"},{\"id\":\"s2\",\"name\":\"Maths\"}]},"
                + "\"GET /df/question/myquestioncount\": {\"data\":{\"questionPost\":4,\"questionFollow\":0,\"answered\":0}},"
                + "\"GET /df/questionbytype/RECENT/0\": {\"data\":["
                + "{\"id\":\"q1\",\"question\":\"Ohm's law?\",\"answersCount\":0,\"bookmarkByUserIds\":[\"u1\"]},"
                + "{\"id\":\"q2\",\"question\":\"Kirchhoff?\",\"answersCount\":1}" + filler(3, 10) + "]},"
                + "\"GET /df/questionbytype/RECENT/1\": {\"data\":[{\"id\":\"q11\",\"question\":\"Eleventh\",\"answersCount\":0}]},"
                + "\"POST /df/question/bookmark/q2\": {\"success\":true},"
                + "\"POST /df/question/follow/q2\": {\"success\":true}}");
        DiscussionFragment tab = openDoubtsTab();
        tab.getView().findViewById(R.id.findQuestion).performClick();
        Intent toSearch = shadowOf(tab.getActivity()).getNextStartedActivity();

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, toSearch).setup().get();
        Run.settle();
        // The subject list is requested with tagType=SUBJECT.
        assertEquals("tagType=SUBJECT", backend.calls("GET /df/question/gettagslist").get(0).query);
        View physics = row((RecyclerView) search.findViewById(R.id.subjectRecycler), 0);
        assertEquals("Physics", text(physics, R.id.tagName));
        physics.findViewById(R.id.tagName).performClick();
        search.findViewById(R.id.apply).performClick();
        Intent toList = shadowOf(search).getNextStartedActivity();

        DiscussionActivity discussion = Robolectric.buildActivity(DiscussionActivity.class, toList).setup().get();
        Run.settle();
        assertEquals("4Q.", text(discussion.findViewById(android.R.id.content), R.id.txtPostCount));
        Backend.Call recent = backend.calls("GET /df/questionbytype/RECENT/0").get(0);
        // The chosen tag's name travels as tagNames, and the access token set by setUpUser travels
        // as a header.
        assertEquals("tagNames=Physics", recent.query);
        assertEquals("tok1", recent.header("accessToken"));
        RecentQueFragment list = null;
        // The loop keeps the last RecentQueFragment it finds. If there is none, list stays null
        // and getView() throws.
        for (Fragment f : discussion.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecentQueFragment) {
                list = (RecentQueFragment) f;
            }
        }
        View root = list.getView();
        assertEquals(R.drawable.ic_bookmark_black_24dp, bookmarkIcon(row(root, 0)));

        RecyclerView rows = root.findViewById(R.id.trendingRecycler);
        // Unlike the 4000 px layout in row, this list is 600 px tall, so a scroll of 3000 px
        // really moves it to the end and triggers page 1. row(root, 10) then lays it out tall
        // again so that row 10 is bound.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 600);
        rows.scrollBy(0, 3000);
        Run.settle();
        assertEquals("Eleventh", text(row(root, 10), R.id.txtQuestion));

        // The refresh listener is read by reflection from SwipeRefreshLayout's mListener field and
        // called directly, as a swipe would call it. Refresh fetches page 0 again, making two
        // calls, and replaces the list, so the count drops from 11 to 10 and q11 is gone.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(root.findViewById(R.id.linearLayout), "mListener").onRefresh();
        Run.settle();
        assertEquals(2, backend.calls("GET /df/questionbytype/RECENT/0").size());
        assertEquals(10, list.getAdapter().getItemCount());

        // Row 1 is q2, which has no bookmarks and no follower count in the reply, so following it
        // shows "1 Followers".
        View second = row(root, 1);
        second.findViewById(R.id.imgBookmark).performClick();
        second.findViewById(R.id.follow).performClick();
        Run.settle();
        assertEquals("u1", backend.calls("POST /df/question/bookmark/q2").get(0).header("userId"));
        assertEquals(R.drawable.ic_bookmark_black_24dp, bookmarkIcon(second));
        assertEquals(1, backend.calls("POST /df/question/follow/q2").size());
        assertEquals("1 Followers", text(second, R.id.txtFollowersCount));

        second.findViewById(R.id.share).performClick();
        Intent shared = shadowOf(discussion).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The prefix length is 24: "Kirchhoff?" has 10 characters, ". " has 2 and "Download now"
        // has 12, so the text after it is ignored.
        assertEquals("Kirchhoff?. Download now", shared.getStringExtra(Intent.EXTRA_TEXT).substring(0, 24));

        second.findViewById(R.id.cardDiscuss).performClick();
        Intent open = shadowOf(discussion).getNextStartedActivity();
        assertEquals(DiscussionAnswer.class.getName(), open.getComponent().getClassName());
    }
}
