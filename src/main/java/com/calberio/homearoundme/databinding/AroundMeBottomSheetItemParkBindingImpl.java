/*
 * Concrete park item binding. The constructor maps the view tree once into seven slots and passes
 * the views to the parent's fields. It then calls invalidateAll, so a first pass runs even before
 * data is set. Bit 0x1 of the dirty flags marks new data and bit 0x2 a full refresh. Either bit
 * makes executeBindings read the park's capacity, distance and name and write them to the
 * description, distance and title views.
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

public class AroundMeBottomSheetItemParkBindingImpl extends AroundMeBottomSheetItemParkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without a binding expression are looked up by id into slots 4 to 6. The root card
        // is slot 0, and title, description and distance in slots 1 to 3 are found by their layout
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 4);
        sViewsWithIds.put(R.id.divider_barrier, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }

    /**
     * All bits are set until the constructor's invalidateAll sets exactly 0x2.
     */
    private long mDirtyFlags = -1L;

    public AroundMeBottomSheetItemParkBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                  @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AroundMeBottomSheetItemParkBindingImpl(DataBindingComponent bindingComponent,
                                                   View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (com.google.android.material.card.MaterialCardView) bindings[0],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[3],
                (android.view.View) bindings[6],
                (androidx.constraintlayout.widget.Barrier) bindings[5],
                (androidx.appcompat.widget.AppCompatImageView) bindings[4],
                (android.widget.TextView) bindings[1]);
        // Removes the layout tags from the root and the three bound texts; setRootTag then
        // attaches this binding to the root.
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
                // Plain assignment drops any pending 0x1, but 0x2 alone already passes the 0x3
                // mask in executeBindings.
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
        // Accepts only the data id and casts the value, which throws ClassCastException for
        // another type; any other id returns false.
        if (BR.data == variableId) {
            setData((AroundMeItem.Result.Park) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable AroundMeItem.Result.Park Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 records changed data; the lock keeps this from racing with executeBindings
            // reading and clearing the flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the bindable data property, then schedules the pass rather than
        // binding right away.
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
        synchronized (this) {
            // Taking and zeroing the flags under the lock means a setData during this pass leaves
            // fresh flags behind and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataName = null;
        int dataDistance = 0;
        int dataCapacity = 0;
        com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Park data = mData;

        // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 is non-zero, so the values
        // are read; with null data the defaults null, 0 and 0 are kept.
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
            // Capacity and distance are given as integers to the app's adapters for the
            // description and distance views; the title receives the name directly.
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.capacity(this.description, dataCapacity);
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataName);
        }
    }
}
