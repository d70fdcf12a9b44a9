/*
 * Concrete binding for the bike-sharing station card: it finds nine views, tracks changes in a
 * dirty-flag bitmask, and on rebind writes the station's bikes, stands, capacity, distance and
 * name. setData and invalidateAll set a bit and request a rebind, and executeBindings later takes
 * and clears the flags under the lock and copies the station's fields into locals. It then sends
 * the four counts to the shared binding adapters and the name to the title through
 * TextViewBindingAdapter. Bit 0x1 means a new station and bit 0x2 a full refresh, and both lead to
 * the same writes.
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

public class AroundMeBottomSheetDetailBikeSharingStationBindingImpl extends AroundMeBottomSheetDetailBikeSharingStationBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Id-only views without expressions take slots 6 to 8; slots 0 to 5 are the card and the five
    // text views that bindings write.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.constraintLayout, 6);
    sViewsWithIds.put(R.id.icon, 7);
    sViewsWithIds.put(R.id.distance_barrier, 8);
  }

  /**
   * Starts at all ones so a binding is pending from construction; invalidateAll then narrows it to
   * 0x2.
   */
  private long mDirtyFlags = -1L;

  public AroundMeBottomSheetDetailBikeSharingStationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Nine slots in total: six views with bindings plus the constraint layout, icon and barrier
    // listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private AroundMeBottomSheetDetailBikeSharingStationBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.Barrier) bindings[8]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[1]
        );
    // The card and all five text views have their tags cleared once the views have been mapped,
    // while the root receives the binding's root tag.
    this.bikes.setTag(null);
    this.cardView.setTag(null);
    this.description.setTag(null);
    this.distance.setTag(null);
    this.stands.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Ensures the first pass writes all five text views even when no station is ever set.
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only the data id (1) is handled; any other id returns false, and a value of the wrong type
    // fails the cast with ClassCastException.
    if (BR.data == variableId) {
      setData((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikeSharingStation) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikeSharingStation Data) {
    this.mData = Data;
    synchronized(this) {
      // The bit is ORed in so that a refresh requested earlier is not cleared.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }
    
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observable fields (count 0), so this callback never reports a change.
    return false;
    }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The swap inside the lock ensures a change made during execution leaves a bit for the next
    // pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.BikeSharingStation data = mData;

    int stateCount = 0;

    int bikes = 0;

    int stands = 0;

    String nameTitle = null;

    int distance = 0;

    // The mask 0x3 passes either flag, e.g. 0x1 after setData or 0x2 after invalidateAll.
    if ((dirtyFlags & 0x3L) != 0) {



        // Without a station the counts stay 0 and the name stays null, so the title receives null.
        if (data != null) {
            // read data.capacity
            stateCount = data.getCapacity();
            // read data.bikes
            bikes = data.getBikes();
            // read data.stands
            stands = data.getStands();
            // read data.distance
            distance = data.getDistance();
            // read data.name
            nameTitle = data.getName();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      AroundMeDataBindingAdapters.bikes(this.bikes, bikes);
      AroundMeDataBindingAdapters.capacity(this.description, stateCount);
      AroundMeDataBindingAdapters.distance(this.distance, distance);
      AroundMeDataBindingAdapters.stands(this.stands, stands);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, nameTitle);
    }
  }
}
