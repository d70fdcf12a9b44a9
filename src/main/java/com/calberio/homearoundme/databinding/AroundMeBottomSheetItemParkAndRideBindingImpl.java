/*
 * Concrete park-and-ride item binding. Construction maps the view tree once into seven slots,
 * hands the views to the parent's fields and calls invalidateAll, so a first pass runs even before
 * any data arrives. Two dirty bits drive the binding pass: 0x1 marks changed data and 0x2 marks a
 * full refresh. Either bit makes executeBindings read the result's capacity, distance and name and
 * push them to the description, distance and title views.
 */
package com.calberio.homearoundme.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;
import com.calberio.homearoundme.data.proximity.model.AroundMeItem;

public class AroundMeBottomSheetItemParkAndRideBindingImpl extends AroundMeBottomSheetItemParkAndRideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only views without a binding expression are found by id: icon, barrier and divider in
        // slots 4 to 6. The card root is slot 0, and title, description and distance in slots 1 to
        // 3 are found by tags in the layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 4);
        sViewsWithIds.put(R.id.divider_barrier, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    private long mDirtyFlags = -1L;

    public AroundMeBottomSheetItemParkAndRideBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                         @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AroundMeBottomSheetItemParkAndRideBindingImpl(DataBindingComponent bindingComponent,
                                                          View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (com.google.android.material.card.MaterialCardView) bindings[0],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[3],
                (android.view.View) bindings[6],
                (androidx.constraintlayout.widget.Barrier) bindings[5],
                (androidx.appcompat.widget.AppCompatImageView) bindings[4],
                (android.widget.TextView) bindings[1]);
        // Clears the layout tags on the root and the three bound texts; setRootTag then attaches
        // this binding to the root view.
        this.cardView.setTag(null);
        this.description.setTag(null);
        this.distance.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigns rather than ORs, so a pending 0x1 is dropped; 0x2 alone still passes the
                // 0x3 mask in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the data id is accepted, and the cast throws ClassCastException for a value of
        // another type; any other id returns false.
        if (BR.data == variableId) {
            setData((AroundMeItem.Result.ParkAndRide) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable AroundMeItem.Result.ParkAndRide Data) {
        this.mData = Data;
        // Bit 0x1 marks the data as changed; the lock keeps this from racing with executeBindings
        // clearing the flags.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable data property, then schedules a pass instead of
        // binding immediately.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a setData arriving mid-pass sets fresh flags and
        // triggers another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataCapacity = 0;
        java.lang.String dataName = null;
        com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.ParkAndRide data = mData;
        int dataDistance = 0;

        // Example: after setData the flags are 0x1, and 0x1 & 0x3 is non-zero, so the values are
        // read; with null data the defaults 0, 0 and null are kept.
        if ((dirtyFlags & 0x3L) != 0) {
                if (data != null) {
                    // read data.getCapacity()
                    dataCapacity = data.getCapacity();
                    // read data.getDistance()
                    dataDistance = data.getDistance();
                    // read data.name
                    dataName = data.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Capacity and distance go to the app's adapters as integers for the description and
            // distance views; the title gets the name as plain text.
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.capacity(this.description, dataCapacity);
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataName);
        }
    }
}
