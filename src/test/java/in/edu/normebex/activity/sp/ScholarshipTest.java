/*
 * Checks the scholarship SDK screens and the popup that leads to them, reading the SDK's output
 * through sdkText as the text of the first child of its container. popUp signs a user in and
 * stores a phone and the class X in shared preferences. It then fires PopUpReceiver with a popup
 * type, asserts that the started activity is PopPocketMoney, and builds it from that intent. The
 * tests click the button for each type and check where it leads and with what extras. The last
 * test sets the user through AppController instead and hosts the SDK in DemoActivity and in
 * AuroScholarFragment.
 */
package in.edu.normebex.activity.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.live.DemoActivity;
import in.edu.normebex.activity.live.ScheduleTest;
import in.edu.normebex.fragment.sp.selfstudy.AuroScholarFragment;
import in.edu.normebex.service.PopUpReceiver;
import in.edu.normebex.util.ContextUtil;

/** Job 19: the scholarship SDK's screens and the pocket-money popup that opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScholarshipTest {

    /**
     * Class XI here, while popUp stores X; the expected texts show which source each screen reads:
     * X appears as 10, XI unchanged in DemoActivity, and XI as 11 in the fragment.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"phone\":\"9000000001\",\"currAcademicStudent\":{\"userClass\":\"XI\"}}";

    static String sdkText(View container) {
        // Assumes the container is a ViewGroup whose first child is a TextView, otherwise the
        // casts throw ClassCastException.
        return ((TextView) ((ViewGroup) container).getChildAt(0)).getText().toString();
    }

    /** The popup the receiver's alarm opens, with what sign-in stored. */
    static PopPocketMoney popUp(String type) {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtil.setUpUser(app, "u1", "tok", "c1");
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.user_phone), "9000000001").putString(app.getString(R.string.user_class), "X").commit();
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new java.util.ArrayList<>());   // the app is not in front when the alarm fires
        new PopUpReceiver().onReceive(app, new Intent(app, PopUpReceiver.class).putExtra("popUpType", type));
        // getNextStartedActivity consumes the recorded intent, so it is read once and reused.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(PopPocketMoney.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(PopPocketMoney.class, shown).setup().get();
    }

    @Test
    public void thePocketMoneyPopupOpensTheScholarshipScreen() {
        PopPocketMoney popup = popUp("POCKETMONEY");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.pocketmoneylayout).getVisibility());
        AlarmManager alarms = (AlarmManager) popup.getSystemService(Context.ALARM_SERVICE);
        // The popup schedules another alarm whose saved intent keeps the same popUpType.
        assertEquals("POCKETMONEY", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("popUpType"));

        popup.findViewById(R.id.ll_startEarning).performClick();
        AuroScholarActivity scholarship = ScheduleTest.follow(popup, AuroScholarActivity.class);
        // The class stored as X in popUp reaches the SDK as 10.
        assertEquals("Scholarship for 9000000001, class 10", sdkText(scholarship.findViewById(R.id.home_container)));
        scholarship.onBackPressed();
        // Pressing back on the scholarship screen starts AppLaunchActivity.
        assertEquals(AppLaunchActivity.class.getName(), shadowOf(scholarship).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theQuestionPopupOpensTheQuestionOfTheDay() {
        PopPocketMoney popup = popUp("QUESTION");
        assertEquals(View.VISIBLE, popup.findViewById(R.id.qtn_day_layout).getVisibility());
        popup.findViewById(R.id.ll_qtnEarning).performClick();
        Intent page = shadowOf(popup).getNextStartedActivity();
        assertEquals(ActivityWebview.class.getName(), page.getComponent().getClassName());
        // The URL ends with the course id c1 that setUpUser stored in popUp.
        assertEquals("https://learning.example/dialyquestion/c1", page.getStringExtra("url"));
    }

    @Test
    public void demoActivityAndTheFragmentHostTheSdkForTheStoredUser() {
        AppController.getInstance().setUser(USER);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals("Scholarship for 9000000001, class XI", sdkText(demo.findViewById(R.id.your_placeholder)));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AuroScholarFragment fragment = new AuroScholarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs whatever the fragment queued after commitNow before its text
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The fragment shows the stored class XI as 11, while DemoActivity above shows it
        // unchanged.
        assertEquals("Scholarship for 9000000001, class 11", sdkText(fragment.requireView().findViewById(R.id.frame)));
    }
}
