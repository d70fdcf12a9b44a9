/*
 * Shows one category mode as a floating action button and a label. setData stores the mode, and
 * executeBindings passes its type and selected state together to the category adapter for the
 * button and writes its name into the label text view. A single synchronized long, mDirtyFlags,
 * holds bit 1 for new data and bit 2 for a full refresh. The constructor maps three views and
 * leaves a full refresh pending.
 */
package com.calberio.homearoundme.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;
import com.calberio.homearoundme.ui.aroundme.adapter.CategoryItemsDataBindingAdapters;

public class AroundMeBottomSheetItemCategoryModeBindingImpl extends AroundMeBottomSheetItemCategoryModeBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No id-only views: all three slots are filled from binding tags, with 0 the container, 1 the
     * button and 2 the label.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * The label has no public field, so this binding keeps its own reference to update it.
     */
    @NonNull
    private final TextView mboundView2;
    private long mDirtyFlags = -1;

    public AroundMeBottomSheetItemCategoryModeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AroundMeBottomSheetItemCategoryModeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FloatingActionButton) bindings[1], (ConstraintLayout) bindings[0]);
        this.aroundmeModeFab.setTag(null);
        this.aroundmeModeFabContainer.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending data bit; executeBindings still rewrites everything because
            // it tests both bits.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean z = true;
        if (BR.data == variableId) {
            setData((AroundMeItem.Category.Mode) variable);
        } else {
            z = false;
        }
        return z;
    }

    public void setData(@Nullable AroundMeItem.Category.Mode Data) {
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    protected void executeBindings() {
        Boolean isSelected = null;
        String modeName = null;
        AroundMeItem.Category.Type modeType = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AroundMeItem.Category.Mode data = this.mData;
        // isSelected is a boxed Boolean; with null data it and modeType stay null and reach the
        // adapter as null.
        if (((dirtyFlags & 3) != 0) && data != null) {
            isSelected = data.getSelectedState();
            modeName = data.getName();
            modeType = data.getType();
        }
        if ((dirtyFlags & 3) != 0) {
            CategoryItemsDataBindingAdapters.aroundMeCategory(this.aroundmeModeFab, modeType, isSelected);
            // The label gets null when data is null, so a cleared mode also clears its text.
            TextViewBindingAdapter.setText(this.mboundView2, modeName);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
