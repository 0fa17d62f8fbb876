/*
 * Tests for the LIVE tab of the home and for the two standalone dashboard screens, run under
 * Robolectric. Each test loads canned JSON responses into Backend keyed by method and path, signs
 * a user in through ContextUtil and AppController, and builds the screen. It calls Run.settle so
 * queued requests and their callbacks finish, then reads visible texts, recorded calls, dialogs,
 * alarms and started intents. openLiveTab is the shared entry point, and LiveClassTest reuses it
 * along with DATA. A test must reset Backend before it loads data, so that responses and recorded
 * calls from an earlier test are not seen.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.EventBroadcastReceiver;
import in.edu.normebex.R;
import in.edu.normebex.activity.sp.MembershipActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 13: the LIVE tab of the home, as the home attaches it. */
@RunWith(RobolectricTestRunner.class)
public class LiveDashboardTest {

    /**
     * Format string for the signed-in user; %d takes the target year, and openLiveTab(0) gives a
     * user with no target year, which the year-dialog test relies on.
     */
    public static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"targetYear\":%d,\"freeLiveMinutesLeft\":900000,"
            + "\"freeLiveMinutesUsed\":300000,\"currAcademicStudent\":{\"signedUpFor\":\"IIT_JEE\",\"courseId\":\"c1\",\"userClass\":\"XI\"}}";
    /**
     * Default responses: one live class whose end is 5400000 ms after its start (90 minutes, shown
     * as "1h 30m"), one tuition, one banner and a successful notify-me.
     */
    public static final String DATA = "{"
            + "\"GET /liveclasses\": {\"data\": [{\"id\":\"e1\",\"title\":\"Kinematics\",\"status\":\"NOT_STARTED\",\"startTime\":1700000000000,"
            + "\"endTime\":1700005400000,\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}],\"userEmb\":{\"firstName\":\"Ravi\"}}]},"
            + "\"GET /tuitions\": {\"data\": [{\"id\":\"t1\",\"teacherName\":\"Meena\",\"subjectEmbs\":[{\"title\":\"Chemistry\"}]}]},"
            + "\"GET /m/getbanners\": {\"data\": {\"mobBanners\": [{\"id\":\"b1\",\"url\":\"https://media.example/b1.png\"}]}},"
            + "\"GET /event/notifyme\": {\"success\": true}}";

    /** Opens the home on its LIVE tab for a user with the given target year; returns the tab. */
    public static LiveClassDashboardFragmentV2 openLiveTab(int targetYear) {
        // The user's id and token go into the application context before the activity is built,
        // because the activity reads them during setup.
        Context ctx = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(ctx, "u1", "tok", "c1");
        // commit writes the preference at once rather than in the background, so the flag is
        // stored before the activity below reads it.
        ctx.getSharedPreferences(ctx.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putBoolean(ctx.getString(R.string.show_intro), true).commit();
        // The target year is put into the user JSON here, and the tab's requests are expected to
        // carry it as a query parameter.
        AppController.getInstance().setUser(String.format(USER, targetYear));
        // The "type" extra of "LIVE" makes the home attach the LIVE tab; setup runs create, start
        // and resume.
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class,
                new Intent().putExtra("type", "LIVE")).setup().get();
        // Without settling, the fragment may not yet have its responses, and the tests would read
        // empty lists.
        Run.settle();
        // The home's fragment manager can hold other fragments as well, so the list is scanned for
        // the first LiveClassDashboardFragmentV2.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveClassDashboardFragmentV2) return (LiveClassDashboardFragmentV2) f;
        }
        // A home without a LIVE fragment fails the calling test at once, instead of returning
        // null.
        throw new AssertionError("no LIVE tab");
    }

    @Test
    public void liveTabShowsTheServersClassesAndNotifyMeSetsTheReminder() {
        // backend is kept so the test can inspect the requests that were made.
        Backend backend = Backend.get().reset().load(DATA);
        LiveClassDashboardFragmentV2 live = openLiveTab(2021);

        List<String> texts = Run.visibleTexts(live.requireView());
        // The list is passed as the failure message so a mismatch shows every visible text;
        // containsAll ignores order and any extra texts.
        assertTrue(texts.toString(), texts.containsAll(List.of("10  mins", "Kinematics", "1h 30m", "Ravi | Physics | XI",
                "Notify me", "Meena | XI & XII", "Chemistry")));
        // DATA has a single banner, so the view pager is expected to hold exactly one page.
        assertEquals(1, live.v_viewPager.getAdapter().getCount());
        // The token set by ContextUtil.setUpUser is expected in the accessToken header of the
        // first request.
        assertEquals("tok", backend.calls("GET /liveclasses").get(0).header("accessToken"));

        // v_enroll is the "Notify me" button; its request must have finished before the query is
        // checked, hence the settle.
        live.requireView().findViewById(R.id.v_enroll).performClick();
        Run.settle();
        assertEquals("eventId=e1", backend.calls("GET /event/notifyme").get(0).query);
        // Confirming the dialog is what schedules the reminder; the alarm is checked only after
        // this click.
        ShadowDialog.getLatestDialog().findViewById(R.id.v_yes).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) live.requireContext().getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm queued, so getNextScheduledAlarm below still
        // finds the same alarm; it fires at the class's startTime, 1700000000000.
        assertEquals(1700000000000L, alarms.peekNextScheduledAlarm().triggerAtTime);
        // getSavedIntent recovers the Intent wrapped in the alarm's PendingIntent, so it can be
        // checked and delivered by hand.
        Intent reminder = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(EventBroadcastReceiver.class.getName(), reminder.getComponent().getClassName());
        // The receiver is invoked directly with the saved intent, the same way the alarm would
        // deliver it, and is expected to post exactly one notification.
        new EventBroadcastReceiver().onReceive(live.requireContext(), reminder);
        NotificationManager nm = (NotificationManager) live.requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // The upgrade button starts MembershipActivity; getNextStartedActivity returns the intent
        // that startActivity recorded.
        live.requireView().findViewById(R.id.upgrade).performClick();
        assertEquals(MembershipActivity.class.getName(),
                shadowOf(live.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dashboard screen's own "notify me" sets the reminder for the class's start. */
    @Test
    public void theDashboardScreensReminderIsSetForTheClassStart() {
        // The same DATA is used, but the standalone dashboard activity is built directly, without
        // the home or openLiveTab.
        Backend.get().reset().load(DATA);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok", "c1");
        AppController.getInstance().setUser(String.format(USER, 2021));
        LiveClassDashboardActivityV2 dashboard = Robolectric.buildActivity(LiveClassDashboardActivityV2.class).setup().get();
        Run.settle();

        dashboard.findViewById(R.id.v_enroll).performClick();
        Run.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.v_yes).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE));
        // getNextScheduledAlarm removes the alarm it returns; here only its trigger time, the
        // class's start, is checked.
        assertEquals(1700000000000L, alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void withoutATargetYearTheYearDialogSavesTheChosenYearFirst() {
        // The saved-year response carries the user as a JSON string, so the 2022 user's quotes are
        // escaped before it is embedded.
        Backend backend = Backend.get().reset().load(DATA).load("{\"POST /savetargetyear\": {\"data\": \""
                + String.format(USER, 2022).replace("\"", "\\\"") + "\"}}");
        LiveClassDashboardFragmentV2 live = openLiveTab(0);
        // With a target year of 0 the tab asks for a year first and makes no class request.
        assertEquals(0, backend.calls("GET /liveclasses").size());

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enjoy).performClick();
        // Pressing the confirm button before picking a year only shows a toast and sends nothing.
        assertEquals("Please select a target year", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.calls("POST /savetargetyear").size());
        // v_22 picks 2022; the confirm click then posts the year, and the returned user replaces
        // the stored one.
        dialog.findViewById(R.id.v_22).performClick();
        dialog.findViewById(R.id.enjoy).performClick();
        Run.settle();

        assertEquals("targetYear=2022", backend.calls("POST /savetargetyear").get(0).query);
        assertTrue(AppController.getInstance().getUser_2().contains("\"targetYear\":2022"));
        // Classes are loaded once the year is saved, and the dialog is expected to close.
        assertEquals(1, backend.calls("GET /liveclasses").size());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void emptyListsShowTheNoClassAndNoTuitionMessages() {
        // Both lists come back empty, so each list's empty-state view should be shown.
        Backend.get().reset().load("{\"GET /liveclasses\": {\"data\": []}, \"GET /tuitions\": {\"data\": []}}");
        LiveClassDashboardFragmentV2 live = openLiveTab(2021);

        assertEquals(View.VISIBLE, live.noclassToday.getVisibility());
        assertEquals(View.VISIBLE, live.errorRegular.getVisibility());
    }

    @Test
    public void theOlderDashboardShowsTodaysCardUpcomingAndRecentClassesAndTuitions() {
        // The older dashboard also loads the paginated event lists, which are layered on top of
        // DATA.
        Backend backend = Backend.get().reset().load(DATA).load("{"
                + "\"GET /pagination/events\": {\"data\": [{\"id\":\"e3\",\"title\":\"Waves\",\"pkgTitle\":\"Year long\",\"startTime\":1700000000000,"
                + "\"userEmb\":{\"firstName\":\"Nila\"}}]},"
                + "\"GET /pagination/events/not-started\": {\"data\": [{\"id\":\"e4\",\"title\":\"Optics\",\"pkgTitle\":\"Year long\","
                + "\"startTime\":1700000000000,\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}]}]}}");
        // The older dashboard is built without the home, so the user is set up directly here.
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok", "c1");
        AppController.getInstance().setUser(String.format(USER, 2021));
        in.edu.normebex.activity.sp.LiveClassDashboard dashboard =
                Robolectric.buildActivity(in.edu.normebex.activity.sp.LiveClassDashboard.class).setup().get();
        Run.settle();

        // The first tab's label is checked as the screen renders it for the "Year long" package.
        assertEquals("Year Long Course", ((com.google.android.material.tabs.TabLayout) dashboard.findViewById(R.id.tabLayout))
                .getTabAt(0).getText().toString());
        List<String> texts = Run.visibleTexts(dashboard.findViewById(android.R.id.content));
        // "Physics | XI |" comes from the not-started class e4, which has no teacher, so its line
        // is expected to end with a separator.
        assertTrue(texts.toString(), texts.containsAll(List.of("Kinematics", "1h 30m", "Physics", "Ravi", "Meena", "Nila", "Optics", "Physics | XI |")));
        assertEquals("tok", backend.calls("GET /pagination/events").get(0).header("accessToken"));
    }

    @Test
    public void aStudentOf2022GetsThatYearsClassesAndTuitions() {
        Backend backend = Backend.get().reset().load(DATA);
        openLiveTab(2022);
        // A 2022 user's year reaches both the class and the tuition request as the only query
        // parameter.
        assertEquals("targetYear=2022", backend.calls("GET /liveclasses").get(0).query);
        assertEquals("targetYear=2022", backend.calls("GET /tuitions").get(0).query);
    }

    @Test
    public void aClassWithoutATeacherIsListedWithTheClassesAfterIt() {
        // The first class has no userEmb, so it has no teacher name; the second class has one.
        Backend.get().reset().load(DATA).load("{\"GET /liveclasses\": {\"data\": ["
                + "{\"id\":\"e1\",\"title\":\"Kinematics\",\"status\":\"NOT_STARTED\",\"startTime\":1700000000000,\"endTime\":1700005400000,"
                + "\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}]},"
                + "{\"id\":\"e2\",\"title\":\"Optics\",\"status\":\"NOT_STARTED\",\"startTime\":1700000000000,\"endTime\":1700005400000,"
                + "\"userClass\":\"XI\",\"subjectEmbs\":[{\"title\":\"Physics\"}],\"userEmb\":{\"firstName\":\"Ravi\"}}]}}");
        LiveClassDashboardFragmentV2 live = openLiveTab(2021);

        List<String> texts = Run.visibleTexts(live.requireView());
        // The class without a teacher is expected to render as "| Physics | XI", with the class
        // after it still listed.
        assertTrue(texts.toString(), texts.containsAll(List.of("| Physics | XI", "Optics", "Ravi | Physics | XI")));
    }
}
