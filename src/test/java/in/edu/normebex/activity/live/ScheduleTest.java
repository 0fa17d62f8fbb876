/*
 * Starts from the LIVE tab that LiveDashboardTest.openLiveTab returns and follows its buttons into
 * the timetable, the weekly schedule and a tuition's schedule, checking each screen's request,
 * texts and the activity its rows or buttons start. follow reads the intent an activity started,
 * checks its target and builds that activity from the same intent, so each screen gets the extras
 * the previous one set. The expected dates come from at, which formats in the machine's zone.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import in.edu.normebex.R;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.activity.sp.YourScheduleActivity;
import in.edu.normebex.modal.CalenderEvent;
import standin.Backend;
import standin.Run;

/** Job 14: the schedules the LIVE tab opens, and a class from them opening LiveClassActivity. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * One event from 1700000000000 to 1700003600000, a span of 3,600,000 ms that the tuition
     * schedule shows as "1h"; the same reply serves both the not-started list and tuition t1's
     * events.
     */
    static final String EVENTS = "{\"data\": [{\"id\":\"e2\",\"title\":\"Optics\",\"pkgTitle\":\"Year long\",\"status\":\"NOT_STARTED\","
            + "\"startTime\":1700000000000,\"endTime\":1700003600000,\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}],"
            + "\"userEmb\":{\"id\":\"t9\",\"firstName\":\"Ravi\"}}]}";

    /** A time as the screens format it, in this machine's zone. */
    public static String at(String pattern, long millis) {
        // SimpleDateFormat without a zone or locale uses the machine's defaults, as the screens
        // do, so the expected strings match wherever the tests run.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(millis));
    }

    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started intent must target the expected class before the activity is built from it.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        Run.settle();
        return activity;
    }

    @Test
    public void weeklyScheduleTimetableAndTuitionScheduleOpenFromTheLiveTab() {
        Backend backend = Backend.get().reset().load(LiveDashboardTest.DATA)
                .load("{\"GET /pagination/events/not-started\": " + EVENTS + ", \"GET /events/t1\": " + EVENTS + "}");
        LiveClassDashboardFragmentV2 live = LiveDashboardTest.openLiveTab(2021);

        // v_timetable opens TimetableActivity, which must carry the type YEAR_LONG.
        live.requireView().findViewById(R.id.v_timetable).performClick();
        TimetableActivity timetable = follow(live.requireActivity(), TimetableActivity.class);
        assertEquals("YEAR_LONG", timetable.getType());

        // The upcoming button makes the first not-started request, so the weekly screen's own
        // request is the second call to that path, index 1.
        live.v_upcomingBtn.performClick();
        Run.settle();
        live.allSchedule.performClick();
        WeeklyScheduleActivity weekly = follow(live.requireActivity(), WeeklyScheduleActivity.class);
        assertEquals("pagination=true&targetYear=2021", backend.calls("GET /pagination/events/not-started").get(1).query);
        List<String> texts = Run.visibleTexts(weekly.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(List.of(at("dd MMM", 1700000000000L), "Optics", "Physics | XI |", "Year long", "Ravi")));
        ((ViewGroup) weekly.findViewById(R.id.listid)).getChildAt(0).performClick();
        assertEquals("e2", ((CalenderEvent) shadowOf(weekly).getNextStartedActivity().getSerializableExtra("data")).getId());

        // watchbtn on the tuition card opens the schedule for tuition t1, which fetches GET
        // /events/t1 once.
        live.requireView().findViewById(R.id.watchbtn).performClick();
        YourScheduleActivity schedule = follow(live.requireActivity(), YourScheduleActivity.class);
        assertEquals(1, backend.calls("GET /events/t1").size());
        texts = Run.visibleTexts(schedule.findViewById(R.id.ll_specialClasses));
        // The special-classes list shows exactly the title, the start time formatted as "dd MMM |
        // hh:mm a", and the duration.
        assertEquals(List.of("Optics", at("dd MMM | hh:mm a", 1700000000000L), "1h"), texts);
        // v_play opens LiveClassActivity with eventId "t1", the tuition's id, not the event's id
        // e2.
        schedule.findViewById(R.id.v_play).performClick();
        Intent open = shadowOf(schedule).getNextStartedActivity();
        assertEquals(LiveClassActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t1", open.getStringExtra("eventId"));
    }
}
