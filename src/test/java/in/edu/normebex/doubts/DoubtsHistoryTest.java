/*
 * Walks one path through the doubts screens against canned backend responses, passing each started
 * intent on to build the next activity: hub, past-doubt list, search results, solution, then the
 * video player. Along the way it reads back from the backend's recorded calls the requests each
 * screen sent, including their query strings and the access token header. It also checks the
 * toasts and views that follow each response.
 */
package in.edu.normebex.doubts;

import static in.edu.normebex.Discussion.activity.DoubtsTabTest.row;
import static in.edu.normebex.Discussion.activity.DoubtsTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DoubtsTabTest;
import in.edu.normebex.R;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/**
 * Job 22: the ask-doubt hub (opened by the doubts notification), past doubts, their search results,
 * a solution with its videos and "found" feedback, and the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class DoubtsHistoryTest {

    @Test
    public void aPastDoubtLeadsToItsResultsASolutionAndItsVideo() {
        // Each key is a method and a path. The past doubt uq1 carries one search result, b1, whose
        // question names topic t4 and a video solution URL, and these ids reappear in the later
        // request queries.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /allqueries/byuserid/u1\": {\"data\":[{\"id\":\"uq1\",\"text\":\"Lens formula\",\"courseTitle\":\"Physics\","
                + "\"type\":\"IMAGE\",\"imageUrl\":\"https://media.example/uq1.png\",\"searchResults\":[{\"id\":\"b1\",\"doctype\":\"QUESTION\"}]}]},"
                + "\"GET /query/notifyme\": {\"success\":true},"
                + "\"GET /m/getquestion/b1\": {\"data\":{\"id\":\"b1\",\"topicId\":\"t4\",\"solution\":{\"highDefUrl\":\"https://media.example/sol.mp4\"}}},"
                + "\"GET /m/random/topicvideos\": {\"data\":[{\"title\":\"Lenses\",\"url\":\"l\",\"standardDefUrl\":\"https://media.example/l.mp4\",\"thumbUrl\":\"\"}]},"
                + "\"GET /m/qtnfound\": {\"success\":true}}");
        // tok1, set here, is the accessToken header that the solution screen is expected to send.
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "jee");
        AppController.getInstance().setUser(DoubtsTabTest.USER);
        ImageScanActivity hub = Robolectric.buildActivity(ImageScanActivity.class).setup().get();
        hub.findViewById(R.id.plus_fab).performClick();
        // getNextStartedActivity removes the intent it returns, so checking the camera launch here
        // leaves the history launch as the next intent read.
        assertEquals(MainCameraActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.doubts_history).performClick();

        DoubtsListActivity history = Robolectric.buildActivity(DoubtsListActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        Run.settle();
        // The list is read after Run.settle(); its only row is the single doubt in the allqueries
        // response.
        View past = row((RecyclerView) history.findViewById(R.id.doubtsRecyclerView), 0);
        assertEquals("Lens formula", text(past, R.id.content));
        past.findViewById(R.id.ll_main).performClick();

        ActivitySearchResult results = Robolectric.buildActivity(ActivitySearchResult.class, shadowOf(history).getNextStartedActivity()).setup().get();
        View screen = results.findViewById(android.R.id.content);
        // The count is 1 because uq1 lists exactly one search result.
        assertEquals("1", text(screen, R.id.v_doubtsCount));
        results.findViewById(R.id.letUsKnow).performClick();
        Run.settle();
        // The notify request names the past doubt by its id, uq1, as queryId.
        assertEquals("notifyMe=true&queryId=uq1", backend.calls("GET /query/notifyme").get(0).query);
        assertEquals("We will notify once we find the solution for your doubt.", ShadowToast.getTextOfLatestToast());
        // the results page picks its first result through the app's "Android" bridge
        WebView page = results.findViewById(R.id.webView);
        ((ActivitySearchResult.WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).changeQuestion(0);
        Run.settle();
        // docType is taken from b1's doctype in uq1's search results.
        assertEquals("docType=QUESTION", backend.calls("GET /m/getquestion/b1").get(0).query);

        SingleQuestionActivity solution = Robolectric.buildActivity(SingleQuestionActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
        Run.settle();
        // The videos request uses the fetched question's topicId, t4; the solution page's HTML
        // request must carry tok1 as its accessToken header.
        assertEquals("topicId=t4", backend.calls("GET /m/random/topicvideos").get(0).query);
        assertEquals("tok1", backend.calls("GET /m/getquestionjsp").get(0).header("accessToken"));
        assertEquals("Lenses", text(row((RecyclerView) solution.findViewById(R.id.video_recycler), 0), R.id.video_title));
        solution.findViewById(R.id.found_question).performClick();
        Run.settle();
        // Only this part of the query is checked; it ties the found feedback to question b1 of
        // doubt uq1.
        assertTrue(backend.calls("GET /m/qtnfound").get(0).query.contains("qtnId=b1&doubtType=QUESTION&found=true&queryId=uq1"));
        assertEquals(View.GONE, solution.findViewById(R.id.ll_feedback).getVisibility());

        solution.findViewById(R.id.videoSol).performClick();
        Intent toVideo = shadowOf(solution).getNextStartedActivity();
        // The video button passes the solution's highDefUrl on as videoUrl.
        assertEquals("https://media.example/sol.mp4", toVideo.getStringExtra("videoUrl"));
        VideoNewActivity player = Robolectric.buildActivity(VideoNewActivity.class, toVideo).setup().get();
        assertEquals("Video Solution", text(player.findViewById(android.R.id.content), R.id.dummyvideotext));
        // Going back from the player is expected to start SingleQuestionActivity.
        player.onBackPressed();
        assertEquals(SingleQuestionActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }
}
