// Stand-in for the scholarship SDK: its edit text is a plain EditText.
package com.auro.scholr.core.util.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RPEditText extends EditText {

    public RPEditText(Context context) {
        super(context);
    }

    public RPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
