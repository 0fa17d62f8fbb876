/*
 * NetworkImageView set to FIT_CENTER with adjustViewBounds, so the whole image shows scaled within
 * the view and the view can take on the image's proportions. The one-argument constructor goes
 * through the two-argument one, so both get these settings.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that keeps the picture's aspect ratio inside the view.
 */
public class CustomImageView extends NetworkImageView {

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setAdjustViewBounds(true);
    }
}
