/*
 * Declares a binding for the around_me_bottom_sheet_item_category_recycler_view layout that only
 * exposes its RecyclerView; the layout has no data variable, so there is no setData or getData.
 * inflate builds the layout and bind wraps one already inflated, each returning the binding
 * registered for that layout id. Overloads without a DataBindingComponent use DataBindingUtil's
 * default.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.homearoundme.R;

public abstract class AroundMeBottomSheetItemCategoryRecyclerViewBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView categoryRecyclerView;

    /**
     * The subclass locates the RecyclerView by id and hands it in; the field stays fixed
     * afterwards.
     */
    protected AroundMeBottomSheetItemCategoryRecyclerViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, RecyclerView categoryRecyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryRecyclerView = categoryRecyclerView;
    }

    @NonNull
    public static AroundMeBottomSheetItemCategoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated view is added to root; with false the caller adds it,
     * and root only supplies layout parameters.
     */
    @NonNull
    public static AroundMeBottomSheetItemCategoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCategoryRecyclerViewBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_category_recycler_view, root, attachToRoot, component);
    }

    @NonNull
    public static AroundMeBottomSheetItemCategoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent, so the caller must add getRoot() to a container.
     */
    @NonNull
    public static AroundMeBottomSheetItemCategoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCategoryRecyclerViewBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_category_recycler_view, null, false, component);
    }

    public static AroundMeBottomSheetItemCategoryRecyclerViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must come from this layout; the result is narrowed to this type.
     */
    public static AroundMeBottomSheetItemCategoryRecyclerViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCategoryRecyclerViewBinding) bind(component, view, R.layout.around_me_bottom_sheet_item_category_recycler_view);
    }
}
