/*
 * Declares the view fields and factory methods for a car-sharing station card. inflate builds the
 * around_me_bottom_sheet_item_car_sharing_station layout and bind wraps one already inflated; each
 * returns the binding registered for that layout id. The views are fixed at construction and never
 * reassigned. The station lives in mData, which setData fills and the implementing class's
 * executeBindings reads. Overloads without a DataBindingComponent pass DataBindingUtil's default
 * component.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public abstract class AroundMeBottomSheetItemCarSharingStationBinding extends ViewDataBinding {
    @NonNull
    public final MaterialCardView cardView;
    @NonNull
    public final TextView description;
    @NonNull
    public final TextView distance;
    @NonNull
    public final View divider;
    @NonNull
    public final Barrier dividerBarrier;
    @NonNull
    public final AppCompatImageView icon;
    /**
     * Null until setData runs; getData hands back whatever was last set, null included.
     */
    @Bindable
    protected AroundMeItem.Result.CarSharingStation mData;
    @NonNull
    public final TextView title;

    /**
     * The implementation stores the station, marks it dirty and requests a rebind.
     */
    public abstract void setData(@Nullable AroundMeItem.Result.CarSharingStation result);

    /**
     * Receives the views the subclass already located and keeps them for the binding's lifetime;
     * _localFieldCount is how many observable fields the subclass tracks.
     */
    protected AroundMeBottomSheetItemCarSharingStationBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, MaterialCardView cardView, TextView description, TextView distance, View divider, Barrier dividerBarrier, AppCompatImageView icon, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.description = description;
        this.distance = distance;
        this.divider = divider;
        this.dividerBarrier = dividerBarrier;
        this.icon = icon;
        this.title = title;
    }

    @Nullable
    public AroundMeItem.Result.CarSharingStation getData() {
        return this.mData;
    }

    /**
     * With attachToRoot true the new view is added to root; otherwise root only supplies layout
     * parameters.
     */
    @NonNull
    public static AroundMeBottomSheetItemCarSharingStationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AroundMeBottomSheetItemCarSharingStationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCarSharingStationBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_car_sharing_station, root, attachToRoot, component);
    }

    @NonNull
    public static AroundMeBottomSheetItemCarSharingStationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the caller must add getRoot() to a container itself.
     */
    @NonNull
    public static AroundMeBottomSheetItemCarSharingStationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCarSharingStationBinding) DataBindingUtil.inflate(inflater, R.layout.around_me_bottom_sheet_item_car_sharing_station, null, false, component);
    }

    public static AroundMeBottomSheetItemCarSharingStationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Looks up the binding for this layout id against an already inflated view, then narrows it to
     * this type.
     */
    public static AroundMeBottomSheetItemCarSharingStationBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (AroundMeBottomSheetItemCarSharingStationBinding) bind(component, view, R.layout.around_me_bottom_sheet_item_car_sharing_station);
    }
}
