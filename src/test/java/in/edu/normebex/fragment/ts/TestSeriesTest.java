/*
 * Runs test-series flows against canned responses: the self-study dashboard's tests list, the exam
 * screen with its per-subject question pages, the finish and time-over dialogs, and the result,
 * review and analysis screens after them. liveTests loads a running test ts1 and an upcoming ts2
 * built by test(), with Q1 and Q2 as the exam questions. The statically imported self-study
 * helpers sign in, open the dashboard and follow each started intent to the next activity.
 * questionPage and bridge reach a question page's "Android" JavaScript interface, which the tests
 * call in the page script's place.
 */
package in.edu.normebex.fragment.ts;

import static in.edu.normebex.fragment.sp.selfstudy.SelfStudyRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SelfStudyDashboardActivity;
import in.edu.normebex.activity.sp.SingleTestSeriesActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.TestSeriesExamSubFragmentSelfstudy;
import in.edu.normebex.modal.Question;
import in.edu.normebex.ts.TestResultPendingActivity;
import in.edu.normebex.ts.TestResultQuestionAnalysisActivity;
import in.edu.normebex.ts.TestSeriesResultNew;
import in.edu.normebex.ts.TestseriesTestActivity;
import in.edu.normebex.ts.TsKnowMore;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class TestSeriesTest {

    /**
     * One hour in milliseconds, the unit used for the test dates.
     */
    static final long HOUR = 3600_000L;
    /**
     * Q1 is an EASY single-choice question in subject s1, topic t1, answered by option b; its
     * subject, topic and id make up the report-issue path.
     */
    static final String Q1 = "{\"id\":\"q1\",\"subjectId\":\"s1\",\"chapterId\":\"c1\",\"topicId\":\"t1\",\"type\":\"SINGLE_CHOICE\",\"difficulty\":\"EASY\","
            + "\"content\":\"Which is a vector?\",\"options\":[{\"id\":\"a\",\"content\":\"Speed\"},{\"id\":\"b\",\"content\":\"Velocity\"}],"
            + "\"solution\":{\"solution\":\"It has a direction\",\"answer\":\"b\"}}";
    /**
     * Q2 is a HARD integer question with no topicId, and the canned result leaves it unanswered.
     */
    static final String Q2 = "{\"id\":\"q2\",\"subjectId\":\"s1\",\"chapterId\":\"c1\",\"type\":\"INTEGER_TYPE\",\"difficulty\":\"HARD\","
            + "\"content\":\"Range in metres?\",\"solution\":{\"solution\":\"u*u/g\",\"answer\":\"40\"}}";

    /**
     * Builds one test's JSON, starting at now plus startOffset and ending two hours after that. So
     * -HOUR gives a test that is running and lasts another hour, and +HOUR gives one that starts
     * in an hour. Duration is 3 minutes and totalMarks is 8, and each question type in s1 is worth
     * 4 marks. more is pasted just before the closing brace, so it must start with a comma or be
     * empty.
     */
    static String test(String id, String title, long startOffset, String more) {
        long now = System.currentTimeMillis();
        return "{\"id\":\"" + id + "\",\"title\":\"" + title + "\",\"duration\":3,\"totalMarks\":\"8\","
                + "\"startDate\":" + (now + startOffset) + ",\"endDate\":" + (now + startOffset + 2 * HOUR) + ","
                + "\"syllabus\":{\"Physics\":[\"Kinematics\"]},"
                + "\"qtnStats\":{\"s1\":{\"SINGLE_CHOICE\":{\"marksPerQtn\":4},\"INTEGER_TYPE\":{\"marksPerQtn\":4}}}" + more + "}";
    }

    /**
     * Loads each response that a live-test flow needs: course and performance data, ts1 running
     * and ts2 upcoming, ts1's two Physics questions, the report endpoint, and ts1's result, in
     * which q1 is correct for 4 marks and q2 has no answer. more goes into ts1 only.
     */
    static Backend liveTests(String more) {
        return Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE + ", \"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /videossp/popularv.json\": {\"itestdata\":{\"id1\":\"ts2\"}},"
                + "\"GET /m/livetests\": {\"data\":[" + test("ts1", "JEE Mock 1", -HOUR, more) + "," + test("ts2", "Weekly test", HOUR, "") + "]},"
                + "\"GET /m/testseriesqtns/ts1/exam\": {\"Physics\":[" + Q1 + "," + Q2 + "]},"
                + "\"POST /s/s1/t1/q1/reportIssueWithQuestion\": {\"success\":true},"
                + "\"GET /m/testseries/ts1/result\": {\"timeTaken\":150000,\"rank\":12,\"assessment\":{"
                + "  \"q1\":{\"studentAns\":\"b\",\"timeTaken\":40,\"correct\":true,\"marksScored\":4},\"q2\":{\"studentAns\":null}}}"
                + "}");
    }

    @Test
    public void liveTestRunsFromTheListToItsResult() throws Exception {
        Backend backend = liveTests("");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        RecyclerView list = page(dashboard, TestsFragment.class).getView().findViewById(R.id.list_view);
        // The upcoming Weekly test sits in row 0 even though the response lists it second, so the
        // running mock is row 1.
        assertEquals("Weekly test", text(row(list, 0), R.id.label));
        View mock = row(list, 1);
        assertEquals(Arrays.asList("JEE Mock 1", "LIVE", "Max Marks:8", "Duration :3 mins"), Run.visibleTexts(mock).subList(0, 4));

        row(list, 0).findViewById(R.id.startBtn).performClick();
        // Pressing start on ts2 before its start time only shows a toast.
        assertEquals("Test has not started yet.", ShadowToast.getTextOfLatestToast());
        mock.findViewById(R.id.syllabus).performClick();
        assertEquals(Arrays.asList("Syllabus", "Duration: 3 min", "Physics", "1. Kinematics"),
                Run.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 4));
        ShadowDialog.getLatestDialog().dismiss();

        // Start opens a confirm dialog, and that dialog's own start button launches the exam.
        mock.findViewById(R.id.startBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startBtn).performClick();
        Run.settle();
        TestseriesTestActivity exam = follow(dashboard, TestseriesTestActivity.class);
        assertEquals("LIVE", exam.getIntent().getStringExtra("classType"));
        TestSeriesExamSubFragmentSelfstudy physics = (TestSeriesExamSubFragmentSelfstudy) exam.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Physics", physics.subject);
        ViewPager questions = physics.getView().findViewById(R.id.numberviewpager);
        assertEquals(2, questions.getAdapter().getCount());
        // The answer sent for q1 is the question itself plus the student's choice and the
        // submitted and correct flags.
        JSONObject answer = new JSONObject(Q1).put("studentAns", "b").put("isSubmitted", true).put("isCorrect", true);
        View first = questionPage(questions, "q1");
        bridge(first).attemptQuestion(answer.toString());
        // Reporting goes through the error button and then the qtn_error choice in
        // TestReportDialogFragment; the request query carries fixed URL-encoded text and errorType
        // TEST.
        first.findViewById(R.id.error).performClick();
        Run.settle();
        ((androidx.fragment.app.DialogFragment) exam.getSupportFragmentManager().findFragmentByTag("TestReportDialogFragment"))
                .getDialog().findViewById(R.id.qtn_error).performClick();
        Run.settle();
        assertEquals("content=there%20has%20been%20some%20error%20in%20the%20question&errorType=TEST",
                backend.calls("POST /s/s1/t1/q1/reportIssueWithQuestion").get(0).query);
        assertEquals("Thanks for reporting !!", ShadowToast.getTextOfLatestToast());

        exam.findViewById(R.id.finishbtn).performClick();
        Run.settle();
        Dialog finish = ((android.app.DialogFragment) exam.getFragmentManager().findFragmentByTag("finish")).getDialog();
        // One of the two questions answered gives Attempted 1, Marked 0, Skipped 1 and Total 2.
        assertEquals(Arrays.asList("Subject", "Attempted", "Marked", "Skipped", "Total", "Physics", "1", "0", "1", "2"),
                Run.visibleTexts(finish.findViewById(R.id.horizontalScroll)));
        finish.findViewById(R.id.finishbtn).performClick();
        // the page script reports the submitted test through the finishing page's bridge
        ((TestSeriesExamSubFragmentSelfstudy.WebAppInterface) shadowOf(physics.getWebView()).getJavascriptInterface("Android"))
                .testSeriesFinished("[" + answer + "]");

        // The result screen fetches ts1's result once. The score of 4 and total of 8 match q1's 4
        // marks out of two 4-mark questions, and the 12 under max_marks is the response's rank.
        TestSeriesResultNew result = follow(exam, TestSeriesResultNew.class);
        View screen = result.getWindow().getDecorView();
        assertEquals(1, backend.calls("GET /m/testseries/ts1/result").size());
        assertEquals("4", text(screen, R.id.resultscore));
        assertEquals("8", text(screen, R.id.totalscore));
        assertEquals("12", text(screen, R.id.max_marks));
        // With 1 of 2 questions attempted and that one correct, accuracy is 100.0 %. timeTaken of
        // 150000 ms reads as 2 min 30 s, which over the one attempted question is 2.5 min/Q.
        assertEquals("1 out of 2", text(screen, R.id.attempt_count));
        assertEquals("100.0 %", text(screen, R.id.accuracy));
        assertEquals("0h 02m 30s", text(screen, R.id.timetaken));
        assertEquals("2.5 min/Q", text(screen, R.id.qtn_speed));
        assertEquals("It was HARD level exam. You Scored 4 out of 8", text(screen, R.id.exam_tough));
        ViewGroup cards = (ViewGroup) ((ViewGroup) result.findViewById(R.id.scrollView)).getChildAt(0);
        // There is one card per subject, scored 4/8.
        assertEquals(Arrays.asList("4/8", "Physics"), Run.visibleTexts(cards));

        // The subject card opens its question review, and knowMore opens the analysis, where Q1
        // counts as easy with its 4 marks and Q2 counts as hard.
        cards.getChildAt(0).performClick();
        TestResultQuestionAnalysisActivity review = follow(result, TestResultQuestionAnalysisActivity.class);
        assertEquals("Physics Result", text(review.getSupportActionBar().getCustomView(), R.id.title));
        result.findViewById(R.id.knowMore).performClick();
        TsKnowMore analysis = follow(result, TsKnowMore.class);
        assertEquals("1", text(analysis.getWindow().getDecorView(), R.id.easy_count));
        assertEquals("1", text(analysis.getWindow().getDecorView(), R.id.hard_count));
        assertEquals("4 marks", text(analysis.getWindow().getDecorView(), R.id.easy_marks));
    }

    /** A row that showed an upcoming test and is recycled for a running one loses the grey start button. */
    @Test
    public void recycledUpcomingRowStartsARunningTestWithoutTheGreyButton() {
        liveTests("");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        RecyclerView list = page(dashboard, TestsFragment.class).getView().findViewById(R.id.list_view);
        // Row 0 shows upcoming ts2 and row 1 shows running ts1. Rebinding row 0's holder at
        // position 1 shows whether binding a running test replaces the button background that the
        // upcoming test set.
        View upcoming = row(list, 0);
        Drawable startable = row(list, 1).findViewById(R.id.startBtn).getBackground();
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(upcoming), 1);
        assertEquals("JEE Mock 1", text(upcoming, R.id.label));
        assertEquals(startable, upcoming.findViewById(R.id.startBtn).getBackground());
    }

    @Test
    public void timeOverEndsTheTestAndOpensTheResult() {
        Backend backend = liveTests("");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        View mock = row((RecyclerView) page(dashboard, TestsFragment.class).getView().findViewById(R.id.list_view), 1);
        mock.findViewById(R.id.startBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startBtn).performClick();
        Run.settle();
        TestseriesTestActivity exam = follow(dashboard, TestseriesTestActivity.class);

        // Idling the main looper for the test's 3-minute duration runs the timer down to 00:00,
        // and that opens the timeover dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals("00:00", text(exam.getWindow().getDecorView(), R.id.timer));
        Dialog timeOver = ((android.app.DialogFragment) exam.getFragmentManager().findFragmentByTag("timeover")).getDialog();
        timeOver.findViewById(R.id.finishbtn).performClick();
        TestSeriesResultNew result = follow(exam, TestSeriesResultNew.class);
        assertEquals(1, backend.calls("GET /m/testseries/ts1/result").size());
        // No answer is sent in this test, yet the score is 4, because the score comes from the
        // canned result.
        assertEquals("4", text(result.getWindow().getDecorView(), R.id.resultscore));
    }

    @Test
    public void attemptedLiveTestWithHiddenResultShowsThePendingScreen() {
        // The flags go into ts1 only, which then shows a result button in place of start.
        liveTests(",\"attempted\":true,\"hideResult\":true");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        View mock = row((RecyclerView) page(dashboard, TestsFragment.class).getView().findViewById(R.id.list_view), 1);
        assertEquals(View.GONE, mock.findViewById(R.id.startBtn).getVisibility());
        mock.findViewById(R.id.result_btn).performClick();
        Run.settle();
        TestResultPendingActivity pending = follow(dashboard, TestResultPendingActivity.class);
        assertTrue(Run.visibleTexts(pending.getWindow().getDecorView())
                .contains("Your test has been submitted.\nThe result will be declared once the test is assessed."));
    }

    @Test
    public void singleTestFromAPostStartsTheTest() {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /m/gettest/ts1\": {\"data\":" + test("ts1", "JEE Mock 1", -HOUR, ",\"questionList\":[\"q1\",\"q2\"]") + "},"
                + "\"GET /m/teachersqstnlist/ts1\": {\"Physics\":[" + Q1 + "," + Q2 + "]}"
                + "}");
        signIn();
        // as the wall's "VIEW TEST" button sends it
        Intent post = new Intent(RuntimeEnvironment.getApplication(), SingleTestSeriesActivity.class)
                .putExtra("notification", true).putExtra("tsId", "ts1");
        SingleTestSeriesActivity single = Robolectric.buildActivity(SingleTestSeriesActivity.class, post).setup().get();
        // This settle is the statically imported self-study helper, not Run.settle.
        settle();
        assertEquals(View.VISIBLE, single.findViewById(R.id.startBtn).getVisibility());
        single.findViewById(R.id.startBtn).performClick();
        Run.settle();
        assertEquals("questionIds=q1,q2", backend.calls("GET /m/teachersqstnlist/ts1").get(0).query);
        TestseriesTestActivity exam = follow(single, TestseriesTestActivity.class);
        assertEquals(2, exam.getQuestionList().get("Physics").size());
        assertEquals("LIVE", exam.getIntent().getStringExtra("classType"));
    }

    /** The review page asks for its loading dialog through the bridge, which runs on the WebView's own thread. */
    @Test
    public void reviewPageShowsItsLoadingDialogFromTheBridgeThread() throws Exception {
        Backend.get().reset().load("{\"GET /m/getquestionjsp\": \"<html><head></head><body></body></html>\"}");
        signIn();
        // Q1 with an added typeText field becomes the one Question that the review screen receives
        // in questionList.
        Question question = new Gson().fromJson(new JSONObject(Q1).put("typeText", "Single Choice").toString(), Question.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestResultQuestionAnalysisActivity.class)
                .putExtra("questionList", new ArrayList<>(Arrays.asList(question))).putExtra("subject", "Physics");
        TestResultQuestionAnalysisActivity review = Robolectric.buildActivity(TestResultQuestionAnalysisActivity.class, intent).setup().get();
        settle();
        WebView web = ((ViewPager) review.findViewById(R.id.numberviewpager)).getChildAt(0).findViewById(R.id.questionwebview);
        TestResultQuestionAnalysisActivity.WebAppInterface bridge =
                (TestResultQuestionAnalysisActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        // The array holds whatever the thread throws, since the lambda cannot assign a local
        // variable; the handler catches exceptions that would otherwise end the thread without
        // reaching the test.
        Throwable[] escaped = new Throwable[1];
        Thread page = new Thread(() -> bridge.showDialog("Loading..."));
        page.setUncaughtExceptionHandler((thread, e) -> escaped[0] = e);
        page.start();
        page.join();
        // Idling lets any work the bridge posted to the main thread run, so the dialog can be
        // showing by the time it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(escaped[0]);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The question page that shows a question. */
    static View questionPage(ViewPager pages, String questionId) throws Exception {
        // Scans only the pager's current child views and compares the id in each page's bridge
        // getQuestion JSON; an id not found among them fails with an AssertionError rather than
        // returning null.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (new JSONObject(bridge(pages.getChildAt(i)).getQuestion()).getString("id").equals(questionId)) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + questionId);
    }

    /** The JS bridge of a question page. */
    static TestSeriesExamSubFragmentSelfstudy.WebAppInterface bridge(View page) {
        // Reads the interface that the page registered on its questionwebview under the name
        // "Android".
        WebView web = page.findViewById(R.id.questionwebview);
        return (TestSeriesExamSubFragmentSelfstudy.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    @Test
    public void resultIsShownWhenAQuestionTypeHasNoStats() {
        Backend backend = liveTests("");
        // A second load for the livetests key leaves only ts1, with its INTEGER_TYPE stats cut
        // out, so the mock is now row 0.
        backend.load("{\"GET /m/livetests\": {\"data\":["
                + test("ts1", "JEE Mock 1", -HOUR, "").replace(",\"INTEGER_TYPE\":{\"marksPerQtn\":4}", "") + "]}}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        View mock = row((RecyclerView) page(dashboard, TestsFragment.class).getView().findViewById(R.id.list_view), 0);
        mock.findViewById(R.id.startBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.startBtn).performClick();
        Run.settle();
        TestseriesTestActivity exam = follow(dashboard, TestseriesTestActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ((android.app.DialogFragment) exam.getFragmentManager().findFragmentByTag("timeover")).getDialog()
                .findViewById(R.id.finishbtn).performClick();
        TestSeriesResultNew result = follow(exam, TestSeriesResultNew.class);
        assertEquals("4", text(result.getWindow().getDecorView(), R.id.resultscore));
        // The total shown is 4, not the test's totalMarks of 8: only Q1's single-choice type still
        // has 4 marks per question, and Q2's type has no stats.
        assertEquals("4", text(result.getWindow().getDecorView(), R.id.totalscore));
    }
}
