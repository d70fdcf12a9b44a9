/*
 * Binds a stop area to its detail card: the transport mode sets the icon and the distance is
 * formatted through the module's adapters, while the name fills the title and the city fills the
 * description. The lines flow layout is captured but never bound. setData stores the stop, sets
 * dirty bit 0x1 and schedules a rebind. invalidateAll sets 0x2. executeBindings clears the flags
 * under the lock and, when either bit was set, reads the getters once and writes all four values,
 * using null and 0 when the stop is null.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class AroundMeBottomSheetDetailLineStopAreaBindingImpl extends AroundMeBottomSheetDetailLineStopAreaBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Tagged views occupy slots 0 to 4; these id-only views take 5 and 6, and the casts in the
    // private constructor rely on exactly these indices.
    sViewsWithIds.put(R.id.constraint_layout, 5);
    sViewsWithIds.put(R.id.lines, 6);
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public AroundMeBottomSheetDetailLineStopAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The seven-slot array is filled once here, and the private constructor reads from it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private AroundMeBottomSheetDetailLineStopAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the superclass order description, distance, icon, lines, title, so the
    // description comes from slot 4 and the title from slot 1.
    super(bindingComponent, root, 0
        , (com.google.android.material.card.MaterialCardView) bindings[0]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (org.apmem.tools.layouts.FlowLayout) bindings[6]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the inflation tags on the five tagged views only; the constraint layout and lines
    // were located by id.
    this.cardView.setTag(null);
    this.distance.setTag(null);
    this.icon.setTag(null);
    this.title.setTag(null);
    this.description.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replacing the flags with 0x2 is enough to force a full pass, because the binding mask is
        // 0x3.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any bit still set means executeBindings has not yet consumed a change.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any other id returns false, and a value that is not a StopArea fails at the cast.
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
    // Only the flag update is synchronized; the field write happens before it.
    this.mData = Data;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    // The call only schedules the rebind; the views change later, in executeBindings.
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so this always reports that nothing changed.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Taking the flags and zeroing them in one locked step means a change that arrives
        // mid-bind is not lost.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.StopArea data = mData;
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.LineIconMode dataMode = null;
    java.lang.String dataName = null;
    int dataDistance = 0;
    java.lang.String dataCity = null;

    // Example: a null stop still passes the mask once 0x1 is set; mode, name and city stay null
    // and distance stays 0, and these are written out.
    if ((dirtyFlags & 0x3L) != 0) {

        if (data != null) {
            // read data.getMode
            dataMode = data.getMode();
            // read data.getName
            dataName = data.getName();
            // read data.getDistance
            dataDistance = data.getDistance();
            // read data.getCity
            dataCity = data.getCity();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
        // api target 1

        com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.lineModeIcon(this.icon, dataMode);
        // TextViewBindingAdapter.setText compares the new text with the current one and skips the
        // write when they are equal.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataName);
        com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
        // The description shows the city, not an address.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, dataCity);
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
