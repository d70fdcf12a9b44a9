package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class BottomSheetMenuItemBindingImpl extends BottomSheetMenuItemBinding implements com.is.android.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // variables
  @Nullable
  private final android.view.View.OnClickListener mCallback1;
  // values
  // listeners
  // Inverse Binding Event Handlers

  public BottomSheetMenuItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private BottomSheetMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.bottomSheetMenuItemIcon.setTag(null);
    this.bottomSheetMenuItemTitle.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new com.is.android.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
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
    if (BR.item == variableId) {
      setItem((com.is.android.components.bottomsheetmenu.BottomSheetMenuItem) variable);
    }
    else if (BR.viewModel == variableId) {
      setViewModel((com.is.android.components.bottomsheetmenu.BottomSheetMenuViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.is.android.components.bottomsheetmenu.BottomSheetMenuItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setViewModel(@Nullable com.is.android.components.bottomsheetmenu.BottomSheetMenuViewModel ViewModel) {
    this.mViewModel = ViewModel;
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
    com.is.android.components.bottomsheetmenu.BottomSheetMenuItem item = mItem;
    int itemIcon = 0;
    int itemTitle = 0;

    if ((dirtyFlags & 0x5L) != 0) {

        if (item != null) {
            // read item.getIcon
            itemIcon = item.getIcon();
            // read item.getTitle
            itemTitle = item.getTitle();
        }
    }
    // batch finished
    if ((dirtyFlags & 0x5L) != 0) {
        // api target 1

        this.bottomSheetMenuItemIcon.setImageResource(itemIcon);
        this.bottomSheetMenuItemTitle.setText(itemTitle);
    }
    if ((dirtyFlags & 0x4L) != 0) {
        // api target 1

        this.mboundView0.setOnClickListener(mCallback1);
    }
  }
  // Listener Stub Implementations
  // callback impls
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    switch(sourceId) {
      case 1: {
        // item
        com.is.android.components.bottomsheetmenu.BottomSheetMenuItem item = mItem;
        // viewModel
        com.is.android.components.bottomsheetmenu.BottomSheetMenuViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.onItemClicked(item);
        }
        break;
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
  //end
}
