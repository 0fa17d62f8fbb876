/*
 * Concrete binding for navigation_content_layout. The constructor maps the view tree into a
 * four-slot array and hands slots 3, 2, 1 and 0 to the parent as bottomNavigation, errorMesssage,
 * homeContainer and homeView. setVariable routes the BR.viewModel id to setViewModel, which only
 * stores the model, and executeBindings writes nothing to any view. The only state that changes is
 * mDirtyFlags, guarded by this object's lock.
 */
package com.auro.scholr.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.auro.scholr.BR;
import com.auro.scholr.R;
import com.auro.scholr.home.presentation.viewmodel.HomeViewModel;

public class NavigationContentLayoutBindingImpl extends NavigationContentLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Three ids take slots 1 to 3; the root is slot 0, so mapBindings is asked for 4 slots.
        sViewsWithIds.put(R.id.home_container, 1);
        sViewsWithIds.put(R.id.error_messsage, 2);
        sViewsWithIds.put(R.id.bottom_navigation, 3);
    }

    public NavigationContentLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NavigationContentLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[3]
            , (com.auro.scholr.core.util.uiwidget.RPTextView) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // homeView is the root (slot 0); its tag is cleared and setRootTag then records this
        // binding on root.
        this.homeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2 as the pending marker; any nonzero value makes hasPendingBindings
                // true until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id BR.viewModel is recognised; for example, any other id leaves the model
        // untouched and returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.auro.scholr.home.presentation.viewmodel.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel ViewModel) {
        // Stores the model without touching mDirtyFlags or requesting a rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are 0 local fields, so a change inside the model never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expression reads the model, so the pass just clears the pending bits.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
