/*
 * Animates a progress bar between two values, setting the bar and a text label on each frame the
 * animation framework runs.
 */
package in.edu.normebex.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Moves a progress bar from one value to another, writing the percentage beside it.
 */
public class ProgressBarAnimation extends Animation {

    private final ProgressBar progressBar;
    private final float from;
    private final float to;
    private final TextView textView;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to, TextView textView) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
        this.textView = textView;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // A linear mix of the two ends, rounded: from 20 to 80 at interpolatedTime 0.5 gives 50
        // and the label "50%". The label always appends "%" to the raw value.
        int value = Math.round(from + (to - from) * interpolatedTime);
        progressBar.setProgress(value);
        textView.setText(value + "%");
    }
}
