/*
 * Shows one car-sharing station in a card. setData stores the station, and executeBindings later
 * writes its vehicle list into the description view, its distance into the distance view and its
 * name into the title. Pending work lives in mDirtyFlags, guarded by the binding's lock, with bit
 * 1 for new data and bit 2 for a full refresh. Either bit causes every bound view to be rewritten.
 * The constructor maps seven views and starts with a full refresh pending.
 */
package com.calberio.homearoundme.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters;

import java.util.List;

public class AroundMeBottomSheetItemCarSharingStationBindingImpl extends AroundMeBottomSheetItemCarSharingStationBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        // Icon, divider barrier and divider take slots 4 to 6; slots 0 to 3 hold the card and its
        // three text views, found by binding tag.
        sViewsWithIds.put(R.id.icon, 4);
        sViewsWithIds.put(R.id.divider_barrier, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }

    public AroundMeBottomSheetItemCarSharingStationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AroundMeBottomSheetItemCarSharingStationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialCardView) bindings[0], (TextView) bindings[2], (TextView) bindings[3], (View) bindings[6], (Barrier) bindings[5], (AppCompatImageView) bindings[4], (TextView) bindings[1]);
        this.cardView.setTag(null);
        this.description.setTag(null);
        this.distance.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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

    /**
     * Returns false for any id other than BR.data so callers can tell the variable was not taken;
     * a value of the wrong type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean z = true;
        if (BR.data == variableId) {
            setData((AroundMeItem.Result.CarSharingStation) variable);
        } else {
            z = false;
        }
        return z;
    }

    public void setData(@Nullable AroundMeItem.Result.CarSharingStation Data) {
        this.mData = Data;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.data);
        // Requests the pass that executeBindings performs; the views change only then, not here.
        super.requestRebind();
    }

    protected void executeBindings() {
        String name = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        List<AroundMeItem.Result.Vehicle> vehicles = null;
        int distance = 0;
        AroundMeItem.Result.CarSharingStation data = this.mData;
        // Both bits share the mask 3, so new data and a full refresh take the same path.
        if (((dirtyFlags & 3) != 0) && data != null) {
            vehicles = data.getVehicles();
            distance = data.getDistance();
            name = data.getName();
        }
        if ((dirtyFlags & 3) != 0) {
            // With null data the vehicles adapter receives a null list and distance gets 0, so
            // clearing the station still rewrites the card.
            AroundMeDataBindingAdapters.vehicles(this.description, vehicles);
            AroundMeDataBindingAdapters.distance(this.distance, distance);
            TextViewBindingAdapter.setText(this.title, name);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
