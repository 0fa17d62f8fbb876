// Stand-in for the scholarship SDK: the generated-binding shape of its quiz_header_layout include, which the
// app's binding classes hold as a field; nothing else of it is used.
package com.auro.scholr.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class QuizHeaderLayoutBinding extends ViewDataBinding {

    protected QuizHeaderLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
