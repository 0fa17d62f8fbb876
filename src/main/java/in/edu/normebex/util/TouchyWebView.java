/*
 * A WebView that, on every touch event it handles, tells its ancestors not to intercept touches,
 * then lets WebView handle the event.
 */
package in.edu.normebex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView inside a scrolling parent that keeps its own touches, so its content can scroll
 * sideways.
 */
public class TouchyWebView extends WebView {

    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without this, a scrolling parent could take over the gesture partway through.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
