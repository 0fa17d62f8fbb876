// Stand-in for the scholarship SDK: its text view is a plain TextView.
package com.auro.scholr.core.util.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RPTextView extends TextView {

    public RPTextView(Context context) {
        super(context);
    }

    public RPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
