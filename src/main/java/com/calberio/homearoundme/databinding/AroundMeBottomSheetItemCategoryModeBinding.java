/*
 * Declares the views and factories for a category mode button: a floating action button inside a
 * constraint-layout container, plus the mode item it represents in mData. inflate creates the
 * around_me_bottom_sheet_item_category_mode layout and bind wraps one already inflated; both
 * return the binding registered for that layout id. The abstract setData is how the mode reaches
 * the views, through the implementing class's executeBindings.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public abstract class AroundMeBottomSheetItemCategoryModeBinding extends ViewDataBinding {
    @NonNull
    public final FloatingActionButton aroundmeModeFab;
    @NonNull
    public final ConstraintLayout aroundmeModeFabContainer;
    /**
     * Null until setData runs; getData returns the last value set.
     */
    @Bindable
    protected AroundMeItem.Category.Mode mData;

    public abstract void setData(@Nullable AroundMeItem.Category.Mode mode);

    /**
     * Both views come from the subclass, which locates them in the inflated tree; they are never
     * reassigned.
     */
    protected AroundMeBottomSheetItemCategoryModeBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, FloatingActionButton aroundmeModeFab, ConstraintLayout aroundmeModeFabContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.aroundmeModeFab = aroundmeModeFab;
        this.aroundmeModeFabContainer = aroundmeModeFabContainer;
    }

    @Nullable
    public AroundMeItem.Category.Mode getData() {
        return this.mData;
    }

    @NonNull
    public static AroundMeBottomSheetItemCategoryModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false the returned root is not yet inside root, which then only supplies
     * layout parameters.
     */
    @NonNull
    public static AroundMeBottomSheetItemCategoryModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCategoryModeBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_category_mode, root, attachToRoot, component);
    }

    @NonNull
    public static AroundMeBottomSheetItemCategoryModeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Parentless inflation: the caller adds getRoot() to its container.
     */
    @NonNull
    public static AroundMeBottomSheetItemCategoryModeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCategoryModeBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_category_mode, null, false, component);
    }

    public static AroundMeBottomSheetItemCategoryModeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an existing view inflated from this layout and narrows the result to this type.
     */
    public static AroundMeBottomSheetItemCategoryModeBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCategoryModeBinding) bind(component, view, R.layout.around_me_bottom_sheet_item_category_mode);
    }
}
