/*
 * Tests for the class screen that a LIVE tab row opens, and for the screens reached from it. event
 * builds one class JSON for a given status and start; openFromLiveTab opens the home's LIVE tab
 * through LiveDashboardTest.openLiveTab, clicks the class card and uses ScheduleTest.follow to get
 * the started LiveClassActivity. The upcoming-class test checks the countdown, enrolment and
 * reminder. The completed-class test walks homework, solution, revision and the DPP screens in
 * turn. The last two tests build the class summary and the demo-booked screens directly.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.edu.normebex.EventBroadcastReceiver;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassDashboardFragmentV2;
import in.edu.normebex.activity.live.LiveDashboardTest;
import in.edu.normebex.activity.live.ScheduleTest;
import in.edu.normebex.modal.MediaEmb;
import standin.Backend;
import standin.Run;

/** Job 15: the class screen a LIVE tab row opens, and the screens it opens in turn. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {

    /**
     * The class lasts 3600000 ms (shown as "1h"); notifyList has one id (shown as "1 Students
     * Enrolled"). The lectures are one MEDIA and one DPP item, and tracking points at homework h1.
     */
    static String event(String status, long start) {
        return "{\"id\":\"e1\",\"title\":\"Kinematics\",\"status\":\"" + status + "\",\"startTime\":" + start + ",\"endTime\":" + (start + 3600000)
                + ",\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}],\"userEmb\":{\"firstName\":\"Ravi\",\"description\":\"IIT alumnus\"},"
                + "\"notifyList\":[\"u7\"],\"liveClassEmb\":{\"homeworkUrl\":\"https://media.example/hw.pdf\",\"homeworkSolutionUrl\":\"https://media.example/sol.pdf\"},"
                + "\"lectureModelEmb\":{\"lecturesList\":[{\"id\":\"m1\",\"type\":\"MEDIA\"},{\"id\":\"d1\",\"type\":\"DPP\"}],\"itemTracking\":[{\"homeworkId\":\"h1\"}]}}";
    }

    static LiveClassActivity openFromLiveTab(String status, long start) {
        LiveClassDashboardFragmentV2 live = LiveDashboardTest.openLiveTab(2021);
        // Clicking the card starts the class screen, and follow builds that started activity so
        // its views can be checked.
        live.requireView().findViewById(R.id.v_eventcard).performClick();
        return ScheduleTest.follow(live.requireActivity(), LiveClassActivity.class);
    }

    @Test
    public void anUpcomingClassShowsTeacherAndCountdownAndEnrols() {
        // Starts three hours from now, so by the time the screen draws the countdown is just under
        // that, which is why the timer must match "2:59:" followed by any seconds.
        long start = System.currentTimeMillis() + 3 * 3600000L;
        // This class overrides DATA's class list, so the card clicked is this event.
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA)
                .load("{\"GET /liveclasses\": {\"data\": [" + event("NOT_STARTED", start) + "]}}");
        LiveClassActivity screen = openFromLiveTab("NOT_STARTED", start);

        List<String> texts = Run.visibleTexts(screen.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(List.of("Ravi", "IIT alumnus", "Kinematics", "Class XI", "1h", "1 Students Enrolled")));
        assertTrue(((TextView) screen.findViewById(R.id.v_timer)).getText().toString().matches("2:59:\\d\\d"));

        screen.findViewById(R.id.v_enrollNow).performClick();
        Run.settle();
        assertEquals("eventId=e1", backend.calls("GET /event/notifyme").get(0).query);
        // After the notify-me request, the button text changes to "ENROLLED".
        assertEquals("ENROLLED", ((TextView) screen.findViewById(R.id.v_enrollNow)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.v_yes).performClick();
        AlarmManager alarms = (AlarmManager) screen.getSystemService(Context.ALARM_SERVICE);
        // The reminder fires at the class start passed to event, not at a fixed time.
        assertEquals(start, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(EventBroadcastReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        screen.findViewById(R.id.ll_liveHomework).performClick();
        // Homework of a class that has not finished only shows a toast and opens nothing.
        assertEquals("Please wait for the class to complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCompletedClassOpensHomeworkSolutionReviseAndTheDpp() {
        // Responses cover the tracking of h1, the media and DPP lookups, the DPP questions and the
        // page that renders a question.
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA).load("{"
                + "\"GET /liveclasses\": {\"data\": [" + event("COMPLETED", 1700000000000L) + "]},"
                + "\"POST /homework/h1/gettracking\": {\"data\": {\"homeworkId\":\"h1\",\"dppTracking\":{\"qassessment\":[]}}},"
                + "\"GET /getmediamaterial/getbyids\": {\"data\": [{\"url\":\"https://media.example/f.png\",\"mediaType\":\"FLASH\"}]},"
                + "\"GET /s/getdppsbyids\": {\"data\": [{\"id\":\"d1\",\"title\":\"DPP 1\",\"questionIds\":[\"q1\"]}]},"
                + "\"GET /homework/h1/getdppquestions\": {\"data\": [{\"id\":\"q1\",\"subjectId\":\"s\",\"chapterId\":\"c\","
                + "\"content\":\"2+2?\",\"type\":\"SINGLE_CHOICE\"}]},"
                + "\"GET /m/getquestionjsp\": \"<html><head></head><body></body></html>\"}");
        LiveClassActivity screen = openFromLiveTab("COMPLETED", 1700000000000L);
        assertEquals("Watch Replay", ((TextView) screen.findViewById(R.id.v_enrollNow)).getText().toString());
        // With COMPLETED status the main button offers the replay, and with tracking for h1 loaded
        // the DPP button reads "Resume Dpp".
        assertEquals("Resume Dpp", ((TextView) screen.findViewById(R.id.v_startDpp)).getText().toString());

        screen.findViewById(R.id.ll_liveHomework).performClick();
        // Homework and solution each open the PDF viewer with the URL from liveClassEmb as the
        // "url" extra.
        assertEquals("https://media.example/hw.pdf", ScheduleTest.follow(screen, ViewPdfActivity.class).getIntent().getStringExtra("url"));
        screen.findViewById(R.id.ll_liveHomeworkSolution).performClick();
        assertEquals("https://media.example/sol.pdf", ScheduleTest.follow(screen, ViewPdfActivity.class).getIntent().getStringExtra("url"));

        screen.findViewById(R.id.v_reviseNow).performClick();
        Run.settle();
        // Only the MEDIA lecture's id m1 is asked for, with a trailing ampersand after it; the DPP
        // id d1 is not in this query.
        assertEquals("materialIds=m1&", backend.calls("GET /getmediamaterial/getbyids").get(0).query);
        ReviseTabbedActivity revise = ScheduleTest.follow(screen, ReviseTabbedActivity.class);
        // The media list reaches the revise screen as a Serializable extra; the unchecked cast
        // assumes a List of MediaEmb.
        assertEquals("FLASH", ((List<MediaEmb>) revise.getIntent().getSerializableExtra("media")).get(0).getMediaType());
        // One media item gives the revise screen exactly one fragment.
        assertEquals(1, revise.getSupportFragmentManager().getFragments().size());

        screen.findViewById(R.id.v_startDpp).performClick();
        Run.settle();
        StartDPPActivity start = ScheduleTest.follow(screen, StartDPPActivity.class);
        // The count comes from the DPP's questionIds, which holds one id.
        assertEquals("No of Questions : 1", ((TextView) start.findViewById(R.id.v_dppQueCount)).getText().toString());
        start.findViewById(R.id.v_startDPP).performClick();
        Run.settle();
        // Starting the DPP fetches the questions for homework h1 by id, and the first question is
        // labelled "1. Single Choice".
        assertEquals("questionIds=q1", backend.calls("GET /homework/h1/getdppquestions").get(0).query);
        DppActivity dpp = ScheduleTest.follow(start, DppActivity.class);
        assertTrue(Run.visibleTexts(dpp.findViewById(android.R.id.content)).contains("1. Single Choice"));
    }

    @Test
    public void classSummaryShowsTheTrackedLectureAndItsHomework() {
        Backend backend = Backend.get().reset().load("{"
                + "\"GET /s/lecture/e1/trackingbyevent\": {\"data\": [{\"id\":\"k1\",\"subjectTitle\":\"Physics\",\"chapterTitle\":\"Motion\","
                + "\"moduleTitle\":\"Kinematics I\",\"lectureModuleId\":\"lm1\",\"itemTracking\":{\"i1\":{\"title\":\"Vectors\",\"homeworkId\":\"h1\"}}}]},"
                + "\"GET /s/homework/getlistbyids\": {\"data\": [{\"id\":\"h1\",\"description\":\"Solve set A\",\"dueDate\":1700000000000}]}}");
        // The session runs from 0 to 5400000 ms, 90 minutes, which the summary shows as "1: 30
        // HRS" before the start date.
        String event = "{\"id\":\"e1\",\"startTime\":1700000000000,\"classSession\":{\"sessionStartTime\":0,\"sessionEndTime\":5400000}}";
        ClassSummary summary = org.robolectric.Robolectric.buildActivity(ClassSummary.class, new Intent().putExtra("event",
                new com.google.gson.Gson().fromJson(event, in.edu.normebex.modal.CalenderEvent.class))).setup().get();
        Run.settle();

        // The homework ids come from the tracked lecture's itemTracking, with a trailing ampersand
        // after each id.
        assertEquals("homeworkIds=h1&", backend.calls("GET /s/homework/getlistbyids").get(0).query);
        List<String> texts = Run.visibleTexts(summary.findViewById(android.R.id.content));
        // The expected date is formatted by ScheduleTest.at, so the expected text follows whatever
        // time zone the test runs in.
        assertTrue(texts.toString(), texts.containsAll(List.of("1: 30 HRS | " + ScheduleTest.at("dd MMM", 1700000000000L), "Physics", "Motion", "Kinematics I", "Vectors", "Solve set A")));
    }

    @Test
    public void demoBookedDialsTheInstitute() {
        DemoBookedActivity booked = org.robolectric.Robolectric.buildActivity(DemoBookedActivity.class).setup().get();
        // Calling uses ACTION_DIAL, which opens the dialer with the number and needs no call
        // permission.
        booked.findViewById(R.id.call_us).performClick();
        Intent dial = shadowOf(booked).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The scheme-specific part of the tel URI is the bare number that the test expects.
        assertEquals("+910000000000", dial.getData().getSchemeSpecificPart());
    }
}
