/*
 * Opens LeaderBoardActivity from the home's coins area and checks the gems, hero tiers and weekly
 * board it builds from GET /leaderboard/weekly, the note shown for an empty week, and the buttons
 * of the how-it-works page. openFromHome stores the user, signs in, builds the home, clicks
 * coinslayout and builds the board from the started intent, so each test loads the Backend first.
 * The how-it-works buttons open the home on a section or the camera screen.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.edu.normebex.AppController;
import in.edu.normebex.Discussion.model.TagEmb;
import in.edu.normebex.R;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.doubts.TodayTaskCameraActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 10: the gems and leaderboard screen, opened from the home's coins, and its how-it-works page. */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardActivityTest {

    /**
     * walletAmount 1300 is expected as "1300.0 Gems", so the screen prints it as a decimal number.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"walletAmount\":1300,\"profileIcon\":\"https://media.example/a.png\","
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";

    static LeaderBoardActivity openFromHome() {
        AppController.getInstance().setUser(USER);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        home.findViewById(R.id.coinslayout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The board is built from the intent the coins click started, and it fetches the weekly
        // board during setup.
        LeaderBoardActivity activity = Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup().get();
        Run.settle();
        return activity;
    }

    @Test
    public void showsGemsHeroTiersAndTheWeeklyBoard() {
        // Two ranked users and the user's own 40 coins, which shows as "Gems collected this week -
        // 40".
        Backend backend = Backend.get().reset().load("{\"GET /leaderboard/weekly\": {\"data\": {"
                + "\"usersCoins\": [{\"firstName\": \"Ravi\", \"rank\": 1, \"coins\": 5400}, {\"firstName\": \"Asha\", \"rank\": 2, \"coins\": 40}],"
                + "\"yourCoins\": {\"coins\": 40}}}}");

        LeaderBoardActivity board = openFromHome();

        List<String> texts = Run.visibleTexts(board.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Asha", "Gems collected this week - 40", "1300.0 Gems",
                "You have become Hulk now !!", "Ravi", "Rank - 1", "5400 Gems", "Spidey", "Rank - 2", "40 Gems", "Nobody")));
        ViewGroup heroes = board.findViewById(R.id.marvellayout);
        // Five hero tiers; the second shows its unlock mark and the third its lock.
        assertEquals(5, heroes.getChildCount());
        assertEquals(View.VISIBLE, heroes.getChildAt(1).findViewById(R.id.unlock).getVisibility());
        assertEquals(View.VISIBLE, heroes.getChildAt(2).findViewById(R.id.lock).getVisibility());
        assertEquals("tok1", backend.calls("GET /leaderboard/weekly").get(0).header("accessToken"));
    }

    @Test
    public void anEmptyWeekShowsTheNoGemsNote() {
        // An empty list shows the emptygems note.
        Backend.get().reset().load("{\"GET /leaderboard/weekly\": {\"data\": {\"usersCoins\": [], \"yourCoins\": {\"coins\": 0}}}}");

        LeaderBoardActivity board = openFromHome();

        assertEquals(View.VISIBLE, board.findViewById(R.id.emptygems).getVisibility());
    }

    @Test
    public void howItWorksButtonsOpenTheirScreens() {
        // Nothing is loaded, since only the how-it-works buttons are checked.
        Backend.get().reset();
        LeaderBoardActivity board = openFromHome();
        board.findViewById(R.id.ll_working).performClick();
        HowItWorksActivity how = Robolectric.buildActivity(HowItWorksActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();

        // Two matching arrays: each button must open the home with the type at the same index.
        int[] buttons = {R.id.startasking, R.id.startanswering, R.id.startpractise};
        String[] types = {"DOUBTS", "WALL", "SELFSTUDY"};
        for (int i = 0; i < buttons.length; i++) {
            how.findViewById(buttons[i]).performClick();
            Intent home = shadowOf(how).getNextStartedActivity();
            assertEquals(LiveClassBaseActivityV2.class.getName(), home.getComponent().getClassName());
            assertEquals(types[i], home.getStringExtra("type"));
        }
        // startposting opens TodayTaskCameraActivity with type IMAGE and a first tag named
        // todays_task, and sets the app's daily-update flag.
        how.findViewById(R.id.startposting).performClick();
        Intent post = shadowOf(how).getNextStartedActivity();
        assertEquals(TodayTaskCameraActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("IMAGE", post.getStringExtra("type"));
        assertEquals("todays_task", ((List<TagEmb>) post.getSerializableExtra("tags")).get(0).getName());
        assertTrue(AppController.getInstance().isDailyUpdate());
    }
}
