/*
 * Draws a grey full-circle track and, on top of it, an arc covering donut percent of the circle
 * from startAngle; setDonut sets the angle, the value and the arc colour, then redraws.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a value out of 100; the donut type picks its colour.
 */
public class DonutChart extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Angles are in degrees clockwise from the 3 o'clock position, so 270 starts the arc at the
     * top.
     */
    private float startAngle = 270;
    private float donut;

    public DonutChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
    }

    public float getDonut() {
        return donut;
    }

    public void setDonut(int startAngle, float donut, int donutType) {
        this.startAngle = startAngle;
        this.donut = donut;
        // Types 4 and 5 each get their own colour; every other type falls back to the default.
        switch (donutType) {
            case 4:
                arc.setColor(Color.parseColor("#2E7D32"));
                break;
            case 5:
                arc.setColor(Color.parseColor("#C62828"));
                break;
            default:
                arc.setColor(Color.parseColor("#1565C0"));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the bounds are inset by one full stroke
        // so the ring stays inside the view. Example: a 200 px square gives a 20 px stroke on a
        // ring spanning 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, 0, 360, false, track);
        // Values above 100 are capped to a full ring; for example, a donut of 75 sweeps 270
        // degrees. Negative values are not capped and sweep backwards.
        canvas.drawArc(bounds, startAngle, 360 * Math.min(donut, 100) / 100, false, arc);
    }
}
