/*
 * Concrete banner-row binding that copies a BannerModelView's title, title colour and description
 * into three views. setData stores the model, raises dirty bit 0x1 and asks for a rebind.
 * executeBindings later snapshots and clears the flags, reads the model once and writes to the
 * text views. The constructor sets bit 0x2 through invalidateAll, so the first pass runs even
 * before any data is set.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class ItemBannerV2BindingImpl extends ItemBannerV2Binding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Only banner_more_info is looked up by id, in slot 3. The root and the two bound text views
   * reach slots 0 to 2 through their binding tags, which the constructor clears afterwards.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.banner_more_info, 3);
  }

  public ItemBannerV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemBannerV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observable fields are tracked, so onFieldChange never matches. Slot 2 becomes
    // bannerDescription, slot 0 bannerRootLayout and slot 1 textView5.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        );
    this.bannerDescription.setTag(null);
    this.bannerRootLayout.setTag(null);
    this.textView5.setTag(null);
    setRootTag(root);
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
      setData((com.is.android.views.banners.BannerModelView) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable com.is.android.views.banners.BannerModelView Data) {
    this.mData = Data;
    // Setting the bit under the lock pairs with the snapshot in executeBindings, so the new model
    // is seen by the next pass.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies property listeners first, then schedules the view update.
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
    com.is.android.views.banners.BannerModelView data = mData;
    java.lang.String dataTitle = null;
    int dataTitleColor = 0;
    java.lang.String dataDescription = null;
    java.lang.String textView5AndroidStringPriorityMessageDataTitle = null;

    // Mask 0x3 covers both the data bit and the invalidate bit, so either one triggers a full
    // re-read of the model.
    if ((dirtyFlags & 0x3L) != 0) {



        // With null data, title and description stay null and colour stays 0. The text is cleared
        // and the title colour becomes fully transparent.
        if (data != null) {
          // read data.title
          dataTitle = data.getTitle();
          // read data.description
          dataDescription = data.getDescription();
          // read data.titleColor
          dataTitleColor = data.getTitleColor();
        }


        // read textView5.getResources().getString(R.string.priority_message)
        textView5AndroidStringPriorityMessageDataTitle = textView5.getResources().getString(R.string.priority_message)
            + " " + dataTitle;
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bannerDescription, dataDescription);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView5, dataTitle);
      this.textView5.setTextColor(dataTitleColor);
      // The content description is set only when the build SDK is 4 or higher; text and colour are
      // always set.
      if (getBuildSdkInt() >= 4) {
        this.textView5.setContentDescription(textView5AndroidStringPriorityMessageDataTitle);
      }
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): data
      flag 1 (0x2L): null
    flag mapping end*/
}
