// Stand-in for the scholarship SDK: the generated-binding shape of its amount_approved_header_layout include, which the
// app's binding classes hold as a field; nothing else of it is used.
package com.auro.scholr.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AmountApprovedHeaderLayoutBinding extends ViewDataBinding {

    protected AmountApprovedHeaderLayoutBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
