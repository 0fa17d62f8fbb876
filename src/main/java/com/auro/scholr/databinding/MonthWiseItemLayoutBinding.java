/*
 * Provides a typed handle on the month_wise_item_layout layout, exposing its one text view as
 * regularTextView. The two inflate paths, with or without a parent, both reach
 * ViewDataBinding.inflateInternal with R.layout.month_wise_item_layout. The bind path wraps a view
 * already inflated from that layout. Each overload lacking a component argument substitutes
 * DataBindingUtil.getDefaultComponent().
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

public abstract class MonthWiseItemLayoutBinding extends ViewDataBinding {
    @NonNull
    public final RPTextView regularTextView;

    /**
     * Reserved for subclasses, which supply the text view found during mapping; regularTextView
     * never changes after this assignment.
     */
    protected MonthWiseItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RPTextView regularTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.regularTextView = regularTextView;
    }

    @NonNull
    public static MonthWiseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // root is required here; when attachToRoot is false it only provides layout parameters and
        // the returned root is not yet added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MonthWiseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MonthWiseItemLayoutBinding>inflateInternal(inflater, R.layout.month_wise_item_layout, root, attachToRoot, component);
    }

    @NonNull
    public static MonthWiseItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent at all, so the root view has no container layout parameters
        // until it is added somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static MonthWiseItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<MonthWiseItemLayoutBinding>inflateInternal(inflater, R.layout.month_wise_item_layout, null, false, component);
    }

    public static MonthWiseItemLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MonthWiseItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Works only on the root of a month_wise_item_layout view; for any other layout the cast
        // to this type would not hold.
        return (MonthWiseItemLayoutBinding)bind(component, view, R.layout.month_wise_item_layout);
    }
}
