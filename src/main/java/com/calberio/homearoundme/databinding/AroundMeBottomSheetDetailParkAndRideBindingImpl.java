/*
 * Fills the park-and-ride card from one ParkAndRide item. The constructor maps the inflated tree
 * into seven slots, hands them to the parent's view fields and schedules a first full rebind.
 * setData stores the item, sets dirty bit 0x1 and requests another rebind. executeBindings reads
 * capacity, distance, name and city once and writes them to the capacity, distance, title and
 * description views. Numbers go through the app's binding adapters and strings through
 * TextViewBindingAdapter.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class AroundMeBottomSheetDetailParkAndRideBindingImpl extends AroundMeBottomSheetDetailParkAndRideBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry no bound expression are found by id instead of by tag: the inner layout
        // goes to slot 5 and the icon to slot 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 5);
        sViewsWithIds.put(R.id.icon, 6);
    }

    public AroundMeBottomSheetDetailParkAndRideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover indexes 0 to 6. The card root is at 0, title, description, capacity
        // and distance are at 1 to 4, and the two id-only views follow.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AroundMeBottomSheetDetailParkAndRideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Only the views found by tag have their lookup tags cleared; the inner layout and the
        // icon were matched by id.
        this.capacity.setTag(null);
        this.cardView.setTag(null);
        this.description.setTag(null);
        this.distance.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 rather than OR-ing is enough, since executeBindings acts on either
                // bit of 0x3.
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
        // Any other id returns false. A value of the wrong type fails on the cast.
        if (BR.data == variableId) {
            setData((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ParkAndRide) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ParkAndRide Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never start a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock leaves a bit set by a setData arriving mid-pass
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataDistance = 0;
        java.lang.String dataName = null;
        int dataCapacity = 0;
        java.lang.String dataCity = null;
        com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ParkAndRide data = mData;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no item, capacity and distance stay 0 and name and city stay null. The
                // views receive those values rather than keeping the previous item's.
                if (data != null) {
                    // read data.capacity
                    dataCapacity = data.getCapacity();
                    // read data.distance
                    dataDistance = data.getDistance();
                    // read data.name
                    dataName = data.getName();
                    // read data.city
                    dataCity = data.getCity();
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.capacity(this.capacity, dataCapacity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, dataCity);
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
