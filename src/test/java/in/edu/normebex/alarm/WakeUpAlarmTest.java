/*
 * Walks the wake-up alarm from start to end. The wall's try-now tile opens AlarmActivity, whose
 * own try-now fetches questions and schedules an alarm. The alarm's saved intent is replayed into
 * AlarmReceiver, the ringing AlarmQtnActivity is answered through its JavaScript bridge, and the
 * result screen leads to SetAlarmActivity, whose saved time the wall posts on its next start. Each
 * activity is built by hand from the intent its predecessor started. alarmFor, pageLoaded, USER
 * and Q1 are shared with AlarmRulesTest.
 */
package in.edu.normebex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.service.AlarmActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 32: the wake-up question alarm, from the wall's alarm tile to setting the next alarm. */
@RunWith(RobolectricTestRunner.class)
public class WakeUpAlarmTest {

    /**
     * Course c1 matches the course setUpUser stores and forms the /m/alarmqtns/c1 path.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"currAcademicStudent\":{\"courseId\":\"c1\",\"userClass\":\"XI\"}}";
    /**
     * Q1's content 2 + 2 = ? is what the test looks for in the sendQuestion URL.
     */
    static final String Q1 = "{\"id\":\"q1\",\"subjectId\":\"s1\",\"chapterId\":\"ch1\",\"type\":\"SINGLE_CHOICE\",\"content\":\"2 + 2 = ?\"}";
    static final String Q2 = "{\"id\":\"q2\",\"subjectId\":\"s1\",\"chapterId\":\"ch1\",\"type\":\"SINGLE_CHOICE\",\"content\":\"3 + 3 = ?\"}";

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        ContextUtil.setUpUser(app, "u1", "t1", "c1");
        ContextUtil.setUserOnboarded(app);
        AppController.getInstance().setUser(USER);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void trialAlarmAsksTheFirstUnusedQuestionAndLeadsToSettingTheAlarm() throws Exception {
        Backend backend = Backend.get().reset().load("{\"GET /m/alarmqtns/c1\": {\"data\": [" + Q1 + "," + Q2 + "]}}");
        Activity home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        // Clears activities the wall started while loading, so the next one read is the one the
        // tile opens.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.trynow).performClick();

        AlarmActivity trial = Robolectric.buildActivity(AlarmActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        trial.findViewById(R.id.tv_try_now).performClick();
        Run.settle();
        Backend.Call fetch = backend.calls("GET /m/alarmqtns/c1").get(0);
        // The trial fetch sends the query trail=true and the token t1 from setUpUser in the
        // accessToken header.
        assertEquals("trail=true", fetch.query);
        assertEquals("t1", fetch.header("accessToken"));

        // Replays the alarm the trial scheduled as if it had fired.
        new AlarmReceiver().onReceive(app, alarmFor(AlarmReceiver.class).getSavedIntent());
        AlarmQtnActivity ringing = Robolectric.buildActivity(AlarmQtnActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowWebView web = pageLoaded(ringing);
        // The page HTML is loaded as data and must define submitQuestion, and the question is then
        // passed in through a javascript:sendQuestion( URL that contains Q1's content.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("function submitQuestion()"));
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:sendQuestion(") && web.getLastLoadedUrl().contains("2 + 2 = ?"));

        AlarmQtnActivity.WebAppInterface bridge = (AlarmQtnActivity.WebAppInterface) web.getJavascriptInterface("Android");
        // Q1 is the first unused question, so it is the one offered.
        assertEquals("q1", new JSONObject(bridge.getRecentQuestion()).getString("id"));
        bridge.attemptQuestion("{\"isCorrect\":true}");
        assertTrue(ringing.isFinishing());
        // A correct answer marks Q1 used: column 2 becomes 1.
        assertEquals("1", new DBManager(app).open().fetch().getString(2));
        assertTrue(prefs().getBoolean(app.getString(R.string.alarm_tested), false));

        AlarmQtnResult result = Robolectric.buildActivity(AlarmQtnResult.class, shadowOf(ringing).getNextStartedActivity()).setup().get();
        // With no alarm saved yet, the result screen offers 6 AM.
        assertEquals("Alarm at 6 AM tomorrow", ((TextView) result.findViewById(R.id.alarmtext)).getText().toString());
        result.findViewById(R.id.setalarm).performClick();

        SetAlarmActivity setAlarm = Robolectric.buildActivity(SetAlarmActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        // Saving without touching the picker keeps 06:00.
        setAlarm.findViewById(R.id.save_alarm).performClick();
        assertEquals("Alarm set for 06:00", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getString(app.getString(R.string.alarm_str), "").contains("\"hours\":6"));
        // The scheduled alarm carries alarmId 1.
        assertEquals(1, alarmFor(AlarmReceiver.class).getSavedIntent().getIntExtra("alarmId", 0));

        // The wall reports the saved time.
        backend.load("{\"POST /m/updatealarmdates\": {\"success\": true}}");
        // Building the wall again is what posts the saved time.
        Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup();
        Run.settle();
        JSONObject report = new JSONObject(backend.calls("POST /m/updatealarmdates").get(0).body);
        // The ints are joined without padding, so 6 and 0 read 6:0.
        assertEquals("6:0", report.getInt("hours") + ":" + report.getInt("minutes"));
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /** The PendingIntent of the latest alarm scheduled for a receiver. */
    static ShadowPendingIntent alarmFor(Class<?> receiver) {
        AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowPendingIntent found = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            ShadowPendingIntent pending = shadowOf(alarm.operation);
            // Later matches overwrite earlier ones, so the last alarm in the scheduled list wins;
            // a saved intent without a component would throw here.
            if (receiver.getName().equals(pending.getSavedIntent().getComponent().getClassName())) {
                found = pending;
            }
        }
        return found;
    }

    /** Waits for the page the activity loads on its own thread, then lets it finish loading. */
    static ShadowWebView pageLoaded(AlarmQtnActivity activity) throws InterruptedException {
        WebView webView = activity.findViewById(R.id.questionwebview);
        ShadowWebView web = shadowOf(webView);
        // Polls up to 200 times 10 ms apart, about two seconds, idling the main looper each time
        // so work posted from the activity's thread runs; it stops once a WebViewClient is set.
        for (int i = 0; i < 200 && web.getWebViewClient() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no client appeared in that time this throws; the load is then finished by hand, since
        // the WebView loads nothing here.
        web.getWebViewClient().onPageFinished(webView, "file:///android_asset/.");
        return web;
    }
}
