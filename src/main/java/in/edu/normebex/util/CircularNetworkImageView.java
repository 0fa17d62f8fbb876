/*
 * Clips everything the image view draws to the largest circle centred in the view, then lets
 * NetworkImageView draw, so a non-square view shows a circle sized by its shorter side.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image clipped to a circle, for profile pictures.
 */
public class CircularNetworkImageView extends NetworkImageView {

    private final Path clip = new Path();

    public CircularNetworkImageView(Context context) {
        super(context);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws, so it is cleared first; otherwise circles from earlier
        // sizes would pile up in the clip.
        clip.reset();
        // Example: a 200×120 view gets a circle of radius 60 centred at (100, 60).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
                Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
