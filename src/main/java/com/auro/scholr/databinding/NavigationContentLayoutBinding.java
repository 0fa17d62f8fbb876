/*
 * Wraps the navigation_content_layout layout, exposing its bottom navigation bar, an error text
 * view, a CoordinatorLayout container and the root ConstraintLayout as public fields. It also
 * carries one bindable variable, a HomeViewModel, which subclasses store through setViewModel and
 * which getViewModel reads back. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with R.layout.navigation_content_layout. The bind overloads wrap a view already inflated from
 * that layout, and the overloads without a component argument fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.auro.scholr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.auro.scholr.R;
import com.auro.scholr.core.util.uiwidget.RPTextView;
import com.auro.scholr.home.presentation.viewmodel.HomeViewModel;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class NavigationContentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final BottomNavigationView bottomNavigation;
    @NonNull
    public final RPTextView errorMesssage;
    @NonNull
    public final CoordinatorLayout homeContainer;
    @NonNull
    public final ConstraintLayout homeView;
    /**
     * Marked bindable, so the data binding library can refer to it by the BR.viewModel id; it
     * stays null until a subclass's setViewModel stores a value.
     */
    @Bindable
    protected HomeViewModel mViewModel;

    /**
     * Called only by subclasses with the four views already found in the inflated tree; the view
     * fields are final and cannot be reassigned later.
     */
    protected NavigationContentLayoutBinding(Object _bindingComponent, View _root,
        int _localFieldCount, BottomNavigationView bottomNavigation, RPTextView errorMesssage,
        CoordinatorLayout homeContainer, ConstraintLayout homeView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.errorMesssage = errorMesssage;
        this.homeContainer = homeContainer;
        this.homeView = homeView;
    }

    /**
     * Each subclass decides how a new model is stored and whether it triggers a rebind; passing
     * null is allowed.
     */
    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    @Nullable
    public HomeViewModel getViewModel() {
        // Returns whatever setViewModel last stored, or null if it was never called.
        return mViewModel;
    }

    @NonNull
    public static NavigationContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is false, root only lends layout parameters, and the caller attaches
        // the returned root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NavigationContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<NavigationContentLayoutBinding>inflateInternal(inflater, R.layout.navigation_content_layout, root, attachToRoot, component);
    }

    @NonNull
    public static NavigationContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so the root view starts without container layout parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static NavigationContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<NavigationContentLayoutBinding>inflateInternal(inflater, R.layout.navigation_content_layout, null, false, component);
    }

    public static NavigationContentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static NavigationContentLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // The cast relies on view being the root of navigation_content_layout; the layout id
        // selects which binding is built.
        return (NavigationContentLayoutBinding)bind(component, view, R.layout.navigation_content_layout);
    }
}
