/*
 * Drives the notification and pop-up broadcast receivers through the alarms that opening
 * LiveClassBaseActivityV2 schedules, under Robolectric, with Backend answering the app's HTTP
 * requests. Each test starts from a signed-in, onboarded user stored through ContextUtil and
 * AppController. A test opens the activity and lets requests and the main looper finish with
 * Run.settle. It then finds a receiver's alarm with alarmFor and fires the receiver by hand with
 * that alarm's saved intent. Results are read from Robolectric's shadows of NotificationManager,
 * AlarmManager and the started activities, and from the requests Backend recorded.
 */
package in.edu.normebex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.sp.PopPocketMoney;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 33: the background notifications and the pop-up, from the alarms the wall arms. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundNotificationsTest {

    /**
     * Minimal user JSON whose id u1 and course c1 match the values stored by setUpUser below.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"currAcademicStudent\":{\"courseId\":\"c1\",\"userClass\":\"XI\"}}";

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInAtHome() {
        // Stores user u1, access token t1 and course c1. The notification fetch is later expected
        // to carry t1 in its accessToken header.
        ContextUtil.setUpUser(app, "u1", "t1", "c1");
        ContextUtil.setUserOnboarded(app);
        AppController.getInstance().setUser(USER);
    }

    @Test
    public void receiverPostsTwoRecentNotificationsReportsThemAndRunsAgainInTwoHours() {
        // Three notifications are served, but only two are expected to be posted and reported; n3,
        // the last one, is the one left out.
        Backend backend = Backend.get().reset().load("{\"GET /m/recentnotifications\": {\"data\": ["
                + "{\"id\":\"n1\",\"notifyType\":\"BLOG\",\"notifyTitle\":\"New blog\",\"text\":\"Read it\",\"blogUrl\":\"https://blog.example/1\"},"
                + "{\"id\":\"n2\",\"notifyType\":\"POSTS\",\"notifyTitle\":\"New post\",\"text\":\"See it\",\"objectId\":\"p2\"},"
                + "{\"id\":\"n3\",\"notifyType\":\"NEWS\",\"notifyTitle\":\"Later\",\"text\":\"Next time\"}]}}");
        // Setting up this activity is what arms the receivers' alarms. Settling lets its requests
        // finish before the alarm is looked up.
        Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup();
        Run.settle();
        ShadowAlarmManager.ScheduledAlarm armed = alarmFor(NotificationReceiver.class);

        // The receiver is called directly with the intent stored in the alarm's PendingIntent.
        // Settling again lets the fetch, the posting and the reports complete.
        new NotificationReceiver().onReceive(app, shadowOf(armed.operation).getSavedIntent());
        Run.settle();

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        // Inflates the notification's custom RemoteViews into a throwaway parent, so its title and
        // description TextViews can be read.
        View shown = posted.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("New blog", ((TextView) shown.findViewById(R.id.notificationTitle)).getText().toString());
        assertEquals("Read it", ((TextView) shown.findViewById(R.id.notificationDesc)).getText().toString());
        // Tapping the notification must open AppLaunchActivity, with the notification type and
        // blog URL carried as extras.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(AppLaunchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("BLOG", open.getStringExtra("notifyType"));
        assertEquals("https://blog.example/1", open.getStringExtra("blogUrl"));

        List<Backend.Call> reports = backend.calls("POST /m/notify/receivedlist");
        assertEquals(2, reports.size());
        // Volley's dispatchers send the two reports in either order.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("notifyId=n1&userId=u1", "notifyId=n2&userId=u1")),
                new java.util.TreeSet<>(java.util.Arrays.asList(reports.get(0).query, reports.get(1).query)));
        assertEquals("t1", backend.calls("GET /m/recentnotifications").get(0).header("accessToken"));
        // The receiver reschedules itself. The new alarm must fall within one minute (60000 ms) of
        // two hours (7200000 ms) from now, which leaves room for the time the test itself took.
        long inTwoHours = alarmFor(NotificationReceiver.class).triggerAtTime - System.currentTimeMillis();
        assertTrue(Math.abs(inTwoHours - 7200000) < 60000);
    }

    @Test
    public void popUpOpensTheQuestionOfTheDayWhenTheAppIsNotInFront() {
        // No routes are loaded, so any request the activity makes gets a 404; this test needs only
        // the alarms.
        Backend.get().reset();
        Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup();
        Run.settle();
        ShadowAlarmManager.ScheduledAlarm question = alarmFor(PopUpReceiver.class);
        assertTenOClock(question.triggerAtTime);
        // The process is moved out of the foreground before the receiver fires. Earlier started
        // activities are cleared so that getNextStartedActivity can return only the pop-up.
        inBackground();
        shadowOf(app).clearNextStartedActivities();

        new PopUpReceiver().onReceive(app, shadowOf(question.operation).getSavedIntent());

        Intent popUp = shadowOf(app).getNextStartedActivity();
        assertEquals(PopPocketMoney.class.getName(), popUp.getComponent().getClassName());
        assertEquals("QUESTION", popUp.getStringExtra("popUpType"));
        // Building the pop-up from that intent checks that QUESTION shows the question-of-the-day
        // layout and hides the pocket-money one.
        PopPocketMoney shown = Robolectric.buildActivity(PopPocketMoney.class, popUp).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.qtn_day_layout).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.pocketmoneylayout).getVisibility());
        // After the receiver has run, the latest PopUpReceiver alarm must still be at 10:00.
        assertTenOClock(alarmFor(PopUpReceiver.class).triggerAtTime);
    }

    @Test
    public void popUpStaysAwayWhileTheAppIsInFront() {
        // Nothing here moves the process to the background, so the receiver must start no
        // activity.
        Intent intent = new Intent(app, PopUpReceiver.class).putExtra("popUpType", "QUESTION");

        new PopUpReceiver().onReceive(app, intent);

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    void inBackground() {
        // Replaces Robolectric's list of running processes with a single entry for this app at
        // service importance, which is below foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The question of the day pops up at the next 10:00. */
    static void assertTenOClock(long triggerAtMillis) {
        // Converts the time in the JVM's default zone, so the 10:00 check depends on the zone the
        // run uses.
        ZonedDateTime at = Instant.ofEpochMilli(triggerAtMillis).atZone(ZoneId.systemDefault());
        assertEquals("10:00", String.format("%02d:%02d", at.getHour(), at.getMinute()));
        // The hour and minute check alone would accept any later day; this bound keeps the alarm
        // within one day (24 × 3600000 ms) from now.
        assertTrue(triggerAtMillis - System.currentTimeMillis() <= 24 * 3600000L);
    }

    /** The latest alarm scheduled for a receiver. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Keeps the last matching alarm in the list Robolectric returns, and stays null when no
        // alarm targets the receiver.
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                found = alarm;
            }
        }
        return found;
    }
}
