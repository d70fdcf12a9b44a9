/*
 * Binds one transit line to a row that holds a text button and an image button, and picks which of
 * the two is shown. setLine or setVariable stores the line, sets a dirty bit and asks the data
 * binding runtime to rebind. On the next pass executeBindings copies and clears the dirty bits
 * under the object lock, then reads color, text color, number and custom icon from the line. It
 * pushes these to the views through the app's binding adapters. The custom icon decides the
 * layout: when it is null the numbered text button shows and the image button is gone, otherwise
 * the reverse.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.homearoundme.BR;

public class AroundMeBottomSheetDetailLineStopPointLinesBindingImpl extends AroundMeBottomSheetDetailLineStopPointLinesBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AroundMeBottomSheetDetailLineStopPointLinesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills three slots with the tagged views. Both
        // lookup tables are null because this layout has no included layouts and no views found
        // only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AroundMeBottomSheetDetailLineStopPointLinesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the image button and slot 1 the text button. The 0 tells the base class that
        // no observable fields are watched.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        // Clears the lookup tags that mapBindings matched on, now that the views are held in
        // fields.
        this.lineCustomIcon.setTag(null);
        this.lineIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can return it for that view
        // later.
        setRootTag(root);
        // Makes the first pass run executeBindings even before any line is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 rather than OR-ing is enough, because executeBindings acts on
                // either bit of 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so only this object's own flags decide the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id so the caller knows the variable is not part of this
        // layout. A value of the wrong type fails on the cast with ClassCastException.
        if (BR.line == variableId) {
            setLine((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLine(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line Line) {
        // The line is stored before the bit is set, so the scheduled pass reads the new value.
        this.mLine = Line;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.line);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setLine arriving during this pass sets a
        // fresh bit and gets its own pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int lineCustomIconVisibility = 0;
        java.lang.String lineIconColor = null;
        int lineCustomIconDrawable = 0;
        java.lang.String lineIconTextColor = null;
        java.lang.String lineIconText = null;
        int lineIconVisibility = 0;
        com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Line line = mLine;
        java.lang.Integer lineCustomIcon = null;
        boolean lineCustomIconNull = false;

        // Example: a line numbered "12" with no custom icon gives lineIconVisibility VISIBLE,
        // lineCustomIconVisibility GONE and drawable 0. The text button shows "12" and the image
        // button is hidden.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null line no getter runs, so the custom icon stays null and the text
                // button is shown with null text and colors.
                if (line != null) {
                    // read line.color
                    lineIconColor = line.getColor();
                    // read line.customIcon
                    lineCustomIcon = line.getCustomIcon();
                    // read line.textColor
                    lineIconTextColor = line.getTextColor();
                    // read line.number
                    lineIconText = line.getNumber();
                }


                // read safeUnbox(line.customIcon)
                lineCustomIconDrawable = androidx.databinding.ViewDataBinding.safeUnbox(lineCustomIcon);
                // read line.customIcon == null
                lineCustomIconNull = (lineCustomIcon) == (null);
                // Records the chosen branch in the local copy only; nothing below tests anything
                // but the 0x3 bits.
                if((dirtyFlags & 0x3L) != 0) {
                    if(lineCustomIconNull) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }
            // read line.customIcon == null ? View.VISIBLE : View.GONE
            lineIconVisibility = ((lineCustomIconNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read line.customIcon == null ? View.GONE : View.VISIBLE
            lineCustomIconVisibility = ((lineCustomIconNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // Both buttons are updated in one pass, so their visibilities stay opposite to each
            // other.
            this.lineCustomIcon.setVisibility(lineCustomIconVisibility);
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.lineButtonIcon(this.lineCustomIcon, lineCustomIconDrawable);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lineIcon, lineIconText);
            this.lineIcon.setVisibility(lineIconVisibility);
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.lineButtonColor(this.lineIcon, lineIconColor, lineIconTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): line
        flag 1 (0x2L): null
        flag 2 (0x4L): line.customIcon == null ? View.VISIBLE : View.GONE
        flag 3 (0x8L): line.customIcon == null ? View.VISIBLE : View.GONE
        flag 4 (0x10L): line.customIcon == null ? View.GONE : View.VISIBLE
        flag 5 (0x20L): line.customIcon == null ? View.GONE : View.VISIBLE
    flag mapping end*/
}
