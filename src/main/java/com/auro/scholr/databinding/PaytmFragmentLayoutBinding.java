/*
 * Gives typed access to the paytm_fragment_layout layout: a card, two images, an editable number
 * field and three text views, all exposed as public final fields. It also carries one bindable
 * variable, a KYCViewModel, stored by a subclass's setKycViewModel and read back through
 * getKycViewModel. The inflate overloads, with or without a parent, all end in
 * ViewDataBinding.inflateInternal with R.layout.paytm_fragment_layout. The bind overloads wrap a
 * view already inflated from that layout, and the overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.auro.scholr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.auro.scholr.R;
import com.auro.scholr.core.util.uiwidget.RPEditText;
import com.auro.scholr.core.util.uiwidget.RPTextView;
import com.auro.scholr.home.presentation.viewmodel.KYCViewModel;

public abstract class PaytmFragmentLayoutBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final RPTextView editTextHead;
    @NonNull
    public final RPEditText numberEdittext;
    @NonNull
    public final ImageView paytmIcon;
    @NonNull
    public final ImageView sendButton;
    @NonNull
    public final RPTextView walletBalText;
    @NonNull
    public final RPTextView walletText;
    /**
     * Bindable, so the library can address it by its variable id; it is null until setKycViewModel
     * stores a value.
     */
    @Bindable
    protected KYCViewModel mKycViewModel;

    /**
     * Only subclasses call this, passing the seven views in the same order as the parameters. Each
     * is assigned once, so swapping two arguments of the same type, such as the two ImageViews,
     * would silently bind the wrong view.
     */
    protected PaytmFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CardView cardView, RPTextView editTextHead, RPEditText numberEdittext, ImageView paytmIcon,
        ImageView sendButton, RPTextView walletBalText, RPTextView walletText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.editTextHead = editTextHead;
        this.numberEdittext = numberEdittext;
        this.paytmIcon = paytmIcon;
        this.sendButton = sendButton;
        this.walletBalText = walletBalText;
        this.walletText = walletText;
    }

    /**
     * Each subclass decides how the model is stored and whether views refresh; null is accepted.
     */
    public abstract void setKycViewModel(@Nullable KYCViewModel kycViewModel);

    @Nullable
    public KYCViewModel getKycViewModel() {
        // Returns the model last passed to setKycViewModel, or null if none was set.
        return mKycViewModel;
    }

    @NonNull
    public static PaytmFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the caller must add the returned root; root then only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PaytmFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PaytmFragmentLayoutBinding>inflateInternal(inflater, R.layout.paytm_fragment_layout, root, attachToRoot, component);
    }

    @NonNull
    public static PaytmFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated root has no container layout parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PaytmFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return ViewDataBinding.<PaytmFragmentLayoutBinding>inflateInternal(inflater, R.layout.paytm_fragment_layout, null, false, component);
    }

    public static PaytmFragmentLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PaytmFragmentLayoutBinding bind(@NonNull View view,
        @Nullable Object component) {
        // Valid only for the root of a paytm_fragment_layout view, because the binding is resolved
        // from that layout id before the cast.
        return (PaytmFragmentLayoutBinding)bind(component, view, R.layout.paytm_fragment_layout);
    }
}
