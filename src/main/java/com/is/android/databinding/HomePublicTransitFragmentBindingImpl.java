/*
 * Concrete binding for the home public-transit layout. The constructor finds views through an
 * id-to-slot table, passes them to the parent, tags the root and schedules a first bind. Pending
 * work is tracked in mDirtyFlags under synchronized(this): invalidateAll sets it, and
 * executeBindings reads and clears it in one step. No expression writes to any view, so
 * executeBindings only consumes the flags. setAvailableTickets just stores the value that
 * getAvailableTickets returns.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class HomePublicTransitFragmentBindingImpl extends HomePublicTransitFragmentBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id in the layout to its slot in the bindings array. Slot 0 is the root, so the
   * ids fill slots 1 to 7, and mapBindings is asked for 8 slots.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.home_background_layout, 1);
    sViewsWithIds.put(R.id.main_view, 2);
    sViewsWithIds.put(R.id.banners_fragment_container, 3);
    sViewsWithIds.put(R.id.go_now_container, 4);
    sViewsWithIds.put(R.id.favorite_button_fragment_container, 5);
    sViewsWithIds.put(R.id.advancedsearch, 6);
    sViewsWithIds.put(R.id.bottomBarNavigation, 7);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;

  public HomePublicTransitFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private HomePublicTransitFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of zero means no observable objects are watched, which is why
    // onFieldChange never matches. Slot numbers here must agree with sViewsWithIds; for example,
    // slot 6 is advancedsearch and slot 1 is homeBackgroundLayout.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[6]
        , (android.widget.FrameLayout) bindings[3]
        , (com.is.android.views.home.BottomBarNavigation) bindings[7]
        , (android.widget.FrameLayout) bindings[5]
        , (com.is.android.views.home.HomeGoNowView) bindings[4]
        , (com.is.android.views.home.HomeBackgroundLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[2]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    // Clears the root's layout tag, then stores this binding on the root so a later bind() on the
    // same view can find it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones starting flags with the single invalidate bit and asks for the first
    // executeBindings pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 is the catch-all invalidate flag; bit 0x1 belongs to availableTickets.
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

  /**
   * Returns true only for BR.availableTickets. A non-Integer value for that id throws
   * ClassCastException at the cast.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.availableTickets == variableId) {
      setAvailableTickets((Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAvailableTickets(@Nullable Integer AvailableTickets) {
    this.mAvailableTickets = AvailableTickets;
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
    // Copies and zeroes the flags under the lock, so a change that arrives during a pass sets
    // fresh bits for the next pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // batch finished
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): availableTickets
      flag 1 (0x2L): null
    flag mapping end*/
}
