/*
 * Covers the newer home screen as the launch screen opens it with a stored session. openHome
 * answers the launch profile and each tab's first request, follows AppLaunchActivity to the home
 * intent and builds that home. The tests then check the five tabs, the notification badge, the
 * coin count, the screens the top bar and the drawer start, the tab chosen by a type extra, the
 * one-time intro guides, and logout. shownPage, guides and next read state back from the running
 * activity.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionFragment;
import in.edu.normebex.R;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.activity.launch.AppLaunchActivity;
import in.edu.normebex.activity.launch.NotificationActivity;
import in.edu.normebex.activity.profile.HowItWorksActivity;
import in.edu.normebex.activity.profile.LeaderBoardActivity;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.activity.profile.StudentProfileActivity;
import in.edu.normebex.activity.sp.MessageListFragmentV2;
import in.edu.normebex.fragment.sp.WallFragmentv2;
import in.edu.normebex.fragment.sp.selfstudy.fragment.SelfStudyHomeFragment;
import in.edu.normebex.util.ContextUtil;
import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import standin.Backend;
import standin.Run;

/** Job 7: the home LiveClassBaseActivityV2, reached as AppLaunchActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * walletAmount 120 is shown as 120.0 in the coin count, and courseId c1 is why GET /sp/c1.json
     * is among the tab routes.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"walletAmount\":120,"
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";

    /** The first requests of the tabs' fragments, answered empty. */
    static final String TABS = "\"GET /discussion/userposts/0\": {\"data\": []},"
            + "\"GET /df/questionbytype/UNANSWERED/0\": {\"data\": []},"
            + "\"GET /chatgroups\": {\"data\": []},"
            + "\"GET /referral/winners\": {\"data\": []},"
            + "\"GET /df/question/myquestioncount\": {\"data\": {}},"
            + "\"GET /sp/c1.json\": {},"
            + "\"POST /s/messages/u1/getthreads\": {\"data\": []}";

    /** Starts the app with a stored session and follows it to the home screen. */
    static LiveClassBaseActivityV2 openHome(Backend backend) {
        // The profile's user is embedded as a quoted JSON string, and appConfig gives the student
        // Android version.
        backend.load("{" + TABS + ","
                + "\"GET /getinstitute/Extraclass\": {\"videoIntroUrl\": \"\"},"
                + "\"GET /m/androidversion/profile\": {\"appConfig\": {\"STUDENT\": {\"ANDROID\": {\"version\": \"36\"}}}, "
                + "\"user\": " + quoted(USER) + "}}");
        ContextUtil.setUserOnboarded(RuntimeEnvironment.getApplication());
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class).setup().get();
        Run.settle();
        // The extra 1600 ms lets any timed step of the launch screen run before its started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Run.settle();
        Intent home = shadowOf(launch).getNextStartedActivity();
        LiveClassBaseActivityV2 activity = Robolectric.buildActivity(LiveClassBaseActivityV2.class, home).setup().get();
        Run.settle();
        return activity;
    }

    /**
     * Escapes quotes so a JSON object can sit inside JSON as a string value; for example, {"a":1}
     * becomes "{\"a\":1}".
     */
    static String quoted(String json) {
        return "\"" + json.replace("\"", "\\\"") + "\"";
    }

    /**
     * Only the decor view's direct children are scanned, in child order, so the first entry is the
     * earliest guide added.
     */
    static List<GuideView> guides(LiveClassBaseActivityV2 activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<GuideView> found = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof GuideView) {
                found.add((GuideView) decor.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * Relies on the pager adapter's fragment tag android:switcher, then the pager id, then the
     * position; it returns null if that page was never created.
     */
    static Fragment shownPage(LiveClassBaseActivityV2 activity) {
        ViewPager pager = activity.findViewById(R.id.liveviewpager);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.liveviewpager + ":" + pager.getCurrentItem());
    }

    /** Lets a drawer's slide run: it moves on as the window is drawn. */
    static void animate(android.app.Activity activity) {
        // Sixty 16 ms steps cover about a second, and each one draws the window onto an offscreen
        // 480 by 800 bitmap.
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Throws if no activity was started, which makes a missing navigation fail the test.
     */
    static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsTabsBadgeAndCoinsAndOpensItsScreens() {
        // The unread count 3 is the number the badge must show.
        Backend backend = Backend.get().reset().load("{\"GET /m/notifications/unreadcount/v2\": {\"data\": 3}}");
        LiveClassBaseActivityV2 home = openHome(backend);

        TabLayout tabs = home.findViewById(R.id.tabs);
        // Five tabs exist and the wall page shows first; the loop then selects each tab by index
        // and checks the page class at that position.
        assertEquals(5, tabs.getTabCount());
        assertTrue(shownPage(home) instanceof WallFragmentv2);
        Class<?>[] pages = {LiveClassDashboardFragmentV2.class, DiscussionFragment.class, WallFragmentv2.class,
                SelfStudyHomeFragment.class, MessageListFragmentV2.class};
        for (int i = 0; i < pages.length; i++) {
            tabs.getTabAt(i).select();
            Run.settle();
            assertEquals(pages[i], shownPage(home).getClass());
        }

        assertEquals("3", ((TextView) home.findViewById(R.id.notification_count)).getText().toString());
        // The unread count request sends the stored token tok1 as its accessToken header.
        assertEquals("tok1", backend.calls("GET /m/notifications/unreadcount/v2").get(0).header("accessToken"));
        assertEquals("120.0", ((TextView) home.findViewById(R.id.gemscount)).getText().toString());

        home.findViewById(R.id.coinslayout).performClick();
        assertEquals(LeaderBoardActivity.class.getName(), next(home));
        home.findViewById(R.id.profileImage).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the user as JSON in its user extra.
        assertTrue(profile.getStringExtra("user").contains("\"Asha\""));
        home.findViewById(R.id.notification).performClick();
        assertEquals(NotificationActivity.class.getName(), next(home));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The same menu button opens the drawer and then closes it.
        home.findViewById(R.id.menu_button).performClick();
        animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.menu_button).performClick();
        animate(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        nav.getMenu().performIdentifierAction(R.id.nav_refer, 0);
        assertEquals(ReferActivity.class.getName(), next(home));
        nav.getMenu().performIdentifierAction(R.id.nav_dpp, 0);
        assertEquals(DppListActivity.class.getName(), next(home));
        // The doubt item switches to the discussion tab instead of starting an activity.
        nav.getMenu().performIdentifierAction(R.id.nav_doubt, 0);
        assertTrue(shownPage(home) instanceof DiscussionFragment);
        assertNull(nav.getMenu().findItem(R.id.nav_slider_view));
    }

    @Test
    public void theTypeExtraSelectsItsTab() {
        // Only the tab routes are answered, and the user is set directly, because this home is
        // reached from HowItWorksActivity rather than the launch screen.
        Backend.get().reset().load("{" + TABS + "}");
        AppController.getInstance().setUser(USER);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        HowItWorksActivity howItWorks = Robolectric.buildActivity(HowItWorksActivity.class).setup().get();
        howItWorks.findViewById(R.id.startpractise).performClick();
        Intent videos = shadowOf(howItWorks).getNextStartedActivity();

        // The intent from startpractise selects the self study tab when the home opens.
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class, videos).setup().get();
        Run.settle();

        assertTrue(shownPage(home) instanceof SelfStudyHomeFragment);
    }

    @Test
    public void theIntroGuidesRunOnceThroughTheTabs() {
        LiveClassBaseActivityV2 home = openHome(Backend.get().reset());

        List<String> titles = new ArrayList<>();
        // Each click on a guide moves on to the next one. The loop stops after five titles or when
        // no guide is left, so a guide that never closes cannot loop forever.
        for (GuideView guide = guides(home).get(0); guide != null; ) {
            titles.add(Run.visibleTexts(guide).get(0));
            guide.performClick();
            Run.settle();
            List<GuideView> left = guides(home);
            guide = titles.size() < 5 && !left.isEmpty() ? left.get(0) : null;
        }
        assertEquals("[Live Lectures, Doubts section, Wall Tab, Sefstudy, Messages]", titles.toString());

        // A second home, built without any extras, must not show the first guide again, so the
        // guides' once-only state outlives the first activity.
        LiveClassBaseActivityV2 again = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        for (GuideView guide : guides(again)) {
            assertFalse(Run.visibleTexts(guide).contains("Live Lectures"));
        }
    }

    @Test
    public void logoutClearsTheUserAndReturnsToSignIn() {
        LiveClassBaseActivityV2 home = openHome(Backend.get().reset());

        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        // Confirming logout clears the app user and the stored access token, finishes the home,
        // and starts phone verification.
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_yes).performClick();

        assertNull(AppController.getInstance().getUser_2());
        assertNull(home.getSharedPreferences(home.getString(R.string.preference_file_key), 0)
                .getString(home.getString(R.string.user_access_token), null));
        assertTrue(home.isFinishing());
        assertEquals(PhoneVerificationActivity.class.getName(), next(home));
    }
}
