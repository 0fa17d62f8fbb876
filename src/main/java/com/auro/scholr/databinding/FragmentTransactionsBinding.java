/*
 * Holds typed references to the views of the fragment_transactions layout, where three of the
 * referenced parts are included sub-layouts exposed as their own bindings, alongside a
 * TransactionsViewModel for the layout's expressions. The static inflate methods create the layout
 * and bind wraps an already inflated one; all of them go through ViewDataBinding, which calls the
 * constructor that stores each view. A subclass provides setQuizViewModel, whose value is read
 * back through getQuizViewModel.
 */
package com.auro.scholr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.auro.scholr.R;
import com.auro.scholr.core.util.uiwidget.RPTextView;
import com.auro.scholr.home.presentation.viewmodel.TransactionsViewModel;

public abstract class FragmentTransactionsBinding extends ViewDataBinding {
  @NonNull
  public final AmountApprovedHeaderLayoutBinding amountTrajection;

  @NonNull
  public final QuizHeaderLayoutBinding headerParent;

  @NonNull
  public final RecyclerView monthlyWiseList;

  @NonNull
  public final ToolbarHeaderLayoutBinding toolbarLayout;

  @NonNull
  public final RPTextView txttransactions;

  /**
   * Despite its name, this field holds the TransactionsViewModel; it is null until
   * setQuizViewModel stores one.
   */
  @Bindable
  protected TransactionsViewModel mQuizViewModel;

  protected FragmentTransactionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AmountApprovedHeaderLayoutBinding amountTrajection, QuizHeaderLayoutBinding headerParent,
      RecyclerView monthlyWiseList, ToolbarHeaderLayoutBinding toolbarLayout,
      RPTextView txttransactions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountTrajection = amountTrajection;
    // Each included binding is registered so that executing this binding also executes the nested
    // ones; this applies to amountTrajection, headerParent and toolbarLayout, but not to the plain
    // RecyclerView or text view.
    setContainedBinding(this.amountTrajection);
    this.headerParent = headerParent;
    setContainedBinding(this.headerParent);
    this.monthlyWiseList = monthlyWiseList;
    this.toolbarLayout = toolbarLayout;
    setContainedBinding(this.toolbarLayout);
    this.txttransactions = txttransactions;
  }

  public abstract void setQuizViewModel(@Nullable TransactionsViewModel quizViewModel);

  @Nullable
  public TransactionsViewModel getQuizViewModel() {
    return mQuizViewModel;
  }

  @NonNull
  public static FragmentTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The fragment_transactions id is fixed here, so the returned object always matches this
    // class's fields.
    return ViewDataBinding.<FragmentTransactionsBinding>inflateInternal(inflater, R.layout.fragment_transactions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTransactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTransactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view is detached and has no layout params until it
    // is added to a container.
    return ViewDataBinding.<FragmentTransactionsBinding>inflateInternal(inflater, R.layout.fragment_transactions, null, false, component);
  }

  public static FragmentTransactionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTransactionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds when the view is the root of fragment_transactions.
    return (FragmentTransactionsBinding)bind(component, view, R.layout.fragment_transactions);
  }
}
