/*
 * Concrete binding for the disruptions bottom-sheet item; it passes the item's Disruption to
 * HomeDataBindingAdapters.disruption for the LineDisruptionLayout. setData records the item,
 * raises dirty bit 0x1 and requests a rebind. executeBindings snapshots and clears the flags and,
 * when either bit is set, reads the item once and calls the adapter. The constructor's
 * invalidateAll makes one pass run before any item is set, and in that pass the adapter receives
 * null.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;

public class ItemHomeBottomSheetDisruptionsBindingImpl extends ItemHomeBottomSheetDisruptionsBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * There is no id table: the root in slot 0 and the disruption layout in slot 1 are both found
   * through their binding tags, so mapBindings is asked for 2 slots.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  public ItemHomeBottomSheetDisruptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ItemHomeBottomSheetDisruptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.is.android.views.disruptions.LineDisruptionLayout) bindings[1]
        );
    // Clears both binding tags once mapped, then stores this binding on the root so bind() on the
    // same view can find it.
    this.itemContainer.setTag(null);
    this.lineDisruptionView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full invalidate; 0x1 belongs to data.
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
    // Returns false for any id other than BR.data and leaves the binding unchanged. A value of the
    // wrong type fails at the cast.
    boolean variableSet = true;
    if (BR.data == variableId) {
      setData((com.is.android.views.home.bottomsheet.adapter.HomeItem.Disruption) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Disruption Data) {
    this.mData = Data;
    synchronized(this) {
      // Raising the bit under the lock pairs with the snapshot in executeBindings.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    // Notifies listeners of BR.data before scheduling the pass that updates the view.
    super.requestRebind();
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
    // Takes and zeroes the flags in one locked step so a concurrent setData is kept for the next
    // pass.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.is.android.views.home.bottomsheet.adapter.HomeItem.Disruption data = mData;
    com.is.android.domain.disruptions.Disruption dataDisruption = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null item still calls the adapter, passing a null Disruption instead of skipping the
        // update.
        if (data != null) {
          // read data.disruption
          dataDisruption = data.getDisruption();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

      com.is.android.views.home.bottomsheet.adapter.HomeDataBindingAdapters.disruption(this.lineDisruptionView, dataDisruption);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
}
