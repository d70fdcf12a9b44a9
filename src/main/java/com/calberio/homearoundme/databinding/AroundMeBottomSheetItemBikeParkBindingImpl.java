/*
 * Fills a bike park list item from its data. setData stores the park and raises one dirty bit, and
 * the next binding pass reads distance and capacity. It hands those values to
 * AroundMeDataBindingAdapters, which write them into the distance and description text views. Bit
 * 0x1 tracks the data and bit 0x2 forces a full rebind. executeBindings snapshots and clears both
 * bits under the instance lock, so a change made during a pass is picked up by the next pass.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class AroundMeBottomSheetItemBikeParkBindingImpl extends AroundMeBottomSheetItemBikeParkBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Views that have an id but no expression are found by id and placed in slots 3 to 6. Slots 0
    // to 2 hold the root card and the two text views with expressions, which are found by tag.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.divider, 5);
    sViewsWithIds.put(R.id.divider_barrier, 4);
    sViewsWithIds.put(R.id.icon, 3);
    sViewsWithIds.put(R.id.title, 6);
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public AroundMeBottomSheetItemBikeParkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Uses seven slots: root card 0, distance 1, description 2, then icon 3, barrier 4, divider 5
    // and title 6 from the id map.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AroundMeBottomSheetItemBikeParkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[5]
        , (androidx.constraintlayout.widget.Barrier) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (android.widget.TextView) bindings[6]
        );
    this.cardView.setTag(null);
    this.description.setTag(null);
    this.distance.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Sets only the full-rebind bit 0x2, which the 0x3 mask in executeBindings also matches.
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
    // Any other id returns false, which tells the caller the variable does not belong to this
    // layout.
    if (BR.data == variableId) {
      setData((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikePark) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikePark Data) {
    this.mData = Data;
    synchronized(this) {
      // The OR keeps a pending full rebind (0x2) set alongside the data bit.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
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
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikePark data = mData;
    int dataDistance = 0;
    int dataCapacity = 0;

    // For example, after only setData, dirtyFlags is 0x1, and 0x1 & 0x3 is nonzero, so the park is
    // read. With null data, both counts stay 0 and are still written to the views.
    if ((dirtyFlags & 0x3L) != 0) {

        if (data != null) {
            // read data.getDistance
            dataDistance = data.getDistance();
            // read data.getCapacity
            dataCapacity = data.getCapacity();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
        // api target 1

        com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.capacity(this.description, dataCapacity);
        com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
  //end
}
