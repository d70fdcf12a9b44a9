/*
 * Concrete binding for licenses_item that copies a LicenseModel's six strings into the layout's
 * text views. The constructor finds the views with mapBindings, captures them and marks everything
 * dirty. setData stores the model, sets a dirty bit and asks for a rebind. executeBindings later
 * takes and clears the dirty bits under the object lock; when the data bit or the full-invalidate
 * bit is set, it reads every getter once and writes all the views, hiding the license link and
 * footer views when their strings are null.
 */
package com.calberio.settings.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.calberio.settings.BR;
import com.calberio.settings.ui.licenses.LicenseModel;

public class LicensesItemBindingImpl extends LicensesItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Bit 0x1 means data changed and 0x2 means full invalidate; the -1 start is replaced by 0x2 in
   * the constructor's invalidateAll call.
   */
  private long mDirtyFlags = -1L;

  public LicensesItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Seven slots: index 0 is the root ConstraintLayout and indexes 1 to 6 hold the six TextViews
    // passed to the super constructor below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private LicensesItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.copyright.setTag(null);
    this.licenseFoot.setTag(null);
    this.licenseHead.setTag(null);
    this.licenseLink.setTag(null);
    this.link.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.title.setTag(null);
    setRootTag(root);
    // Marks the binding fully dirty so the first pass writes every view, even before any model is
    // set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, replacing any pending bits with the full-invalidate bit, which
      // the 0x3 mask below still matches.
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
    // Only BR.data is handled; any other id leaves the binding unchanged and returns false so the
    // caller knows the variable was not accepted.
    if (BR.data == variableId) {
      setData((com.calberio.settings.ui.licenses.LicenseModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setData(@Nullable LicenseModel Data) {
    this.mData = Data;
    synchronized(this) {
      // The bit is set under the same lock executeBindings uses, so a change made during a binding
      // pass survives for the next pass.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The layout observes no observable fields (local field count 0), so field changes never
    // trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings()
  {
    long dirtyFlags = 0;
    // Copies and clears the flags atomically; bits set after this point by setData wait for the
    // next executeBindings.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String dataLicenseLink = null;
    java.lang.String dataTitle = null;
    java.lang.String dataCopyright = null;
    java.lang.String dataLicenseFoot = null;
    int dataLicenseLinkVisibilityViewVISIBLEViewGONE = 0;
    java.lang.String dataLink = null;
    boolean dataLicenseLinkEqualsNullBoolean = false;
    boolean dataLicenseFootEqualsNullBoolean = false;
    int dataLicenseFootVisibilityViewVISIBLEViewGONE = 0;
    java.lang.String dataLicenseHead = null;
    com.calberio.settings.ui.licenses.LicenseModel data = mData;

    // 0x3 matches either the data bit or the full-invalidate bit, so both setData and
    // invalidateAll lead to a full write of all views.
    if ((dirtyFlags & 0x3L) != 0) {



      // With a null model every string stays null, so all texts are cleared and the link and
      // footer views are hidden below.
      if (data != null) {
        // read data.licenseLink
        dataLicenseLink = data.getLicenseLink();
        // read data.title
        dataTitle = data.getTitle();
        // read data.link
        dataLink = data.getLink();
        // read data.copyright
        dataCopyright = data.getCopyright();
        // read data.licenseFoot
        dataLicenseFoot = data.getLicenseFoot();
        // read data.licenseHead
        dataLicenseHead = data.getLicenseHead();
      }


      // read data.licenseLink == null
      dataLicenseLinkEqualsNullBoolean = (dataLicenseLink) == (null);
      // read data.licenseFoot == null
      dataLicenseFootEqualsNullBoolean = (dataLicenseFoot) == (null);
      if((dirtyFlags & 0x3L) != 0) {
        if(dataLicenseLinkEqualsNullBoolean) {
            dirtyFlags |= 0x10L;
        }
        else {
            dirtyFlags |= 0x20L;
        }
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(dataLicenseFootEqualsNullBoolean) {
            dirtyFlags |= 0x4L;
        }
        else {
            dirtyFlags |= 0x8L;
        }
      }


      // read data.licenseLink == null ? View.GONE : View.VISIBLE
      dataLicenseLinkVisibilityViewVISIBLEViewGONE = ((dataLicenseLinkEqualsNullBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
      // read data.licenseFoot == null ? View.GONE : View.VISIBLE
      dataLicenseFootVisibilityViewVISIBLEViewGONE = ((dataLicenseFootEqualsNullBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    // Example: a model with licenseFoot null and the other strings set shows all texts, while
    // licenseFoot becomes GONE and takes no space.
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.copyright, dataCopyright);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseFoot, dataLicenseFoot);
      this.licenseFoot.setVisibility(dataLicenseFootVisibilityViewVISIBLEViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseHead, dataLicenseHead);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.licenseLink, dataLicenseLink);
      this.licenseLink.setVisibility(dataLicenseLinkVisibilityViewVISIBLEViewGONE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.link, dataLink);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataTitle);
    }
  }
}
