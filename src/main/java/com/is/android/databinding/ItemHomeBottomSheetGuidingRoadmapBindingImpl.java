/*
 * Binds a guiding-roadmap journey to its row. setData stores the journey, marks flag 0 dirty and
 * asks for a rebind. executeBindings later pushes the journey's mode-line items and text into the
 * two views. invalidateAll marks flag 1 instead, which forces the same push with whatever data is
 * current. Both flags are tested with the 0x3 mask, so either one refreshes both views.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class ItemHomeBottomSheetGuidingRoadmapBindingImpl extends ItemHomeBottomSheetGuidingRoadmapBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // No view is looked up by id; all three are found through their layout tags and fill slots 0
    // to 2.
    sViewsWithIds = null;
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public ItemHomeBottomSheetGuidingRoadmapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemHomeBottomSheetGuidingRoadmapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.is.android.components.layouts.modeline.ModesLinesFlowLayout) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the layout tags that were used to find the three bound views.
    this.itemContainer.setTag(null);
    this.modesLinesFlowLayout.setTag(null);
    this.text.setTag(null);
    setRootTag(root);
    // listeners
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
    if (BR.data == variableId) {
      setData((com.is.android.views.home.bottomsheet.adapter.HomeItem.GuidingRoadMapJourney) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.GuidingRoadMapJourney Data) {
    this.mData = Data;
    synchronized(this) {
      // Flag 0 records that the data variable changed. The OR keeps any pending flag 1 from an
      // earlier invalidateAll.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    // requestRebind schedules executeBindings rather than running it, so several setData calls
    // before the next frame lead to a single bind.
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
    // Reads the journey once into a local so both views are fed from the same value.
    com.is.android.views.home.bottomsheet.adapter.HomeItem.GuidingRoadMapJourney data = mData;
    java.util.List<com.is.android.components.layouts.modeline.ModeLineItem> dataModeLineItems = null;
    java.lang.String dataText = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // With no journey both locals stay null. The text view is then emptied and the flow layout
        // is handed null.
        if (data != null) {
            // read data.getModeLineItems
            dataModeLineItems = data.getModeLineItems();
            // read data.getText
            dataText = data.getText();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
        // api target 1

        this.modesLinesFlowLayout.setItems(dataModeLineItems);
        // Uses the library adapter rather than setText directly, so text equal to what is already
        // shown is not set again.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.text, dataText);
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
