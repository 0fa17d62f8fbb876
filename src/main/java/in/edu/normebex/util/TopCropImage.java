/*
 * A network image view that sets its own image matrix each time its frame changes, scaling the
 * drawable so it covers the whole view.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image scaled to fill the view's width and cropped from the top.
 */
public class TopCropImage extends NetworkImageView {

    public TopCropImage(Context context) {
        this(context, null);
    }

    public TopCropImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX is the scale type under which the setImageMatrix call in setFrame takes effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0) {
            // The larger ratio covers both sides. A 400x300 view with a 200x200 drawable gives
            // max(2, 1.5) = 2, a 400x400 image anchored at the top left, with the bottom 100 cut
            // off.
            float scale = Math.max((float) (r - l) / drawable.getIntrinsicWidth(),
                    (float) (b - t) / drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
