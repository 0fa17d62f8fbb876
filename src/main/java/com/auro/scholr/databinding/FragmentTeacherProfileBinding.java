/*
 * Holds typed, ready-looked-up references to the views of the fragment_teacher_profile layout,
 * including two included sub-layouts exposed as their own bindings, plus the
 * TeacherProfileViewModel that the layout's binding expressions read. Callers get an instance
 * either by inflating the layout through one of the static inflate methods or by wrapping an
 * already inflated view with bind. Each path funnels into ViewDataBinding, which finds the views
 * and calls the constructor that fills every final field. The class is abstract: a subclass
 * supplies setTeacherProfileViewModel, which stores the model in the protected field that
 * getTeacherProfileViewModel returns.
 */
package com.auro.scholr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.auro.scholr.R;
import com.auro.scholr.core.util.uiwidget.RPEditText;
import com.auro.scholr.core.util.uiwidget.RPTextView;
import com.auro.scholr.teacher.presentation.viewmodel.TeacherProfileViewModel;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentTeacherProfileBinding extends ViewDataBinding {
  @NonNull
  public final RPTextView RPTextView2;

  @NonNull
  public final ImageView background;

  @NonNull
  public final RPTextView button;

  @NonNull
  public final Spinner citySpinner;

  @NonNull
  public final RPTextView cityTitle;

  @NonNull
  public final View cityView;

  @NonNull
  public final RPEditText editPhoneNumber;

  @NonNull
  public final RPEditText editSchoolName;

  @NonNull
  public final RPEditText editemail;

  @NonNull
  public final RPEditText editteachername;

  @NonNull
  public final ConstraintLayout errorConstraint;

  /**
   * Binding for an included layout, not a plain view; the constructor links it to this binding so
   * it is refreshed with it.
   */
  @NonNull
  public final ErrorLayoutBinding errorLayout;

  @NonNull
  public final QuizHeaderLayoutBinding headerTopParent;

  @NonNull
  public final ImageView icemail;

  @NonNull
  public final ImageView icmobilenumber;

  @NonNull
  public final ImageView icschoolname;

  @NonNull
  public final ImageView icteachername;

  @NonNull
  public final TextInputLayout inputemailedittext;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout llschool;

  @NonNull
  public final LinearLayout llstate;

  @NonNull
  public final NestedScrollView mainParentLayout;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ConstraintLayout parentLayoutOne;

  @NonNull
  public final CardView parentLayoutTwo;

  @NonNull
  public final RPTextView points;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recycleViewclass;

  @NonNull
  public final RecyclerView recycleViewsubject;

  @NonNull
  public final TextInputLayout schooltxt;

  @NonNull
  public final ShimmerFrameLayout shimmerMyClassroom;

  @NonNull
  public final Spinner stateSpinner;

  @NonNull
  public final RPTextView stateTitle;

  @NonNull
  public final TextInputLayout tilmobiletxt;

  @NonNull
  public final TextInputLayout tilteachertxt;

  @NonNull
  public final RPTextView txtClasses;

  @NonNull
  public final RPTextView txtGetNow;

  @NonNull
  public final RPTextView txtSubject;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final RPTextView walletBal;

  /**
   * Marked bindable so the layout's expressions can observe it; it stays null until
   * setTeacherProfileViewModel is called, so a getter caller must handle null.
   */
  @Bindable
  protected TeacherProfileViewModel mTeacherProfileViewModel;

  /**
   * Parameters arrive in the same order as the fields they fill; _localFieldCount tells the base
   * class how many observable fields the layout's expressions watch.
   */
  protected FragmentTeacherProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RPTextView RPTextView2, ImageView background, RPTextView button, Spinner citySpinner,
      RPTextView cityTitle, View cityView, RPEditText editPhoneNumber, RPEditText editSchoolName,
      RPEditText editemail, RPEditText editteachername, ConstraintLayout errorConstraint,
      ErrorLayoutBinding errorLayout, QuizHeaderLayoutBinding headerTopParent, ImageView icemail,
      ImageView icmobilenumber, ImageView icschoolname, ImageView icteachername,
      TextInputLayout inputemailedittext, LinearLayout linearLayout2, LinearLayout linearLayout3,
      LinearLayout llschool, LinearLayout llstate, NestedScrollView mainParentLayout,
      ConstraintLayout parentLayout, ConstraintLayout parentLayoutOne, CardView parentLayoutTwo,
      RPTextView points, ProgressBar progressBar, RecyclerView recycleViewclass,
      RecyclerView recycleViewsubject, TextInputLayout schooltxt,
      ShimmerFrameLayout shimmerMyClassroom, Spinner stateSpinner, RPTextView stateTitle,
      TextInputLayout tilmobiletxt, TextInputLayout tilteachertxt, RPTextView txtClasses,
      RPTextView txtGetNow, RPTextView txtSubject, View view, View view1, RPTextView walletBal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.RPTextView2 = RPTextView2;
    this.background = background;
    this.button = button;
    this.citySpinner = citySpinner;
    this.cityTitle = cityTitle;
    this.cityView = cityView;
    this.editPhoneNumber = editPhoneNumber;
    this.editSchoolName = editSchoolName;
    this.editemail = editemail;
    this.editteachername = editteachername;
    this.errorConstraint = errorConstraint;
    this.errorLayout = errorLayout;
    // Registers the included error layout's binding with this one, so its pending bindings are
    // executed whenever this binding executes its own; without it the included views would not
    // refresh.
    setContainedBinding(this.errorLayout);
    this.headerTopParent = headerTopParent;
    setContainedBinding(this.headerTopParent);
    this.icemail = icemail;
    this.icmobilenumber = icmobilenumber;
    this.icschoolname = icschoolname;
    this.icteachername = icteachername;
    this.inputemailedittext = inputemailedittext;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.llschool = llschool;
    this.llstate = llstate;
    this.mainParentLayout = mainParentLayout;
    this.parentLayout = parentLayout;
    this.parentLayoutOne = parentLayoutOne;
    this.parentLayoutTwo = parentLayoutTwo;
    this.points = points;
    this.progressBar = progressBar;
    this.recycleViewclass = recycleViewclass;
    this.recycleViewsubject = recycleViewsubject;
    this.schooltxt = schooltxt;
    this.shimmerMyClassroom = shimmerMyClassroom;
    this.stateSpinner = stateSpinner;
    this.stateTitle = stateTitle;
    this.tilmobiletxt = tilmobiletxt;
    this.tilteachertxt = tilteachertxt;
    this.txtClasses = txtClasses;
    this.txtGetNow = txtGetNow;
    this.txtSubject = txtSubject;
    this.view = view;
    this.view1 = view1;
    this.walletBal = walletBal;
  }

  /**
   * A subclass implements this to store the model in mTeacherProfileViewModel and schedule a
   * rebind; passing null clears the model the layout reads.
   */
  public abstract void setTeacherProfileViewModel(@Nullable TeacherProfileViewModel teacherProfileViewModel);

  @Nullable
  public TeacherProfileViewModel getTeacherProfileViewModel() {
    return mTeacherProfileViewModel;
  }

  @NonNull
  public static FragmentTeacherProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers only choose the parent and
    // whether to attach to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTeacherProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so the result always matches this class's fields; with a
    // non-null root and attachToRoot false, the parent is used only to compute layout params.
    return ViewDataBinding.<FragmentTeacherProfileBinding>inflateInternal(inflater, R.layout.fragment_teacher_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTeacherProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTeacherProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the root view gets no layout params from a
    // container until it is added to one.
    return ViewDataBinding.<FragmentTeacherProfileBinding>inflateInternal(inflater, R.layout.fragment_teacher_profile, null, false, component);
  }

  public static FragmentTeacherProfileBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated, for example in onCreateView elsewhere, instead
    // of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTeacherProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view is the root of fragment_teacher_profile; bind reuses an
    // existing binding for that view if one was already created.
    return (FragmentTeacherProfileBinding)bind(component, view, R.layout.fragment_teacher_profile);
  }
}
