/*
 * Robolectric tests for the post detail screen DiscussionAnswerV2, run against Backend. Backend
 * answers requests from a map of "METHOD path" keys to JSON and records each call for the asserts.
 * signIn runs before every test, and the screens are driven by clicks. Run.settle() is called
 * after each step that sends requests, before the results are asserted. The tests reach the screen
 * in three ways: from a wall row, from an intent holding a Discuss, and from an intent holding
 * only a question id.
 */
package in.edu.normebex.Discussion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.Discuss;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.SingleTestSeriesActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.fragment.sp.WallFragmentv2Test;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class DiscussionAnswerV2Test {

    private Backend backend;

    /**
     * Marks the user onboarded, sets up user u1 and loads the routes for the wall test. The poll
     * test later loads more routes onto the same Backend.
     */
    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        ContextUtil.setUserOnboarded(context);
        ContextUtil.setUpUser(context, "u1", "tok1", "jee");
        AppController.getInstance().setUser(WallFragmentv2Test.USER);
        // Post p1 has one answer, a1, so the screen starts at "0 likes" and "1 answered".
        backend = Backend.get().reset().load("{"
                + "\"GET /discussion/userposts/0\": {\"data\":[{\"id\":\"p1\",\"type\":\"IMAGE\",\"title\":\"My day\",\"question\":\"Studied optics\","
                + "\"askedByUserFirstName\":\"Ravi\",\"loveCount\":0,\"answersCount\":1}]},"
                + "\"POST /df/answer/get/p1\": {\"data\":[{\"id\":\"a1\",\"answer\":\"Use a lens\",\"answeredByUserId\":\"u3\",\"answeredByUsername\":\"Kiran\",\"lovedByUserIds\":[]}]},"
                + "\"POST /df/answer/do\": {\"success\":true},"
                + "\"POST /df/question/love/p1\": {\"success\":true},"
                + "\"POST /df/answer/love/a1\": {\"success\":true}}");
    }

    @Test
    public void postFromTheWallShowsItsAnswersAndTakesANewAnswer() {
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        WallFragmentv2 wall = WallFragmentv2Test.openWall(home);
        WallFragmentv2Test.row(wall, 0).findViewById(R.id.commentlayout).performClick();
        // The comment tap on the wall row started an activity, and that intent is used to open the
        // detail screen.
        Intent open = shadowOf(home).getNextStartedActivity();

        DiscussionAnswerV2 detail = Robolectric.buildActivity(DiscussionAnswerV2.class, open).setup().get();
        Run.settle();
        List<String> texts = Run.visibleTexts(detail.findViewById(R.id.ll_discussion));
        // The failure message lists every visible text that was found.
        assertTrue(texts.toString(), texts.containsAll(List.of("Ravi", "My day", "Studied optics", "0 likes", "1 answered", "Kiran", "Use a lens")));

        // Likes the post, claps answer a1, then opens the answer popup, types an answer and posts
        // it.
        detail.findViewById(R.id.likelayout).performClick();
        ((LinearLayout) detail.findViewById(R.id.answers)).getChildAt(0).findViewById(R.id.txtClap).performClick();
        detail.findViewById(R.id.btnAnswer).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.TypeAnswer)).setText("Try a mirror");
        popup.getContentView().findViewById(R.id.txtPost).performClick();
        Run.settle();

        // Liking moves the count from 0 to "1 likes", and the post body carries the question id
        // and the typed text. After posting, the popup closes and the answers are fetched a second
        // time. The clicked post's answer count also grows from 1 to 2.
        assertEquals(1, backend.calls("POST /df/question/love/p1").size());
        assertEquals("1 likes", ((TextView) detail.findViewById(R.id.lovecount)).getText().toString());
        assertEquals(1, backend.calls("POST /df/answer/love/a1").size());
        assertEquals("{\"questionId\":\"p1\",\"answer\":\"Try a mirror\"}", backend.calls("POST /df/answer/do").get(0).body);
        assertTrue(!popup.isShowing());
        assertEquals(2, backend.calls("POST /df/answer/get/p1").size());
        assertEquals(2L, (long) AppController.getInstance().getClickedPost().getAnswersCount());
    }

    @Test
    public void eachPostTypeOffersItsOwnAction() {
        // Each row holds a post type, its id field, the expected button label and the activity
        // that button starts.
        String[][] types = {
                {"PRACTISE", "\"topicId\":\"t1\"", "START PRACTISE", PractiseTabActivityV2.class.getName()},
                {"TESTSERIES", "\"testseriesId\":\"ts1\"", "VIEW TEST", SingleTestSeriesActivity.class.getName()},
                {"LIVECLASS", "\"eventId\":\"e1\"", "WATCH NOW", LiveClassActivity.class.getName()}};
        for (String[] type : types) {
            // Gson builds the post from a JSON literal, which goes in as the "question" extra.
            Discuss post = new Gson().fromJson("{\"id\":\"p1\",\"type\":\"" + type[0] + "\"," + type[1] + "}", Discuss.class);
            DiscussionAnswerV2 detail = Robolectric.buildActivity(DiscussionAnswerV2.class,
                    new Intent(RuntimeEnvironment.getApplication(), DiscussionAnswerV2.class).putExtra("question", post)).setup().get();
            TextView action = detail.findViewById(R.id.btn);
            assertEquals(type[2], action.getText().toString());
            action.performClick();
            assertEquals(type[3], shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pollOpenedByIdIsFetchedAndTakesAVote() {
        // Poll p5 has one vote, cast by u9 for option o1.
        backend.load("{\"POST /df/question/p5\": {\"data\":{\"id\":\"p5\",\"type\":\"POLL\",\"title\":\"Best topic?\",\"votes\":1,"
                + "\"options\":[{\"id\":\"o1\",\"content\":\"Optics\",\"votes\":[\"u9\"]},{\"id\":\"o2\",\"content\":\"Waves\"}]}},"
                + "\"POST /df/poll/p5\": {\"success\":true}}");
        // The intent holds only the id, so the title asserted below comes from the fetched poll.
        DiscussionAnswerV2 detail = Robolectric.buildActivity(DiscussionAnswerV2.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscussionAnswerV2.class).putExtra("questionId", "p5")).setup().get();
        Run.settle();
        assertEquals("Best topic?", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        LinearLayout options = detail.findViewById(R.id.polllayout);
        // Child 1 is option o2, so the vote sends optionId=o2 and the count goes from 1 to "2
        // votes".
        options.getChildAt(1).findViewById(R.id.radiobtn).performClick();
        detail.findViewById(R.id.btn).performClick();
        Run.settle();
        assertEquals("optionId=o2", backend.calls("POST /df/poll/p5").get(0).query);
        assertEquals("2 votes", ((TextView) detail.findViewById(R.id.votecount)).getText().toString());
    }
}
