/*
 * Drives practice for a user without premium or trial. The first test goes from the dashboard's
 * practise row to the topic stats screen and the question screen. There it answers, bookmarks and
 * reports a question through the bridge and buttons, then pauses and quits, which posts the gems
 * earned. The second test marks the subject chapterLevel so that practice covers a whole chapter:
 * the tracker is fetched for all its topics and questions are fetched by chapter id. Each step
 * checks the recorded request and the texts the next screen shows.
 */
package in.edu.normebex.fragment.sp.selfstudy.activity;

import static in.edu.normebex.fragment.sp.selfstudy.SelfStudyRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SelfStudyDashboardActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.PractiseTabActivityV2;
import standin.Backend;
import standin.Run;

@RunWith(RobolectricTestRunner.class)
public class PractiseTest {

    /**
     * q7, medium difficulty and single choice with answer b, is what both difficulty routes
     * return.
     */
    static final String QUESTION = "{\"id\":\"q7\",\"subjectId\":\"s1\",\"chapterId\":\"c1\",\"topicId\":\"t1\",\"type\":\"SINGLE_CHOICE\","
            + "\"difficulty\":\"MEDIUM\",\"content\":\"Which is a vector?\",\"options\":[{\"id\":\"a\",\"content\":\"Speed\"},{\"id\":\"b\",\"content\":\"Velocity\"}],"
            + "\"solution\":{\"solution\":\"Velocity has a direction\",\"answer\":\"b\"}}";

    @Test
    public void homePractiseRowLeadsToQuestionsThatAreAnsweredBookmarkedReportedAndSaved() throws Exception {
        // Topic t1's tracker already holds q1 and q2 right and q3 wrong, with 90000 of time spent.
        // These values feed the stats screen and the question counter.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE + ", \"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /sp/topic/t1.json\": {\"id\":\"t1\",\"title\":\"Motion\",\"chapterId\":\"c1\",\"subjectId\":\"s1\"},"
                + "\"GET /m/sp/limitedtopictracker/t1\": {\"data\":{\"practiseRightAnswered\":[\"q1\",\"q2\"],\"practiseWrongAnswered\":[\"q3\"],\"practiseTimeSpent\":90000}},"
                + "\"GET /questionsBydifficulty/t1/MEDIUM\": {\"data\":" + QUESTION + "},"
                + "\"POST /m/answerquestion/t1/q7\": {\"success\":true},"
                + "\"POST /s/bookmark/q7\": {\"success\":true},"
                + "\"POST /s/s1/t1/q7/reportIssueWithQuestion\": {\"success\":true},"
                + "\"POST /practise/addgems\": {\"success\":true}"
                + "}");
        signIn();
        // Android decodes the app's answer sound; Robolectric's player needs its length told
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://in.edu.normebex/raw/sound1")), new ShadowMediaPlayer.MediaInfo(800, 0));
        SelfStudyDashboardActivity dashboard = openDashboard();
        // Each child of the practise layout is one topic, and the first is t1.
        ViewGroup practise = dashboard.findViewById(R.id.practiselayout);
        assertEquals("Motion", text(practise.getChildAt(0), R.id.title));
        practise.getChildAt(0).findViewById(R.id.practise).performClick();

        PractiseTabActivityV2 stats = follow(dashboard, PractiseTabActivityV2.class);
        assertEquals("8%", text(stats.getWindow().getDecorView(), R.id.percentbartext));
        // The expected figures line up with the tracker: two right of three answered, and 90000
        // spread over three questions is 30000, that is 30 seconds if the time is in milliseconds.
        assertEquals("66.0 %", text(stats.getWindow().getDecorView(), R.id.accuracy));
        assertEquals("30 sec/Q", text(stats.getWindow().getDecorView(), R.id.qtn_speed));
        stats.findViewById(R.id.startPractise).performClick();

        PractiseActivityNew questions = follow(stats, PractiseActivityNew.class);
        WebView page = questions.findViewById(R.id.questionwebview);
        // Robolectric's WebView loads nothing, so the page-finished callback that makes the
        // activity fetch its question is fired by hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/.");
        Run.settle();
        // Three questions are already in the tracker, so q7 is numbered 4.
        assertEquals("4. ", text(questions.getWindow().getDecorView(), R.id.questioncount));
        assertEquals("Single Choice", text(questions.getWindow().getDecorView(), R.id.type));

        // The bridge receives the question JSON with the student's answer and flags added, as the
        // page script would send it.
        JSONObject answered = new JSONObject(QUESTION).put("studentAns", "b").put("isSubmitted", true).put("isCorrect", true);
        ((PractiseActivityNew.WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).attemptQuestion(answered.toString());
        Run.settle();
        // The answer post carries a JSON body holding the answer and whether it was correct.
        JSONObject sent = new JSONObject(backend.calls("POST /m/answerquestion/t1/q7").get(0).body);
        assertEquals("b", sent.getString("answer"));
        assertTrue(sent.getBoolean("correct"));
        assertEquals(View.VISIBLE, questions.findViewById(R.id.suggestion_layout).getVisibility());
        // q7 joins the two right answers already in the tracker, which makes three.
        assertEquals(3, AppController.getInstance().getTopicTracker().getPractiseRightAnswered().size());

        questions.findViewById(R.id.bookmark).performClick();
        Run.settle();
        // Tapping bookmark posts with bookmark=true in the query.
        assertEquals("bookmark=true", backend.calls("POST /s/bookmark/q7").get(0).query);

        questions.findViewById(R.id.error).performClick();
        Run.settle();
        // The report dialog is a support DialogFragment found by its tag. Its question-error
        // choice posts the report with errorType PRACTISE.
        Dialog report = ((DialogFragment) questions.getSupportFragmentManager().findFragmentByTag("PraciseReportDialogFragment")).getDialog();
        report.findViewById(R.id.qtn_error).performClick();
        Run.settle();
        assertEquals("content=there%20has%20been%20some%20error%20in%20the%20question&errorType=PRACTISE",
                backend.calls("POST /s/s1/t1/q7/reportIssueWithQuestion").get(0).query);
        assertEquals("Thanks for reporting !!", ShadowToast.getTextOfLatestToast());

        questions.findViewById(R.id.pauseButton).performClick();
        // The pause button starts the pause screen, which is read before quitting.
        PractisePauseActivity pause = follow(questions, PractisePauseActivity.class);
        assertEquals("1", text(pause.getWindow().getDecorView(), R.id.gemcount));
        assertEquals("12", text(pause.getWindow().getDecorView(), R.id.percentText));
        // A correct count of 3 matches the tracker after q7 was added.
        assertEquals("3", text(pause.getWindow().getDecorView(), R.id.correctCount));
        pause.findViewById(R.id.quitPractise).performClick();
        Run.settle();
        // Quitting posts the session's gems together with the topic id and title.
        assertEquals("coins=1&topicId=t1&title=Motion", backend.calls("POST /practise/addgems").get(0).query);
        assertEquals(9, shadowOf(pause).getResultCode());
    }

    /**
     * A subject flagged chapterLevel practises a whole chapter instead of a single topic.
     */
    @Test
    public void chapterLevelSubjectPractisesTheWholeChapter() {
        // The replace adds chapterLevel to the subject only, since its url value is the one place
        // that string appears. If COURSE changes that text, the flag is left out without any
        // error.
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /sp/jee.json\": " + COURSE.replace("\"url\":\"physics\",", "\"url\":\"physics\",\"chapterLevel\":true,") + ","
                + "\"GET /m/sp/studentperformance/\": " + PERFORMANCE + ","
                + "\"GET /m/sp/limitedtracker/c1\": {\"data\":[{\"practiseRightAnswered\":[\"q1\"]},{\"practiseRightAnswered\":[\"q2\"],\"practiseWrongAnswered\":[\"q3\"]}]},"
                + "\"GET /questionsBydifficulty/c1/MEDIUM\": {\"data\":" + QUESTION + "}"
                + "}");
        signIn();
        SelfStudyDashboardActivity dashboard = openDashboard();
        row((RecyclerView) dashboard.findViewById(R.id.subjects_recycler), 0).performClick();
        SelfStudyChapterActivity chapters = follow(dashboard, SelfStudyChapterActivity.class);
        View chapter = row((RecyclerView) chapters.findViewById(R.id.recycler_view), 0);
        // For a chapterLevel subject the chapter row offers practice where a test would otherwise
        // be.
        assertEquals("Practise", text(chapter, R.id.testText));
        chapter.findViewById(R.id.chapter_test).performClick();

        PractiseTabActivity stats = follow(chapters, PractiseTabActivity.class);
        // The chapter tracker is asked with every topic id of the chapter as a repeated parameter.
        assertEquals("topicIds=t1&topicIds=t2", backend.calls("GET /m/sp/limitedtracker/c1").get(0).query);
        assertEquals("8%", text(stats.getWindow().getDecorView(), R.id.percentbartext));
        stats.findViewById(R.id.startPractise).performClick();

        PractiseActivityNew questions = follow(stats, PractiseActivityNew.class);
        WebView page = questions.findViewById(R.id.questionwebview);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/.");
        Run.settle();
        // Questions are fetched once, by the chapter id rather than by a topic id.
        assertEquals(1, backend.calls("GET /questionsBydifficulty/c1/MEDIUM").size());
        // The three answers across both topics again number the next question 4.
        assertEquals("4. ", text(questions.getWindow().getDecorView(), R.id.questioncount));
    }
}
