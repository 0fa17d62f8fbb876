/*
 * Exercises the older home screens under Robolectric. Each test stores a user with seed (or clears
 * it), loads Backend routes, builds a screen and settles its requests. It then checks views,
 * recorded calls and the intents the screen starts, read one at a time with next. delivered sends
 * an intent through a Parcel so a screen opens with only what survives that trip, and animate
 * advances the main looper while drawing so that drawer slides finish.
 */
package in.edu.normebex.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionAnswerV2;
import in.edu.normebex.R;
import in.edu.normebex.activity.auth.ActivityAllSet;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.activity.sp.LiveClassActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 8: the older homes SliderActivity, SliderActivityV2, SliderActivityTest and CompleteActivity. */
@RunWith(RobolectricTestRunner.class)
public class SliderHomesTest {

    /**
     * A class XI IIT_JEE student u1 on course c1, the same ids that seed puts into ContextUtil.
     */
    static final String JEE_USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"phone\":\"9000000001\","
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";
    /**
     * A BLOG post p1 with two loves from other users, four answers and a thumbnail; the like
     * counts below start from its loveCount of 2.
     */
    static final String POST = "{\"id\":\"p1\",\"type\":\"BLOG\",\"title\":\"Newton's laws\",\"question\":\"Read this\","
            + "\"loveCount\":2,\"lovedByUserIds\":[\"u7\",\"u8\"],\"answersCount\":4,\"askedByUserFirstName\":\"Physics Club\",\"thumbUrl\":\"https://media.example/t.png\"}";

    static void seed(String user) {
        // Stores the user JSON. The next call sets user id u1, access token tok1 and course c1,
        // which the tests expect requests to carry.
        AppController.getInstance().setUser(user);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
    }

    /** What Android hands the next screen: the intent through a parcel. */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // Writes the intent and reads it back, so anything that cannot be parcelled is lost as on
        // a real launch. setDataPosition(0) rewinds before the read, and recycle returns the
        // parcel to the pool.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static Intent next(Activity activity) {
        // Removes and returns the next started intent, so repeated calls walk through them in
        // order and return null once none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sliderActivityV2ShowsTheFeedBannerAndBadgeAndSendsItsActions() {
        seed(JEE_USER);
        // The alarm_str preference holds the alarm list that the home sends to updatealarmdates.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication()
                .getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.alarm_str), "[{\"code\":1,\"hours\":6}]").commit();
        Backend backend = Backend.get().reset().load("{\"GET /discussion/userposts/0\": {\"data\": [" + POST + "]},"
                + "\"GET /nextliveclass\": {\"data\": {\"id\": \"e1\", \"status\": \"STARTED\", \"title\": \"Optics\", \"userEmb\": {\"firstName\": \"Mr Rao\"}}},"
                + "\"GET /m/notifications/unreadcount\": {\"data\": 5},"
                + "\"GET /m/updatealarmdates\": {\"success\": true},"
                + "\"POST /df/question/love/p1\": {\"success\": true},"
                + "\"POST /discussion/trackposts/p1\": {\"success\": true}}");

        SliderActivityV2 home = Robolectric.buildActivity(SliderActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderActivityV2.class)).setup().get();
        Run.settle();

        // The stored [{"code":1,"hours":6}] is sent form-encoded as the alarmStr parameter.
        assertEquals("alarmStr=%5B%7B%22code%22%3A1%2C%22hours%22%3A6%7D%5D", backend.calls("GET /m/updatealarmdates").get(0).query);
        assertEquals("5", ((TextView) home.findViewById(R.id.notification_count)).getText().toString());
        // Built from the live event's teacher first name and title. The space before the closing
        // parenthesis is part of the expected text.
        assertEquals("Mr Rao is LIVE (Optics )", ((TextView) home.findViewById(R.id.suggtitle)).getText().toString());
        home.findViewById(R.id.suggbtn).performClick();
        Intent live = next(home);
        assertEquals(LiveClassActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("e1", live.getStringExtra("eventId"));

        home.findViewById(R.id.doubts_layout).performClick();
        Intent doubts = next(home);
        assertEquals(LiveClassBaseActivity.class.getName(), doubts.getComponent().getClassName());
        assertEquals("DOUBTS", doubts.getStringExtra("type"));

        ViewGroup feed = home.findViewById(R.id.articlelayout);
        assertEquals(1, feed.getChildCount());
        View card = feed.getChildAt(0);
        List<String> texts = Run.visibleTexts(card);
        // "2 likes" comes from loveCount 2 and "4 answered" from answersCount 4. The message
        // prints the list if the check fails.
        assertTrue(texts.toString(), texts.containsAll(List.of("Physics Club", "Newton's laws", "Read this", "2 likes", "4 answered")));
        card.findViewById(R.id.likelayout).performClick();
        Run.settle();
        // Liking adds one to the shown count: 2 becomes 3.
        assertTrue(Run.visibleTexts(card).contains("3 likes"));
        assertEquals("tok1", backend.calls("POST /df/question/love/p1").get(0).header("accessToken"));
    }

    @Test
    public void aPostEditedOnItsAnswerScreenIsRedrawnOnReturn() {
        seed(JEE_USER);
        Backend.get().reset().load("{\"GET /discussion/userposts/0\": {\"data\": [" + POST + "]},"
                + "\"POST /df/question/love/p1\": {\"success\": true}}");
        ActivityController<SliderActivityV2> controller = Robolectric.buildActivity(SliderActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderActivityV2.class)).setup();
        SliderActivityV2 home = controller.get();
        Run.settle();
        View card = ((ViewGroup) home.findViewById(R.id.articlelayout)).getChildAt(0);

        card.findViewById(R.id.commentlayout).performClick();
        Intent open = next(home);
        assertEquals(DiscussionAnswerV2.class.getName(), open.getComponent().getClassName());
        // Pausing and stopping the home puts it behind the answer screen, as launching that screen
        // would.
        controller.pause().stop();
        // The answer screen is opened from the parcelled copy, as Android would deliver the
        // intent.
        DiscussionAnswerV2 answers = Robolectric.buildActivity(DiscussionAnswerV2.class, delivered(open)).setup().get();
        Run.settle();
        answers.findViewById(R.id.item_article).findViewById(R.id.likelayout).performClick();
        Run.settle();
        // Restart and resume bring the home back. The same card view is checked below, so it must
        // be redrawn in place.
        controller.restart().resume();

        // The like made on the answer screen shows on the home card as 2 + 1 = 3, with the unlike
        // control now visible.
        assertEquals("3 Loved", ((TextView) card.findViewById(R.id.lovecount)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.unlikelayout).getVisibility());
        assertEquals("4 comments", ((TextView) card.findViewById(R.id.commentcount)).getText().toString());
    }

    /** Coming back from the drawer's live classes opens no alarm screen: only the permission screens lead there. */
    @Test
    public void returningFromLiveClassesOpensNoAlarmScreen() {
        seed(JEE_USER);
        Backend.get().reset().load("{\"GET /discussion/userposts/0\": {\"data\": []}}");
        SliderActivityV2 home = Robolectric.buildActivity(SliderActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderActivityV2.class)).setup().get();
        Run.settle();
        ((NavigationView) home.findViewById(R.id.nav_slider_view)).getMenu().performIdentifierAction(R.id.nav_extraclass, 0);
        ShadowActivity.IntentForResult live = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LiveClassBaseActivity.class.getName(), live.intent.getComponent().getClassName());
        // Cleared so that the null check below concerns only what handling the result starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A cancelled result with no data, as when the user backs out of live classes.
        shadowOf(home).receiveResult(live.intent, Activity.RESULT_CANCELED, null);

        assertNull(next(home));
    }

    /**
     * A class XI user with no course chosen.
     */
    static final String XI_USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"currAcademicStudent\":{\"userClass\":\"XI\"}}";

    @Test
    public void sliderActivityAsksForTheCourseThenShowsItsTiles() {
        seed(XI_USER);
        // Only cJ (IIT_JEE) and cN (NEET) are offered. The savecourse route answers with JEE_USER
        // as a JSON string, which quoted builds.
        Backend backend = Backend.get().reset().load("{\"GET /m/getcourses\": {\"data\": ["
                + "{\"id\": \"cJ\", \"title\": \"IIT_JEE\", \"userClasses\": [\"XI\", \"XII\"]},"
                + "{\"id\": \"cN\", \"title\": \"NEET\", \"userClasses\": [\"XI\"]}]},"
                + "\"POST /m/savecourse\": {\"user\": " + quoted(JEE_USER) + "}}");
        Intent fromCourses = new Intent(RuntimeEnvironment.getApplication(), ActivityAllSet.class).putExtra("courseId", "cJ");
        ActivityAllSet allSet = Robolectric.buildActivity(ActivityAllSet.class, fromCourses).setup().get();
        allSet.findViewById(R.id.continueBtn).performClick();
        Intent intent = next(allSet);
        assertEquals("YES", intent.getStringExtra("FIRST_TIME"));

        SliderActivity home = Robolectric.buildActivity(SliderActivity.class, intent).setup().get();
        Run.settle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enjoy).performClick();
        // Confirming with no course picked only shows a toast.
        assertEquals("Please select a course", ShadowToast.getTextOfLatestToast());
        // ll_eng picks the engineering course, cJ, whose userClasses include XI.
        dialog.findViewById(R.id.ll_eng).performClick();
        dialog.findViewById(R.id.enjoy).performClick();
        Run.settle();

        Backend.Call save = backend.calls("POST /m/savecourse").get(0);
        // The saved course pairs the user's class XI with the chosen id cJ.
        assertEquals("userClass=XI&courseId=cJ", save.query);
        assertEquals("ANDROID", save.header("ApiClient"));
        assertEquals(false, dialog.isShowing());
        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        assertEquals("Engineering", ((TextView) nav.getHeaderView(0).findViewById(R.id.course)).getText().toString());
        // For this course the live classes tile is shown and the self-study tile hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.liveClassesLayout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.selfstudylayout).getVisibility());
        home.findViewById(R.id.live_classes).performClick();
        Intent live = next(home);
        assertEquals(LiveClassBaseActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("LIVE", live.getStringExtra("type"));
        // FIRST_TIME=YES is passed on to the live classes screen.
        assertEquals("YES", live.getStringExtra("FIRST_TIME"));
    }

    @Test
    public void sliderActivityDrawerOpensItsScreensAndLogsOut() {
        seed(JEE_USER);
        Backend.get().reset();
        SliderActivity home = Robolectric.buildActivity(SliderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderActivity.class).putExtra("FIRST_TIME", "NO")).setup().get();
        Run.settle();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.v_imgDrawer).performClick();
        // The drawer only reaches its open state once its slide has run enough frames.
        animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.v_imgDrawer).performClick();
        animate(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        assertEquals("Asha", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_doubt, 0);
        Intent doubts = next(home);
        assertEquals(LiveClassBaseActivity.class.getName(), doubts.getComponent().getClassName());
        assertEquals("DOUBTS", doubts.getStringExtra("type"));
        nav.getMenu().performIdentifierAction(R.id.nav_extraclass, 0);
        ShadowActivity.IntentForResult live = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LiveClassBaseActivity.class.getName(), live.intent.getComponent().getClassName());
        // The live classes screen is started for a result with request code 1.
        assertEquals(1, live.requestCode);

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_yes).performClick();
        assertNull(AppController.getInstance().getUser_2());
        assertTrue(home.isFinishing());
        assertEquals(PhoneVerificationActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void sliderActivityV2FetchesTheProfileWhenNoneIsStoredAndRunsItsDrawer() {
        // With no stored user, the screen must fetch the profile before anything else.
        AppController.getInstance().setUser(null);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        // The profile route answers with the user as a JSON string and an empty appConfig.
        Backend backend = Backend.get().reset().load("{\"GET /m/androidversion/profile\": {\"appConfig\": {}, \"user\": " + quoted(JEE_USER) + "},"
                + "\"GET /discussion/userposts/0\": {\"data\": []}}");

        SliderActivityV2 home = Robolectric.buildActivity(SliderActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderActivityV2.class)).setup().get();
        Run.settle();

        assertEquals("tok1", backend.calls("GET /m/androidversion/profile").get(0).header("accessToken"));
        // The feed is requested exactly once.
        assertEquals(1, backend.calls("GET /discussion/userposts/0").size());
        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        assertEquals("Asha", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.v_imgDrawer).performClick();
        animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.v_imgDrawer).performClick();
        animate(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        nav.getMenu().performIdentifierAction(R.id.nav_selfstudy, 0);
        Intent videos = next(home);
        assertEquals(LiveClassBaseActivityV2.class.getName(), videos.getComponent().getClassName());
        assertEquals("SELFSTUDY", videos.getStringExtra("type"));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_yes).performClick();
        assertNull(AppController.getInstance().getUser_2());
        assertEquals(PhoneVerificationActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void sliderActivityTestOpensSelfStudyWhenTheStudentIsDraggedToTheCorner() {
        seed(JEE_USER);
        SliderActivityTest home = Robolectric.buildActivity(SliderActivityTest.class).setup().get();
        View student = home.findViewById(R.id.take_photo);
        RelativeLayout.LayoutParams start = (RelativeLayout.LayoutParams) student.getLayoutParams();
        // The start margins are recorded so the test can check that the view returns to them.
        int left = start.leftMargin;
        int top = start.topMargin;

        // Presses just inside the view's starting position, 10 px past its margins.
        student.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 10, top + 10, 0));
        // Moves and releases at (610, 60), the corner this test expects to open self study.
        student.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 610, 60, 0));
        student.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 610, 60, 0));

        assertEquals(SelfStudyDashboardActivity.class.getName(), next(home).getComponent().getClassName());
        // After the drop the view is back at its starting left margin.
        assertEquals(left, ((RelativeLayout.LayoutParams) student.getLayoutParams()).leftMargin);
    }

    @Test
    public void completeActivityReturnsOk() {
        CompleteActivity complete = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        complete.findViewById(R.id.btnGoBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertTrue(complete.isFinishing());
    }

    static String quoted(String json) {
        // Escapes each double quote and wraps the result in quotes, so a JSON object can sit
        // inside another as a string: {"id":"u1"} becomes "{\"id\":\"u1\"}". Backslashes are not
        // escaped, so the input must contain none.
        return "\"" + json.replace("\"", "\\\"") + "\"";
    }

    /** Lets a drawer's slide run: it moves on as the window is drawn. */
    static void animate(Activity activity) {
        // A 480x800 ARGB_8888 bitmap gives the window's decor view something to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms, about 960 ms of main-looper time, with a draw after each so the
        // drawer's slide moves on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }
}
