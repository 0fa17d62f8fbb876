/*
 * Animates a DonutChart from the value it shows at construction to a target value, writing the
 * same value to a TextView on every frame.
 */
package in.edu.normebex.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

public class CircleAnimation extends Animation {

    private DonutChart circle;
    private float newAngle;
    private float oldAngle;
    private int donutType;
    private TextView textView;
    private boolean showDecimals;

    public CircleAnimation(DonutChart circle, float newAngle,int donutType,TextView textView,Boolean showDecimals) {
        // The start value is read now, not when the animation starts, so the donut eases from
        // whatever it showed at construction.
        this.oldAngle = circle.getDonut();
        this.newAngle = newAngle;
        this.circle = circle;
        this.donutType = donutType;
        this.textView = textView;
        this.showDecimals = showDecimals;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear blend of start and target: going from 0 to 60, interpolatedTime 0.5 gives 30.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        circle.setDonut(270,angle,donutType);

        // With showDecimals, 33.333 shows as "33.33"; whole values, and every value without the
        // flag, show as a rounded integer.
        if(showDecimals && Math.round(angle) != angle){
            textView.setText(String.valueOf(String.format("%.2f", angle)));
        }
        else{
            textView.setText(""+Math.round(angle));
        }
        circle.requestLayout();
    }
}
