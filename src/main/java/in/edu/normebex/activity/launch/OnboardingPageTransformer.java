/*
 * Animates onboarding pages during a swipe, using each page view's tag as its page index, so every
 * page must carry an Integer tag. Only a page partly on screen (position between -1 and 1, but not
 * 0) is changed. Its title and description fade with distance, and the description slides
 * vertically by half the horizontal offset. On pages 0 and 2, a "computer" view, if present, also
 * fades and shifts sideways at 1.5 times the page offset. Off-screen and centred pages keep
 * whatever values were last set.
 */
package in.edu.normebex.activity.launch;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import in.edu.normebex.R;

public class OnboardingPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int pagePosition = (int) page.getTag();

        int pageWidth = page.getWidth();
        float pageWidthTimesPosition = pageWidth * position;
        float absPosition = Math.abs(position);

        if (position <= -1.0f || position >= 1.0f) {
            // This page is off-screen.
        } else if (position == 0.0f) {
            // This page is centered.
        } else {
            // This page is either entering or leaving the screen.
            page.findViewById(R.id.title).setAlpha(1.0f - absPosition);

            // Example: with a width of 1080 and a position of 0.5, the offset is 540, so the
            // description moves up 270 pixels and its alpha becomes 0.5.
            page.findViewById(R.id.description).setTranslationY(
                    -pageWidthTimesPosition / 2f);

            page.findViewById(R.id.description).setAlpha(
                    (1.0f - absPosition));

            View computer = page.findViewById(R.id.computer);
            if (pagePosition == 0) {
                if (computer != null) {
                    computer.setAlpha(
                            (1.0f - absPosition));
                    // With the same numbers, the computer view moves 810 pixels, faster than the
                    // page itself.
                    computer.setTranslationX(-pageWidthTimesPosition * 1.5f);
                }
            } else if (pagePosition == 2) {
                if (computer != null) {
                    computer.setAlpha(
                            (1.0f - absPosition));
                    computer.setTranslationX(-pageWidthTimesPosition * 1.5f);

                }
            }
        }
    }
}
