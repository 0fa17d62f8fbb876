/*
 * Exercises the refer screen for the user in USER. One test reaches the screen from the home
 * drawer, checks the code, reward, count and winners it shows from the Backend, and checks the
 * share intents it builds. Another checks that a screen opened from a notification sends its back
 * button to SliderActivity. A third checks that shares still carry a link when no short link was
 * produced. Each test calls seed() first so the screen has a signed-in user and a token.
 */
package in.edu.normebex.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.launch.SliderActivity;
import in.edu.normebex.activity.live.LiveClassBaseActivityV2;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 11: the refer screen, opened from the home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ReferActivityTest {

    /**
     * The screen shows referralCode ash12 and referralMoney 50, and share texts print the code
     * upper-cased as ASH12.
     */
    static final String USER = "{\"id\":\"u1\",\"firstName\":\"Asha\",\"referralCode\":\"ash12\",\"referralMoney\":50,"
            + "\"currAcademicStudent\":{\"userClass\":\"XI\",\"courseId\":\"c1\",\"signedUpFor\":\"IIT_JEE\"}}";

    /**
     * Sets both the app's user JSON and the stored u1 login with token tok1; the count request
     * later sends that token as its accessToken header.
     */
    static void seed() {
        AppController.getInstance().setUser(USER);
        ContextUtil.setUpUser(RuntimeEnvironment.getApplication(), "u1", "tok1", "c1");
    }

    @Test
    public void showsTheCodeCountAndWinnersAndSharesTheLink() {
        seed();
        Backend backend = Backend.get().reset().load("{\"GET /referral/winners\": {\"data\": [{\"firstName\": \"Ravi\"}, {\"firstName\": \"Meena\"}]},"
                + "\"GET /referral/count\": {\"data\": {\"referralCount\": 7}}}");
        LiveClassBaseActivityV2 home = Robolectric.buildActivity(LiveClassBaseActivityV2.class).setup().get();
        Run.settle();
        ((NavigationView) home.findViewById(R.id.nav_slider_view)).getMenu().performIdentifierAction(R.id.nav_refer, 0);
        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Run.settle();

        assertEquals("ash12", ((TextView) refer.findViewById(R.id.referralCode)).getText().toString());
        // The reward is shown as the integer 50 followed by " rupees". The count 7 comes from the
        // referralCount field of the count route.
        assertEquals("50 rupees", ((TextView) refer.findViewById(R.id.referralamount)).getText().toString());
        assertEquals("7", ((TextView) refer.findViewById(R.id.referralCount)).getText().toString());
        // Winners are listed by first name, in the order of the response.
        assertEquals("[Ravi, Meena]", Run.visibleTexts(refer.findViewById(R.id.winnersRecyclerView)).toString());
        assertEquals("tok1", backend.calls("GET /referral/count").get(0).header("accessToken"));
        // Firebase builds the long link here; the short link needs Google's servers, so its task
        // fails, the screen shows the error and the link stays unset.
        assertTrue(ReferActivity.generateContentLink().toString().contains("getapp%3FRefferal%3Dash12"));
        assertNull(refer.shortLink);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("com.google.android.gms."));

        refer.findViewById(R.id.sharetotal).performClick();
        Intent whatsapp = shadowOf(refer).getNextStartedActivity();
        // The total-share button targets one messaging app by its package name and starts the text
        // with the upper-cased code.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey use my referral code: ASH12 "));
        refer.findViewById(R.id.tv_best).performClick();
        // This share button wraps its intent in a chooser, so the text is read from the wrapped
        // EXTRA_INTENT.
        Intent shared = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("referral code daal: ASH12 "));
    }

    @Test
    public void openedFromANotificationItsBackButtonOpensTheSliderHome() {
        seed();
        // The Backend is reset with no routes, because this test only checks navigation.
        Backend.get().reset();
        Intent fromNotification = new Intent(RuntimeEnvironment.getApplication(), ReferActivity.class).putExtra("isNotify", true);
        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class, fromNotification).setup().get();

        refer.findViewById(R.id.back_button).performClick();
        Intent slider = shadowOf(refer).getNextStartedActivity();
        assertEquals(SliderActivity.class.getName(), slider.getComponent().getClassName());
        // The back button opens SliderActivity and also finishes the refer screen.
        assertTrue(refer.isFinishing());

        SliderActivity home = Robolectric.buildActivity(SliderActivity.class, slider).setup().get();
        home.findViewById(R.id.live_classes).performClick();
        // The live-classes tile passes FIRST_TIME as the string NO.
        assertEquals("NO", shadowOf(home).getNextStartedActivity().getStringExtra("FIRST_TIME"));
    }

    @Test
    public void sharesCarryADownloadLinkWhenTheShortLinkFailed() {
        seed();
        Backend.get().reset();
        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReferActivity.class)).setup().get();
        Run.settle();
        assertNull(refer.shortLink);
        for (int id : new int[]{R.id.tv_pubg, R.id.tv_chindi, R.id.tv_best}) {
            refer.findViewById(id).performClick();
            String text = ((Intent) shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                    .getStringExtra(Intent.EXTRA_TEXT);
            // With shortLink null, every share text must still contain the long link, with its
            // referral query percent-encoded, and must not end in "null". The text is also the
            // assertion's failure message.
            assertTrue(text, !text.endsWith("null") && text.contains("getapp%3FRefferal%3Dash12"));
        }
    }
}
