/*
 * Drives the wake-up alarm end to end under Robolectric: each test stores a question through
 * DBManager, delivers an intent to AlarmReceiver, builds the activity the receiver started, and
 * then acts on the page's "Android" bridge or on the activity lifecycle. signedIn runs before
 * every test and registers the default alarm sound with the shadow media player, so the ringing
 * screen's player can be given that URI, and the tests later read the player's shadow state.
 * Scheduling is checked through WakeUpAlarmTest.alarmFor, and the stored alarm is read back as a
 * JSON array from the app's shared preferences.
 */
package in.edu.normebex.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.service.AlarmActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** The rules the wake-up alarm rests on: which question rings, wrong answers, the daily alarm. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {

    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // The third value, c1, is the course segment of the question path that the refused-fetch
        // test loads, "GET /m/alarmqtns/c1".
        ContextUtil.setUpUser(app, "u1", "t1", "c1");
        AppController.getInstance().setUser(WakeUpAlarmTest.USER);
        // The shadow player accepts only data sources it has media info for; this entry gives the
        // default alarm URI a 60000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_ALARM_ALERT_URI),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Delivers the alarm as the system would, then takes the intent the receiver started from the
     * app's queue of started activities and runs it through setup, so the page exists before the
     * caller waits for it to load.
     */
    AlarmQtnActivity ring(Intent alarm) {
        new AlarmReceiver().onReceive(app, alarm);
        return Robolectric.buildActivity(AlarmQtnActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void withEveryQuestionUsedTheAlarmStopsAndCloses() throws Exception {
        // The only stored question is inserted with 1, where the other tests use 0; with that
        // value, loading the page alone must finish the screen and stop the sound.
        new DBManager(app).open().insert(WakeUpAlarmTest.Q1, 1);

        AlarmQtnActivity ringing = ring(new Intent().putExtra("testing", true));
        WakeUpAlarmTest.pageLoaded(ringing);

        assertTrue(ringing.isFinishing());
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(ringing.player).getState());
    }

    @Test
    public void aWrongAnswerKeepsTheQuestionAndTheAlarm() throws Exception {
        new DBManager(app).open().insert(WakeUpAlarmTest.Q1, 0);
        AlarmQtnActivity ringing = ring(new Intent().putExtra("testing", true));
        AlarmQtnActivity.WebAppInterface bridge = (AlarmQtnActivity.WebAppInterface)
                WakeUpAlarmTest.pageLoaded(ringing).getJavascriptInterface("Android");

        // Only the isCorrect field is sent; after a false answer, the stored row's third column
        // must still read "0" and the player must still be started.
        bridge.attemptQuestion("{\"isCorrect\":false}");

        assertEquals("Wrong Answer!! try again buddy !!", ShadowToast.getTextOfLatestToast());
        assertFalse(ringing.isFinishing());
        assertEquals("0", new DBManager(app).open().fetch().getString(2));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ringing.player).getState());
    }

    /** A loading dialog that the page shows from its own thread goes again when the page hides it. */
    @Test
    public void thePagesLoadingDialogGoesWhenThePageHidesIt() throws Exception {
        new DBManager(app).open().insert(WakeUpAlarmTest.Q1, 0);
        AlarmQtnActivity.WebAppInterface bridge = (AlarmQtnActivity.WebAppInterface)
                WakeUpAlarmTest.pageLoaded(ring(new Intent().putExtra("testing", true))).getJavascriptInterface("Android");
        // Both bridge calls run on a separate thread, as page script calls would; joining it and
        // then idling the main looper lets any work they posted to the main thread run before the
        // dialog is checked.
        Thread page = new Thread(() -> {
            bridge.showDialog("Loading...");
            bridge.hideProgressDialog();
        });
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Leaving the ringing screen without answering releases its player, so nothing loops on unseen. */
    @Test
    public void leavingTheRingingScreenReleasesThePlayer() throws Exception {
        new DBManager(app).open().insert(WakeUpAlarmTest.Q1, 0);
        new AlarmReceiver().onReceive(app, new Intent().putExtra("testing", true));
        ActivityController<AlarmQtnActivity> ringing = Robolectric.buildActivity(AlarmQtnActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        WakeUpAlarmTest.pageLoaded(ringing.get());

        // END is the shadow player's state after release, and the controller must reach it through
        // the full pause, stop and destroy sequence.
        ringing.pause().stop().destroy();

        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing.get().player).getState());
    }

    @Test
    public void theDailyAlarmRingsForItsTimeAndIsMarkedRangAndStopped() throws Exception {
        new DBManager(app).open().insert(WakeUpAlarmTest.Q1, 0);
        SetAlarmActivity setAlarm = Robolectric.buildActivity(SetAlarmActivity.class,
                new Intent(app, SetAlarmActivity.class).putExtra("testing", true)).setup().get();
        TimePicker picker = setAlarm.findViewById(R.id.alarm_time_picker);
        picker.setHour(7);
        picker.setMinute(30);
        setAlarm.findViewById(R.id.save_alarm).performClick();

        // alarmFor finds the alarm that the save scheduled for AlarmReceiver, and its saved intent
        // is the one rung here, so the test cannot pass unless saving scheduled something.
        AlarmQtnActivity ringing = ring(WakeUpAlarmTest.alarmFor(AlarmReceiver.class).getSavedIntent());
        ((AlarmQtnActivity.WebAppInterface) WakeUpAlarmTest.pageLoaded(ringing).getJavascriptInterface("Android"))
                .attemptQuestion("{\"isCorrect\":true}");
        // A correct answer makes the ringing activity start the result screen, which is built from
        // that started intent.
        AlarmQtnResult result = Robolectric.buildActivity(AlarmQtnResult.class, shadowOf(ringing).getNextStartedActivity()).setup().get();

        assertEquals("Alarm at 7:30 tomorrow", ((TextView) result.findViewById(R.id.alarmtext)).getText().toString());
        // The alarm is stored as a JSON array string under the alarm_str key in the preference
        // file, and its first entry is the alarm just set.
        JSONObject stored = new JSONArray(app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.alarm_str), null)).getJSONObject(0);
        assertTrue(stored.getBoolean("rang") && stored.getBoolean("stopped") && stored.getBoolean("networkCall"));

        // A new time keeps that report pending and is flagged to be reported too.
        result.findViewById(R.id.setalarm).performClick();
        // Only the hour is set on the new picker; the checks below expect hours to become 8 while
        // rang, stopped and networkCall stay true.
        SetAlarmActivity change = Robolectric.buildActivity(SetAlarmActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        ((TimePicker) change.findViewById(R.id.alarm_time_picker)).setHour(8);
        change.findViewById(R.id.save_alarm).performClick();
        stored = new JSONArray(app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.alarm_str), null)).getJSONObject(0);
        assertEquals(8, stored.getInt("hours"));
        assertTrue(stored.getBoolean("rang") && stored.getBoolean("stopped") && stored.getBoolean("networkCall"));
    }

    @Test
    public void aRefusedQuestionFetchShowsTheServersMessage() {
        // A 400 status with a message body for this course's question path; the toast must show
        // that message, and alarmFor must find no alarm left scheduled.
        Backend.get().reset().load("{\"GET /m/alarmqtns/c1\": {\"@status\": 400, \"@body\": {\"message\": \"No questions for your course yet\"}}}");
        AlarmActivity trial = Robolectric.buildActivity(AlarmActivity.class, new Intent(app, AlarmActivity.class)).setup().get();

        trial.findViewById(R.id.tv_try_now).performClick();
        // The check waits for Run.settle(), because the toast comes from the backend's response to
        // the try-now click.
        Run.settle();

        assertEquals("No questions for your course yet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, WakeUpAlarmTest.alarmFor(AlarmReceiver.class));
    }
}
