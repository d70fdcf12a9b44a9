/*
 * Concrete binding for the bike-park card: it finds the layout's views, records changed inputs in
 * a dirty-flag bitmask, and on rebind writes the item's capacity and distance into two text views.
 * setData and invalidateAll set a bit and request a rebind, and the data binding library later
 * calls executeBindings. That method takes and clears the flags under the lock, reads the item,
 * and calls the shared binding adapters. Bit 0x1 marks a new item and bit 0x2 marks a full
 * refresh; either one triggers the same writes.
 */
package com.calberio.homearoundme.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters;

public class AroundMeBottomSheetDetailBikeParkBindingImpl extends AroundMeBottomSheetDetailBikeParkBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Views that have ids but no binding expression, mapped to their slots in the bindings array;
    // the constructor's casts show that slots 0 to 2 hold the card, description and distance.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.constraintLayout, 3);
    sViewsWithIds.put(R.id.icon, 4);
    sViewsWithIds.put(R.id.title, 5);
  }

  /**
   * Starts with every bit set, so a binding is pending even before the constructor's invalidateAll
   * narrows the flags to the refresh bit.
   */
  private long mDirtyFlags = -1L;

  public AroundMeBottomSheetDetailBikeParkBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: three views written by bindings and the three id-only views registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private AroundMeBottomSheetDetailBikeParkBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.cardView.setTag(null);
    this.description.setTag(null);
    this.distance.setTag(null);
    setRootTag(root);
    // Sets the refresh bit so that the first executeBindings writes the views even if setData is
    // never called.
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
      // Any nonzero bit, including the refresh bit left by the constructor, means a write is still
      // owed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.data (1) is accepted, and any other id returns false; a value that is not a BikePark
    // makes the cast throw ClassCastException.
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
      // The bit is ORed in rather than assigned, so a pending refresh bit 0x2 survives.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }
    
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observable field is tracked and this path never marks the
    // binding dirty.
    return false;
    }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing inside the lock means a setData racing with this call sets a fresh bit
    // for the next pass instead of losing it.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikePark data = mData;

    int stateCount = 0;
    int distance = 0;

    // The mask 0x3 covers both bits: flags 0x2 after invalidateAll and 0x1 after setData both
    // pass.
    if ((dirtyFlags & 0x3L) != 0) {



        // With no item the defaults stay 0, so the adapters receive capacity 0 and distance 0.
        if (data != null) {
            // read data.capacity
            stateCount = data.getCapacity();
            // read data.distance
            distance = data.getDistance();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      AroundMeDataBindingAdapters.capacity(this.description, stateCount);
      AroundMeDataBindingAdapters.distance(this.distance, distance);
    }
  }
}
