// Stand-in for the scholarship SDK: the generated-binding shape of its error_layout include, which the
// app's binding classes hold as a field; nothing else of it is used.
package com.auro.scholr.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ErrorLayoutBinding extends ViewDataBinding {

    protected ErrorLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
