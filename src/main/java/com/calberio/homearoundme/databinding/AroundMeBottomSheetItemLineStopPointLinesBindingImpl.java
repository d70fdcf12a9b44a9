/*
 * Binds a Line to its badge and picks either a custom-icon image or a numbered text badge,
 * depending on whether the line has a custom icon. setLine and invalidateAll mark the dirty-flag
 * word and request a rebind. executeBindings then reads the Line's text color, custom icon, color
 * and number, works out the two visibilities and passes the colors to the AroundMe binding
 * adapters. After each pass exactly one of the two views is visible.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.BR;

public class AroundMeBottomSheetItemLineStopPointLinesBindingImpl extends AroundMeBottomSheetItemLineStopPointLinesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // There are no id-only views: each view the binding keeps has binding expressions, so
    // mapBindings needs only slots 0 to 2, for the root, the text badge and the image.
    sViewsWithIds = null;
  }
  /**
   * The root ConstraintLayout from slot 0; it has no public field and is held here so its tag can
   * be cleared.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public AroundMeBottomSheetItemLineStopPointLinesBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private AroundMeBottomSheetItemLineStopPointLinesBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    this.lineCustomIcon.setTag(null);
    this.lineIcon.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // The first pass runs with mLine null, which hides the image and shows the text badge with no
    // text.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-refresh bit; it replaces any pending bits, and the 0x3 test in
        // executeBindings still matches it.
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
    // Only BR.line is recognised; any other id leaves the binding unchanged and returns false.
    if (BR.line == variableId) {
      setLine((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setLine(
      @Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line Line) {
    this.mLine = Line;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.line);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Changes made inside a Line after setLine are not observed; setLine or invalidateAll must be
    // called again to refresh the badge.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String lineTextColor = null;
    int lineCustomIconVisibility = 0;
    int lineCustomIconAndroidIntegerLineCustomIcon = 0;
    java.lang.Integer lineCustomIcon1 = null;
    // Read once into a local, so a setLine that arrives during this pass only affects the next
    // pass, which its own dirty bit schedules.
    com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line line = mLine;
    int lineIconVisibility = 0;
    java.lang.String lineColor = null;
    java.lang.String lineNumber = null;
    boolean lineCustomIcon1IsNull = false;

    if ((dirtyFlags & 0x3L) != 0) {
      // With a null line all four reads are skipped and the custom icon stays null, so the null
      // branches below apply.
      if (line != null) {
        // read line.textColor
        lineTextColor = line.getTextColor();
        // read line.customIcon
        lineCustomIcon1 = line.getCustomIcon();
        // read line.color
        lineColor = line.getColor();
        // read line.number
        lineNumber = line.getNumber();
      }


      // read androidx.databinding.ViewDataBinding.safeUnbox(lineCustomIcon1)
      lineCustomIconAndroidIntegerLineCustomIcon = androidx.databinding.ViewDataBinding.safeUnbox(lineCustomIcon1);
      // read (lineCustomIcon1) == (null)
      lineCustomIcon1IsNull = (lineCustomIcon1) == (null);
      if((dirtyFlags & 0x3L) != 0) {
        if(lineCustomIcon1IsNull) {
            dirtyFlags |= 0x8L;
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x4L;
            dirtyFlags |= 0x10L;
        }
      }


        // read (lineCustomIcon1) == (null) ? View.GONE : View.VISIBLE
        lineCustomIconVisibility = ((lineCustomIcon1IsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // read (lineCustomIcon1) == (null) ? View.VISIBLE : View.GONE
        lineIconVisibility = ((lineCustomIcon1IsNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }

    if ((dirtyFlags & 0x3L) != 0) {

      // Example: a null customIcon with number "12" makes lineCustomIcon GONE and lineIcon VISIBLE
      // showing 12; any non-null customIcon swaps the two visibilities.
      this.lineCustomIcon.setVisibility(lineCustomIconVisibility);
      // When the custom icon is null, safeUnbox has turned it into 0, and that 0 is still passed
      // here even though the image is hidden.
      com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.lineColor(this.lineCustomIcon, lineCustomIconAndroidIntegerLineCustomIcon);
      // The number and the colors are set on the text badge whether or not it is visible in this
      // pass.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lineIcon, lineNumber);
      this.lineIcon.setVisibility(lineIconVisibility);
      // The adapter receives the color and text color strings exactly as the Line returns them,
      // and both are null when the line is null.
      com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.lineColor(this.lineIcon, lineColor, lineTextColor);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): line
      flag 1 (0x2L): null
    flag mapping end*/
}
