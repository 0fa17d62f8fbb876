/*
 * Covers the older home screen as SliderActivity's tiles open it. openFromSliderTile sets the user
 * and the session, answers the tab routes, clicks a tile, and builds the home from the intent that
 * click starts. A course with live classes gives three tabs with the live page shown; a foundation
 * user gets two tabs with self study second, and the extra class drawer item only shows a toast.
 * Without extras the home opens on its first page.
 */
package in.edu.normebex.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.activity.DiscussionFragment;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SliderActivity;
import in.edu.normebex.activity.profile.ReferActivity;
import in.edu.normebex.fragment.sp.selfstudy.fragment.SelfStudyHomeFragment;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 8: the older home LiveClassBaseActivity, as SliderActivity's tiles and LiveClassActivity open it. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassBaseActivityTest {

    /**
     * An IIT_JEE user in class XI gets the three-tab home that includes live classes.
     */
    static final String JEE_USER = "{\"id\":\"u1\",\"firstName\":\"Asha\","
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";
    /**
     * A FOUNDATION user in class IX with course c9 gets two tabs, and c9 is why GET /sp/c9.json is
     * answered.
     */
    static final String IX_USER = "{\"id\":\"u1\",\"firstName\":\"Asha\","
            + "\"currAcademicStudent\":{\"userClass\":\"IX\",\"courseId\":\"c9\",\"signedUpFor\":\"FOUNDATION\"}}";

    /**
     * FIRST_TIME set to NO is passed to SliderActivity so the slider opens on its tiles.
     */
    static LiveClassBaseActivity openFromSliderTile(String user, int tile) {
        AppController.getInstance().setUser(user);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        Backend.get().reset().load("{" + HomeTest.TABS + ", \"GET /sp/c9.json\": {}}");
        SliderActivity slider = Robolectric.buildActivity(SliderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SliderActivity.class).putExtra("FIRST_TIME", "NO")).setup().get();
        slider.findViewById(tile).performClick();
        Intent intent = shadowOf(slider).getNextStartedActivity();
        LiveClassBaseActivity home = Robolectric.buildActivity(LiveClassBaseActivity.class, intent).setup().get();
        Run.settle();
        return home;
    }

    /**
     * Reads the page shown by the same android:switcher tag rule that HomeTest.shownPage uses.
     */
    static Fragment shownPage(LiveClassBaseActivity activity) {
        ViewPager pager = activity.findViewById(R.id.liveviewpager);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.liveviewpager + ":" + pager.getCurrentItem());
    }

    @Test
    public void liveTileOpensTheLivePageAndTheDrawerRuns() {
        LiveClassBaseActivity home = openFromSliderTile(JEE_USER, R.id.live_classes);

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertTrue(shownPage(home) instanceof LiveClassDashboardFragmentV2);

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.menu_button).performClick();
        HomeTest.animate(home);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.menu_button).performClick();
        HomeTest.animate(home);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        // The self study item switches pages within the home rather than starting an activity.
        nav.getMenu().performIdentifierAction(R.id.nav_selfstudy, 0);
        Run.settle();
        assertTrue(shownPage(home) instanceof SelfStudyHomeFragment);
        nav.getMenu().performIdentifierAction(R.id.nav_refer, 0);
        assertEquals(ReferActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheLiveCourseTwoTabsShowAndSelfStudyIsTheSecond() {
        LiveClassBaseActivity home = openFromSliderTile(IX_USER, R.id.selfstudy);

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertTrue(shownPage(home) instanceof SelfStudyHomeFragment);
        NavigationView nav = home.findViewById(R.id.nav_slider_view);
        // For a user without live classes, the extra class item only shows a toast.
        nav.getMenu().performIdentifierAction(R.id.nav_extraclass, 0);
        assertEquals("Live classes coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedWithoutExtrasItOpensOnTheFirstPage() {
        AppController.getInstance().setUser(JEE_USER);
        Backend.get().reset().load("{" + HomeTest.TABS + "}");

        // With no tile extras the home falls back to position 0, the live dashboard.
        LiveClassBaseActivity home = Robolectric.buildActivity(LiveClassBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveClassBaseActivity.class)).setup().get();
        Run.settle();

        assertTrue(shownPage(home) instanceof LiveClassDashboardFragmentV2);
    }
}
