/*
 * Follows a first launch opened from a referral deep link. The launch screen waits out its delay,
 * records the user as onboarded and starts onboarding. Onboarding fetches institute data once,
 * stores the logo URL in AppController and shows a four-page intro pager. Both exits, Skip on the
 * first page and Start on the last, must carry the link to phone verification as the shortLink
 * extra. Time on the main looper is advanced by hand, so each wait is explicit.
 */
package in.edu.normebex.activity.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import in.edu.normebex.AppController;
import in.edu.normebex.R;
import in.edu.normebex.activity.auth.PhoneVerificationActivity;
import in.edu.normebex.util.ContextUtil;
import standin.Backend;
import standin.Run;

/** Job 2: a first run opens the four intro pages; Skip and Start lead to phone sign-in with the link. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void firstRunShowsTheIntroPagesAndLeadsToPhoneSignIn() {
        // Onboarding reads this institute answer; its launchLogoUrl must end up in AppController's
        // app data.
        Backend backend = Backend.get().reset().load("{\"GET /getinstitute/Extraclass\": {\"videoIntroUrl\": \"\", \"launchLogoUrl\": \"https://media.example/l.png\"}}");
        String link = "https://links.studyportal.example/refer?code=ABC12";

        AppLaunchActivity launch = Robolectric.buildActivity(AppLaunchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Advancing the main looper 2.5 s lets the launch screen's delayed hand-off run; without
        // it no started intent would be queued yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent toOnboarding = shadowOf(launch).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), toOnboarding.getComponent().getClassName());
        // The onboarded flag is already set by the time the launch screen leaves, before
        // onboarding itself runs.
        assertTrue(ContextUtil.isUserOnboarded(launch));

        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, toOnboarding).setup().get();
        Run.settle();
        // Exactly one institute request: settling must not trigger a second fetch.
        assertEquals(1, backend.calls("GET /getinstitute/Extraclass").size());
        assertEquals("https://media.example/l.png", AppController.getInstance().getAppData().getLaunchLogoUrl());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages are found by a tag equal to their position, so the first page is tagged 0 and the
        // last 3.
        View first = pager.findViewWithTag(0);
        // Dragging left by half the pager's width must fade the first page's title below full
        // alpha, tying alpha to scroll offset. endFakeDrag releases the drag before any click is
        // tried.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertTrue(first.findViewById(R.id.title).getAlpha() < 1f);
        pager.endFakeDrag();

        first.findViewById(R.id.skipBtn).performClick();
        Intent skip = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), skip.getComponent().getClassName());
        assertEquals(link, skip.getStringExtra("shortLink"));

        // Jumping straight to index 3 without smooth scrolling, then idling, lets the last page's
        // view be created and tagged before it is looked up.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(3).findViewById(R.id.start).performClick();
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(link, start.getStringExtra("shortLink"));
    }
}
