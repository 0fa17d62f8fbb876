/*
 * Wraps the month_spinner_item layout in a typed object whose single public field, stateTitle, is
 * that layout's text view. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.month_spinner_item, while the bind overloads attach to a view already inflated from
 * that layout. Overloads without a component argument pass DataBindingUtil.getDefaultComponent()
 * and forward to the overload that takes one.
 */
package com.auro.scholr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.auro.scholr.R;
import com.auro.scholr.core.util.uiwidget.RPTextView;

public abstract class MonthSpinnerItemBinding extends ViewDataBinding {
    @NonNull
    public final RPTextView stateTitle;

    /**
     * Only subclasses call this, passing the text view already found in the inflated hierarchy, so
     * stateTitle is fixed once set.
     */
    protected MonthSpinnerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RPTextView stateTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.stateTitle = stateTitle;
    }

    @NonNull
    public static MonthSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters, and the caller must add
        // the returned root view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MonthSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MonthSpinnerItemBinding>inflateInternal(inflater, R.layout.month_spinner_item, root, attachToRoot, component);
    }

    @NonNull
    public static MonthSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root gets no layout parameters from a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MonthSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<MonthSpinnerItemBinding>inflateInternal(inflater, R.layout.month_spinner_item, null, false, component);
    }

    public static MonthSpinnerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MonthSpinnerItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes view is the root of a month_spinner_item layout, since the binding is
        // looked up by that layout id.
        return (MonthSpinnerItemBinding)bind(component, view, R.layout.month_spinner_item);
    }
}
