/*
 * Walks a non-premium user from the dashboard through a chapter test. The chapter row offers the
 * test and its question list is fetched. One question is answered and reported through the page's
 * JavaScript bridge, the test is finished, and the result screen and question review are checked.
 * Every request is answered by routes loaded into Backend, and the assertions read the recorded
 * queries, the visible texts and the chapter data kept in AppController.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import static in.edu.normebex.fragment.sp.selfstudy.SelfStudyRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SelfStudyDashboardActivity;
import in.edu.normebex.ts.TestResultQuestionAnalysisActivity;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class ChapterTestTest {

    /**
     * q1 is single choice with answer b and is the only question answered in the test; q2, of
     * integer type, is left unanswered.
     */
    static final String Q1 = "{\"id\":\"q1\",\"subjectId\":\"s1\",\"chapterId\":\"c1\",\"topicId\":\"t1\",\"type\":\"SINGLE_CHOICE\",\"difficulty\":\"EASY\","
            + "\"content\":\"Which is a vector?\",\"options\":[{\"id\":\"a\",\"content\":\"Speed\"},{\"id\":\"b\",\"content\":\"Velocity\"}],"
            + "\"solution\":{\"solution\":\"It has a direction\",\"answer\":\"b\"}}";
    static final String Q2 = "{\"id\":\"q2\",\"subjectId\":\"s1\",\"chapterId\":\"c1\",\"topicId\":\"t2\",\"type\":\"INTEGER_TYPE\",\"difficulty\":\"HARD\","
            + "\"content\":\"Range in metres?\",\"solution\":{\"solution\":\"u*u/g\",\"answer\":\"40\"}}";

    @Test
    public void chapterTestRunsToTheFinishDialogAndShowsTheResult() throws Exception {
        // The chapter test for IIT_JEE and c1 lists q1 and q2. The result route has q1 correct, q2
        // with no answer and 95 taken in all.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE + ","
                + "\"GET /m/sp/studentperformance/\": {\"data\":{\"chsummary\":{\"c1\":{\"nrightanswered\":50}},"
                + "  \"topicsummary\":{\"t1\":{\"nrightanswered\":25},\"t2\":{\"nrightanswered\":25}},\"subsummary\":{}}},"
                + "\"GET /m/chaptertests/IIT_JEE/c1\": {\"data\":{\"id\":\"ct1\",\"title\":\"Kinematics test\",\"duration\":60,\"questionList\":[\"q1\",\"q2\"]}},"
                + "\"GET /m/chaptertestqstnlist/ct1\": {\"data\":[" + Q1 + "," + Q2 + "]},"
                + "\"POST /s/s1/t1/q1/reportIssueWithQuestion\": {\"success\":true},"
                + "\"GET /m/testseries/ct1/result\": {\"timeTaken\":95,\"assessment\":{\"q1\":{\"studentAns\":\"b\",\"timeTaken\":40,\"correct\":true},\"q2\":{\"studentAns\":null}}}"
                + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        row((RecyclerView) dashboard.findViewById(R.id.subjects_recycler), 0).performClick();
        SelfStudyChapterActivity chapters = follow(dashboard, SelfStudyChapterActivity.class);
        View chapter = row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0);
        // With this performance data the chapter row offers the test directly.
        assertEquals("Take Test", text(chapter, R.id.testText));
        chapter.findViewById(R.id.chapter_test).performClick();
        Run.settle();
        // The test's question ids are sent as one repeated parameter per id, in list order.
        assertEquals("questionIds=q1&questionIds=q2", backend.calls("GET /m/chaptertestqstnlist/ct1").get(0).query);
        // ChapterTestActivity is started from the start button of the instructions dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.startBtn).performClick();

        ChapterTestActivity test = follow(chapters, ChapterTestActivity.class);
        ViewPager pages = test.findViewById(R.id.numberviewpager);
        // One page per id in questionList.
        assertEquals(2, pages.getAdapter().getCount());
        // The bridge expects the question JSON with the student's answer and the submitted and
        // correct flags added, as the page script would send it.
        JSONObject answer = new JSONObject(Q1).put("studentAns", "b").put("isSubmitted", true).put("isCorrect", true);
        View first = questionPage(pages, 0);
        bridge(first).attemptQuestion(answer.toString());
        // The report dialog is a support DialogFragment found by its tag, and its answer-error
        // choice posts the report under q1's subject and topic.
        first.findViewById(R.id.error).performClick();
        Run.settle();
        ((DialogFragment) test.getSupportFragmentManager().findFragmentByTag("QuizReportDialogFragment"))
                .getDialog().findViewById(R.id.answer_error).performClick();
        Run.settle();
        assertEquals("content=threre%20has%20been%20some%20error%20in%20the%20answer&errorType=QUIZ",
                backend.calls("POST /s/s1/t1/q1/reportIssueWithQuestion").get(0).query);
        assertEquals("Thanks for reporting !!", ShadowToast.getTextOfLatestToast());

        test.findViewById(R.id.finishbtn).performClick();
        Run.settle();
        // The finish dialog is a platform DialogFragment, so it is found through
        // getFragmentManager and not the support manager.
        Dialog finish = ((android.app.DialogFragment) test.getFragmentManager().findFragmentByTag("finish")).getDialog();
        // Only q1 went through the bridge, which gives one attempted, none marked and one skipped
        // out of two.
        assertEquals(Arrays.asList("Attempted", "Marked", "Skipped", "Total", "1", "0", "1", "2"),
                Run.visibleTexts(finish.findViewById(R.id.tableLayout)));
        finish.findViewById(R.id.finishbtn).performClick();
        // the page script reports the saved test through the bridge of the hidden finishing page
        ((ChapterTestActivity.WebAppInterface) shadowOf(test.webView).getJavascriptInterface("Android")).testSeriesFinished("[]");

        ActivityChapterTestResult result = follow(test, ActivityChapterTestResult.class);
        View screen = result.getWindow().getDecorView();
        assertEquals("4", text(screen, R.id.resultscore));
        assertEquals("8", text(screen, R.id.totalscore));
        assertEquals("857", text(screen, R.id.max_marks));
        assertEquals("1 out of 2", text(screen, R.id.attempt_count));
        assertEquals("100.0 %", text(screen, R.id.accuracy));
        // The result's timeTaken of 95 is shown as seconds: 95 s is 0h 01m 35s.
        assertEquals("0h 01m 35s", text(screen, R.id.timetaken));
        // The analysis layout's first child holds one row per outcome. The counts follow the
        // result route: q1 correct, q2 unattempted, none incorrect.
        ViewGroup rows = (ViewGroup) ((ViewGroup) result.findViewById(R.id.analysis_layout)).getChildAt(0);
        assertEquals(Arrays.asList("01", "Correct", "01", "Unattempted", "00", "Incorrect"), Run.visibleTexts(rows));
        // Reading the result also stores the tracked test in the chapter summary held by
        // AppController.
        assertEquals(857, AppController.getInstance().getHash().getChsummary().get("c1").getChapterTestTracking().get(0).getRank());

        // Tapping the Correct row opens the question review, titled for that outcome.
        rows.getChildAt(0).performClick();
        TestResultQuestionAnalysisActivity review = follow(result, TestResultQuestionAnalysisActivity.class);
        assertEquals("Correct Result", text(review.getSupportActionBar().getCustomView(), R.id.title));
    }

    /** The question page at a position. */
    static View questionPage(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (bridge(pages.getChildAt(i)).questionNum == position) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The JS bridge of a question page. */
    static ChapterTestActivity.WebAppInterface bridge(View page) {
        WebView web = page.findViewById(R.id.questionwebview);
        return (ChapterTestActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
    }
}
