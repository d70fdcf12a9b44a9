/*
 * Locates the seven views of a proximity row and tracks a stale mask, but no view takes a value
 * from the data item. setData only stores the reference, without setting a bit or scheduling a
 * rebind. executeBindings just clears the mask, so every view keeps whatever content other code
 * gives it. The constructor and invalidateAll still request a rebind, and that rebind only resets
 * the mask.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class ItemHomeBottomSheetProximityBindingImpl extends ItemHomeBottomSheetProximityBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // All six non-root views are found by id. Slots 1 to 6 line up with the bindings indices cast
    // in the constructor; slot 0 is the root.
    sViewsWithIds.put(R.id.title, 1);
    sViewsWithIds.put(R.id.distance, 2);
    sViewsWithIds.put(R.id.modes_flow_layout, 3);
    sViewsWithIds.put(R.id.address, 4);
    sViewsWithIds.put(R.id.connected_line_container, 5);
    sViewsWithIds.put(R.id.connected_lines_flow_layout, 6);
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public ItemHomeBottomSheetProximityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 slots: the root container plus the six ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ItemHomeBottomSheetProximityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The superclass takes views in field order, not slot order, so these indices are shuffled
    // (address is slot 4, title is slot 1). Keep both lists in step if the layout changes.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (com.is.android.components.layouts.modeline.ModesLinesFlowLayout) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.is.android.components.layouts.modeline.ModesLinesFlowLayout) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    // Only the root container's tag is cleared; the other six views are reached through the id
    // table.
    this.itemContainer.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets bit 0x2, so hasPendingBindings reports true until the next executeBindings clears
        // it.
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
    if (BR.data == variableId) {
      setData((com.is.android.views.home.bottomsheet.adapter.HomeItem.Proximity) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Proximity Data) {
    // No dirty bit, notifyPropertyChanged or rebind follows. getData sees the new item at once,
    // but listeners on BR.data are not told.
    this.mData = Data;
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
        // Clearing the mask is the whole pass; the local copy is never read.
        mDirtyFlags = 0;
    }
    // batch finished
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
  //end
}
