package in.edu.normebex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import in.edu.normebex.R;

/**
 * TabLayout on a brown background that paints a white shape with a curved notch dipping down at
 * the horizontal centre.
 */
public class CurvedBottomNavigationView extends TabLayout {
    private Paint mPaint;
    private Path mPath;
    //declare field for the size of the nav bar. We will initialize them in onSizeChanged and use in onDraw
    public int mNavigationBarWidth;
    public int mNavigationBarHeight;
    /**
     * Plain pixels, not scaled by screen density. The notch spans w/2 - 198 to w/2 + 198 (2*85 +
     * 85/3), and its lowest point is 106 (85 + 85/4) below the top.
     */
    public final int CURVE_CIRCLE_RADIUS = 85;

    // the CURVE_CIRCLE_RADIUS represent to the point that creates the smooth curve and not the actual curve radius
    public Point mFirstCurveStartPoint = new Point();
    public Point mFirstCurveEndPoint = new Point();
    public Point mFirstCurveControlPoint2 = new Point();
    public Point mFirstCurveControlPoint1 = new Point();

    /**
     * After the first size change, mSecondCurveStartPoint is the same Point object as
     * mFirstCurveEndPoint. Setting either one moves both.
     */
    public Point mSecondCurveStartPoint = new Point();
    public Point mSecondCurveEndPoint = new Point();
    public Point mSecondCurveControlPoint1 = new Point();
    public Point mSecondCurveControlPoint2 = new Point();

    // all graphics operations are held within this class namely:
    // paint Object which designates the color to paint with
    // path object which is used to write our own drawing and
    // canvas which is what’s responsible for rendering your text and images to the screen

    public CurvedBottomNavigationView(Context context) {
        super(context);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init(){
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        setBackgroundColor(getResources().getColor(R.color.brown_background));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Every point derives from the size, so the shape is rebuilt whenever the view is resized.
        mNavigationBarWidth = getWidth();
        mNavigationBarHeight = getHeight();

        //first curve starting point
        mFirstCurveStartPoint.set(mNavigationBarWidth/2 - (CURVE_CIRCLE_RADIUS * 2) - (CURVE_CIRCLE_RADIUS / 3), 0);
        //first curve end point, 106 below the top
        mFirstCurveEndPoint.set(mNavigationBarWidth/2, (CURVE_CIRCLE_RADIUS) +(CURVE_CIRCLE_RADIUS /4));
        //second curve starting point

        mSecondCurveStartPoint = mFirstCurveEndPoint;
        //second curve ending point
        mSecondCurveEndPoint.set(mNavigationBarWidth/2 + (CURVE_CIRCLE_RADIUS*2) + (CURVE_CIRCLE_RADIUS /3), 0);
        // first curve first control point

        mFirstCurveControlPoint1.set(mFirstCurveStartPoint.x+ CURVE_CIRCLE_RADIUS+(CURVE_CIRCLE_RADIUS /4), mFirstCurveStartPoint.y);
        //first curve second control point
        mFirstCurveControlPoint2.set(mFirstCurveEndPoint.x - (CURVE_CIRCLE_RADIUS*2)+CURVE_CIRCLE_RADIUS, mFirstCurveEndPoint.y);

        // second curve  first control point

       mSecondCurveControlPoint1.set(mSecondCurveStartPoint.x +(CURVE_CIRCLE_RADIUS*2) - CURVE_CIRCLE_RADIUS, mSecondCurveStartPoint.y);

        // second curve  second control point

       mSecondCurveControlPoint2.set(mSecondCurveEndPoint.x - (CURVE_CIRCLE_RADIUS+ (CURVE_CIRCLE_RADIUS /4)), mSecondCurveEndPoint.y);
    }

    /*
    • moveTo - move path to desired position
    • lineTo - draw a line from current position
    • cubicTo - draw a custom curve from current position
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // View.draw calls onDraw before dispatchDraw. The white shape therefore covers the
        // background but sits beneath the tabs.
        super.onDraw(canvas);

        // Reset so segments from earlier frames do not pile up in the path.
        mPath.reset();
        //start at top left
        mPath.moveTo(0, 0);
        mPath.lineTo(mFirstCurveStartPoint.x, mFirstCurveStartPoint.y);

        // Descends from (w/2 - 198, 0) to (w/2, 106). Control points at start.x + 106 and end.x -
        // 85 keep both ends horizontal.
        mPath.cubicTo(mFirstCurveControlPoint1.x, mFirstCurveControlPoint1.y,
                        mFirstCurveControlPoint2.x, mFirstCurveControlPoint2.y,
                        mFirstCurveEndPoint.x,mFirstCurveEndPoint.y);

        // Mirrors the first curve, rising from (w/2, 106) back to the top edge at w/2 + 198.
        mPath.cubicTo(mSecondCurveControlPoint1.x, mSecondCurveControlPoint1.y,
                mSecondCurveControlPoint2.x ,mSecondCurveControlPoint2.y,
                mSecondCurveEndPoint.x,mSecondCurveEndPoint.y);

        //complete the rectangle
        mPath.lineTo(mNavigationBarWidth,0);
        mPath.lineTo(mNavigationBarWidth, mNavigationBarHeight);
        mPath.lineTo(0, mNavigationBarHeight);
        mPath.close();

        // A Paint's default style is FILL, so the closed path is filled, not outlined.
        canvas.drawPath(mPath, mPaint);
    }
}
