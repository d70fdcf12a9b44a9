/*
 * Shows one bike-sharing station in a card. setData stores the station and raises a dirty bit, and
 * a later executeBindings pass copies its capacity, bike count, free stands, distance and name
 * into the card's text views through the shared adapters. All pending work is one long,
 * mDirtyFlags, which is read and written only while synchronized on the binding: bit 1 means new
 * data and bit 2 means a full refresh. The constructor finds the views once and leaves a full
 * refresh pending.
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

public class AroundMeBottomSheetItemBikeSharingStationBindingImpl extends AroundMeBottomSheetItemBikeSharingStationBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1;

    static {
        // Slots 6 to 9 hold views reached only by id, while slots 0 to 5 hold the bound views,
        // found by their binding tags.
        sViewsWithIds.put(R.id.icon, 6);
        sViewsWithIds.put(R.id.distance_barrier, 7);
        sViewsWithIds.put(R.id.divider_barrier, 8);
        sViewsWithIds.put(R.id.divider, 9);
    }

    public AroundMeBottomSheetItemBikeSharingStationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns a 10-slot array indexed by those
        // tags and this id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AroundMeBottomSheetItemBikeSharingStationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[5], (MaterialCardView) bindings[0], (TextView) bindings[2], (TextView) bindings[3], (Barrier) bindings[7], (View) bindings[9], (Barrier) bindings[8], (AppCompatImageView) bindings[6], (TextView) bindings[4], (TextView) bindings[1]);
        this.bikes.setTag(null);
        this.cardView.setTag(null);
        this.description.setTag(null);
        this.distance.setTag(null);
        this.stands.setTag(null);
        this.title.setTag(null);
        // Keeps this binding on the root view so it can be looked up again from that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than or-ing them, so a pending data bit is dropped; the
            // result is the same, since executeBindings tests both bits through the mask 3.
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
            setData((AroundMeItem.Result.BikeSharingStation) variable);
        } else {
            z = false;
        }
        return z;
    }

    public void setData(@Nullable AroundMeItem.Result.BikeSharingStation Data) {
        this.mData = Data;
        synchronized (this) {
            // Or-ing keeps a full refresh pending: a setData right after construction leaves the
            // flags at 3.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    protected void executeBindings() {
        String name = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are cleared under the lock before the views are touched, so a setData that
            // arrives mid-pass sets bit 1 again and requests another pass.
            this.mDirtyFlags = 0;
        }
        int stands = 0;
        int distance = 0;
        int bikes = 0;
        int capacity = 0;
        AroundMeItem.Result.BikeSharingStation data = this.mData;
        // With null data the locals keep their defaults, so every count adapter gets 0 and the
        // title gets null.
        if (((dirtyFlags & 3) != 0) && data != null) {
            capacity = data.getCapacity();
            bikes = data.getBikes();
            stands = data.getStands();
            distance = data.getDistance();
            name = data.getName();
        }
        if ((dirtyFlags & 3) != 0) {
            AroundMeDataBindingAdapters.bikes(this.bikes, bikes);
            AroundMeDataBindingAdapters.capacity(this.description, capacity);
            AroundMeDataBindingAdapters.distance(this.distance, distance);
            AroundMeDataBindingAdapters.stands(this.stands, stands);
            TextViewBindingAdapter.setText(this.title, name);
        }
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
