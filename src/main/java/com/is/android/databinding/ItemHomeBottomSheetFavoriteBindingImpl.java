package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class ItemHomeBottomSheetFavoriteBindingImpl extends ItemHomeBottomSheetFavoriteBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.more, 3);
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public ItemHomeBottomSheetFavoriteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemHomeBottomSheetFavoriteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
        );
    this.appCompatImageView.setTag(null);
    this.itemContainer.setTag(null);
    this.itemHomeFavoriteFrom.setTag(null);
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
      setData((com.is.android.views.home.bottomsheet.adapter.HomeItem.Favorite) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.HomeItem.Favorite Data) {
    this.mData = Data;
    synchronized(this) {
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
    com.is.android.views.home.bottomsheet.adapter.HomeItem.Favorite data = mData;
    int dataIcon = 0;
    java.lang.String dataTitle = null;
    java.lang.String dataAccessibilityDescription = null;

    if ((dirtyFlags & 0x3L) != 0) {

        if (data != null) {
            // read data.getIcon
            dataIcon = data.getIcon();
            // read data.getTitle
            dataTitle = data.getTitle();
            // read data.getAccessibilityDescription
            dataAccessibilityDescription = data.getAccessibilityDescription();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
        // api target 1

        this.appCompatImageView.setImageResource(dataIcon);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemHomeFavoriteFrom, dataTitle);
        this.itemContainer.setContentDescription(dataAccessibilityDescription);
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
