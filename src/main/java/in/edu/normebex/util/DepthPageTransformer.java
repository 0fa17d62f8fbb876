/*
 * Page transformer in which pages at or left of centre move normally while the page coming in from
 * the right stays in place, fading and shrinking toward 75% as it moves away.
 */
package in.edu.normebex.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Slides the leaving page out and fades and shrinks the page behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Position is the page's offset from the centre in page widths: 0 is centred, -1 is fully
        // left and 1 is fully right.
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            view.setAlpha(1 - position);
            view.setTranslationX(view.getWidth() * -position);
            // Example: at position 0.5 the alpha is 0.5 and the scale is 0.75 + 0.25 * 0.5 =
            // 0.875. The negative translation cancels the normal slide, so the page shrinks where
            // it stands.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
