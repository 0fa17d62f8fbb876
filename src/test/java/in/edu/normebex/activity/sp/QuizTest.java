/*
 * Drives three quiz screens under Robolectric, each built from an intent that carries the
 * two-question list from answered(), and each test first resets and loads the Backend's canned
 * responses. The two time-over tests advance the main looper past the screen's time limit.
 * finishWhenTimeIsOver then clicks the finish dialog's button, and the tests follow the started
 * activity to ActivityQuizResult, where assertScore reads the marks. The report test selects the
 * second question's tab, opens the report dialog from that page, and checks the query sent and the
 * toast shown.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.edu.normebex.R;
import in.edu.normebex.activity.live.ScheduleTest;
import in.edu.normebex.fragment.sp.selfstudy.activity.ChapterTestActivity;
import in.edu.normebex.modal.DailyPractiseTest;
import in.edu.normebex.modal.Question;
import in.edu.normebex.modal.TestSeries;
import standin.Backend;
import standin.Run;

/** Job 17: quizzes run to their result, and the time-over and report dialogs of their screens. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /** Two questions: the first answered right, the second left. */
    static ArrayList<Question> answered() {
        ArrayList<Question> list = new ArrayList<>();
        for (String id : new String[] {"q1", "q2"}) {
            Question q = new Question();
            q.setId(id);
            // Subject s1 and topic t1 become part of the report path
            // /s/s1/t1/q2/reportIssueWithQuestion in the report test.
            q.setSubjectId("s1");
            q.setTopicId("t1");
            q.setTypeText("Single Choice");
            // Only q1 is both submitted and correct, so the result screens are expected to read 1
            // mark out of 2.
            q.setIsSubmitted(id.equals("q1"));
            q.setIsCorrect(id.equals("q1"));
            list.add(q);
        }
        return list;
    }

    static DailyPractiseTest dpp() {
        // Gson sets only id, title and questionIds; id d1 forms the getqtns path and the title is
        // checked on screen.
        return new com.google.gson.Gson().fromJson("{\"id\":\"d1\",\"title\":\"DPP 1\",\"questionIds\":[\"q1\",\"q2\"]}", DailyPractiseTest.class);
    }

    static void finishWhenTimeIsOver(android.app.Activity screen, Duration time) {
        // Advancing the looper by the given duration lets the screen's timer run out; if no
        // fragment tagged finish exists afterwards, over is null and the click below throws.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        // This dialog is found on the framework fragment manager, while the report dialog in the
        // last test is found on the support manager.
        DialogFragment over = (DialogFragment) screen.getFragmentManager().findFragmentByTag("finish");
        over.getDialog().findViewById(R.id.finishbtn).performClick();
    }

    static void assertScore(ActivityQuizResult result, String marks, String max) {
        assertEquals(marks, ((TextView) result.findViewById(R.id.marks)).getText().toString());
        assertEquals(max, ((TextView) result.findViewById(R.id.max_marks)).getText().toString());
    }

    @Test
    public void aQuizRunsToItsResultWhenTimeIsOver() {
        Backend.get().reset().load("{\"GET /m/getquestionjsp\": \"<html><head></head><body></body></html>\"}");
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class,
                new Intent().putExtra("questionList", (Serializable) answered())).setup().get();
        Run.settle();
        // One tab is expected per question in answered().
        assertEquals(2, ((com.google.android.material.tabs.TabLayout) quiz.findViewById(R.id.tabLayout)).getTabCount());

        finishWhenTimeIsOver(quiz, Duration.ofMinutes(10));
        // Robolectric's WebView loads no pages and never calls its client, so the page-finished
        // callback is invoked by hand with the javascript:finishTest URL.
        shadowOf(quiz.webView).getWebViewClient().onPageFinished(quiz.webView, "javascript:finishTest");
        // Expects 1 of 2, since q1 is the only correct question.
        assertScore(ScheduleTest.follow(quiz, ActivityQuizResult.class), "1", "2");
    }

    @Test
    public void allDppTimeOverScoresTheStudentsAnswersAgainstTheDpp() {
        Backend backend = Backend.get().reset().load("{\"GET /repository/dpp/d1/getqtns\": {\"data\": [{\"id\":\"q1\",\"subjectId\":\"s1\","
                + "\"chapterId\":\"c\",\"content\":\"?\",\"type\":\"SINGLE_CHOICE\"},{\"id\":\"q2\",\"subjectId\":\"s1\",\"chapterId\":\"c\","
                + "\"content\":\"?\",\"type\":\"SINGLE_CHOICE\"}]}}");
        ShowAllDppActivity all = Robolectric.buildActivity(ShowAllDppActivity.class, new Intent().putExtra("dpp", dpp())
                .putExtra("questionList", (Serializable) answered())).setup().get();
        Run.settle();
        assertEquals("DPP 1", ((TextView) all.findViewById(R.id.title)).getText().toString());

        finishWhenTimeIsOver(all, Duration.ofMinutes(45));
        ActivityQuizResult result = ScheduleTest.follow(all, ActivityQuizResult.class);
        // Exactly one question fetch for d1 is expected over the whole run, including the
        // time-over finish.
        assertEquals(1, backend.calls("GET /repository/dpp/d1/getqtns").size());
        assertScore(result, "1", "2");
    }

    @Test
    public void theReportDialogSendsTheChosenErrorForItsQuestion() {
        // The path carries q2's subject s1, topic t1 and id, because the second tab is selected
        // below.
        Backend backend = Backend.get().reset().load("{\"POST /s/s1/t1/q2/reportIssueWithQuestion\": {\"success\": true}}");
        TestSeries ts = new com.google.gson.Gson().fromJson("{\"id\":\"ts1\"}", TestSeries.class);
        ChapterTestActivity test = Robolectric.buildActivity(ChapterTestActivity.class, new Intent().putExtra("ts", ts)
                .putExtra("questionList", (Serializable) answered())).setup().get();
        Run.settle();
        ((com.google.android.material.tabs.TabLayout) test.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Half a second of looper time lets the tab change settle before the pager's children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The second child of the pager is taken as q2's page, whose error button opens the report
        // dialog.
        android.view.View page = ((androidx.viewpager.widget.ViewPager) test.findViewById(R.id.numberviewpager)).getChildAt(1);
        page.findViewById(R.id.error).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment report = (androidx.fragment.app.DialogFragment)
                test.getSupportFragmentManager().findFragmentByTag("QuizReportDialogFragment");
        // Choosing qtn_error sends the report, with its fixed URL-encoded content and errorType
        // QUIZ as the query checked below.
        report.getDialog().findViewById(R.id.qtn_error).performClick();
        Run.settle();

        assertEquals("content=there%20has%20been%20some%20error%20in%20the%20question&errorType=QUIZ",
                backend.calls("POST /s/s1/t1/q2/reportIssueWithQuestion").get(0).query);
        assertEquals("Thanks for reporting !!", ShadowToast.getTextOfLatestToast());
    }
}
