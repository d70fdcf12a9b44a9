/*
 * Binds a StopArea to the stop-area row: it finds the row's views, records changes in a dirty-flag
 * word and pushes the stop's distance, mode and name into the row through the AroundMe binding
 * adapters. setData and invalidateAll only set bits and request a rebind, and executeBindings
 * reads and clears those bits under the object lock before it does the work. Bit 0x1 marks a new
 * StopArea and bit 0x2 a full refresh; either one triggers all three view updates.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class AroundMeBottomSheetItemLineStopAreaBindingImpl extends AroundMeBottomSheetItemLineStopAreaBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Views that have ids but no binding expressions go into slots 4 to 6, after the card at 0,
    // icon at 1, title at 2 and distance at 3.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.lines, 4);
    sViewsWithIds.put(R.id.divider_barrier, 5);
    sViewsWithIds.put(R.id.divider, 6);
  }

  public AroundMeBottomSheetItemLineStopAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AroundMeBottomSheetItemLineStopAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.view.View) bindings[6]
        , (androidx.constraintlayout.widget.Barrier) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (org.apmem.tools.layouts.FlowLayout) bindings[4]
        , (android.widget.TextView) bindings[2]
        );
    this.cardView.setTag(null);
    this.distance.setTag(null);
    this.icon.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass fills the views even if setData is never called;
    // with mData null the adapters get distance 0, mode null and name null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending 0x1 bit is replaced, but the 0x3 mask in
        // executeBindings still matches 0x2.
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
      setData((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea Data) {
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched, so changes made inside a StopArea after setData never
    // reach the views; a new setData or invalidateAll call is needed.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then clearing under the lock means a setData that runs during this pass sets a
      // fresh bit and schedules another pass, and its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int dataDistance = 0;
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.LineIconMode dataMode = null;
    java.lang.String dataName = null;
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea data = mData;

    if ((dirtyFlags & 0x3L) != 0) {
      // When data is null the locals keep their defaults, and the adapters below still run with 0,
      // null and null.
      if (data != null) {
        // read data.mode
        dataMode = data.getMode();
        // read data.distance
        dataDistance = data.getDistance();
        // read data.name
        dataName = data.getName();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
      com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.lineModeIcon(this.icon, dataMode);
      com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.stopName(this.title, dataName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
}
