/*
 * Turns a ClusteredLineStopPoint into the stop-point row's distance, mode icon and stop name
 * through the AroundMe binding adapters, while the lines container and divider are only looked up.
 * Setting data or invalidating records a bit in mDirtyFlags and asks for a rebind. The later
 * executeBindings pass reads and resets those bits under the lock before it touches any view.
 * Because the 0x3 mask covers both bits, every pass that runs updates all three views together.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class AroundMeBottomSheetItemLineStopPointBindingImpl extends AroundMeBottomSheetItemLineStopPointBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.lines, 4);
    sViewsWithIds.put(R.id.divider_barrier, 5);
    sViewsWithIds.put(R.id.divider, 6);
  }

  public AroundMeBottomSheetItemLineStopPointBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Seven slots: the card at 0, icon at 1, title at 2 and distance at 3, then lines, barrier and
    // divider at 4, 5 and 6 as listed in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AroundMeBottomSheetItemLineStopPointBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
    // Schedules the first pass, so a row inflated without data still has its adapters called with
    // empty values.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero bit counts as pending, so this returns true from construction until the
        // first pass clears the word.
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
      // The cast throws ClassCastException if the object given for BR.data is not a
      // ClusteredLineStopPoint.
      setData((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ClusteredLineStopPoint) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(
      @Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ClusteredLineStopPoint Data) {
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Listeners registered for BR.data are told of the change here, before the scheduled rebind
    // updates the views.
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returning false means a field-level change never leads to a rebind; only setData and
    // invalidateAll schedule passes.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int dataDistance = 0;
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.LineIconMode dataMode = null;
    java.lang.String dataName = null;
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ClusteredLineStopPoint data = mData;

    if ((dirtyFlags & 0x3L) != 0) {
      // A null value leaves distance 0, mode null and name null, and those defaults are still
      // handed to the adapters below.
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
