package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class HomeMapTransitFragmentBindingImpl extends HomeMapTransitFragmentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.home_bottom_sheet, 3);
    sViewsWithIds.put(R.id.home_bottom_sheet_container, 4);
    sViewsWithIds.put(R.id.home_fab, 2);
    sViewsWithIds.put(R.id.home_map_container, 1);
  }

  // views
  @NonNull
  private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public HomeMapTransitFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private HomeMapTransitFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[3]
        , (android.widget.FrameLayout) bindings[4]
        , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[2]
        , (android.widget.FrameLayout) bindings[1]
        );
    this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // batch finished
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
  //end
}
