/*
 * Concrete binding for the favorite-line row. At construction it gathers the six views of the
 * inflated layout into an array, casts each slot into the parent's constructor and schedules a
 * first rebind. The row's data variable is only stored and is never read into a view. As a result,
 * executeBindings just takes and clears the dirty flags.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class ItemHomeBottomSheetFavoriteLineBindingImpl extends ItemHomeBottomSheetFavoriteLineBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root,
    // which is found by its layout tag rather than by an id, so the array needs six slots for five
    // ids.
    sViewsWithIds.put(R.id.line_disruption_view, 1);
    sViewsWithIds.put(R.id.mode_icon_view, 2);
    sViewsWithIds.put(R.id.line_icon_view, 3);
    sViewsWithIds.put(R.id.stop_name, 4);
    sViewsWithIds.put(R.id.disruptions_layout, 5);
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public ItemHomeBottomSheetFavoriteLineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemHomeBottomSheetFavoriteLineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot numbers here must match the ids registered above; the 0 means no observable fields are
    // tracked.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (com.is.android.components.drawable.line.LineIconViewV2) bindings[3]
        , (com.is.android.components.view.ModeIconView) bindings[2]
        , (android.widget.TextView) bindings[4]
        );
    // Clears the layout tag that located the root. setRootTag then stores this binding on the root
    // so the binding can later be fetched from the view.
    this.itemContainer.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Flag 1 (0x2) asks for a full rebind without any particular variable having changed, and
        // it replaces the all-ones starting value.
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
      setData((com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteLine) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.FavoriteLine Data) {
    // Only stores the row. No dirty bit is set and no rebind is requested, because executeBindings
    // reads nothing from it.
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
    // Takes and clears the flags under the lock. Nothing is bound, so this only ends the pending
    // state that hasPendingBindings reports.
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
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
  //end
}
