/*
 * Fills the park detail card from one Park item and hides the address line when there is no
 * address. setData stores the item, sets dirty bit 0x1 and requests a rebind; the constructor
 * instead sets the full-refresh bit 0x2. executeBindings reads capacity, distance, name and
 * address, then derives the description's visibility from whether the address is null. It writes
 * all of them in a single block, the numbers through the app's binding adapters and the strings
 * through TextViewBindingAdapter.
 */
package com.calberio.homearoundme.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.homearoundme.BR;
import com.calberio.homearoundme.R;

public class AroundMeBottomSheetDetailParkBindingImpl extends AroundMeBottomSheetDetailParkBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The inner layout and the icon have no bound expression, so they are found by id into
        // slots 5 and 6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout, 5);
        sViewsWithIds.put(R.id.icon, 6);
    }

    public AroundMeBottomSheetDetailParkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the card root at 0, title at 1, description at 2, capacity at 3, distance
        // at 4 and the two id-only views at 5 and 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AroundMeBottomSheetDetailParkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Clears only the tags used to find the bound views; the id-matched views keep theirs.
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
                // Assigning 0x2 is enough because executeBindings acts on either bit of 0x3.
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
            setData((com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Park) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Park Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setData during this pass sets a fresh
            // bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String addressDataAddress = null;
        int dataDistance = 0;
        com.calberio.homearoundme.data.proximity.model.AroundMeItem.Result.Park data = mData;
        boolean addressDataAddressNull = false;
        int dataCapacity = 0;
        int descriptionAndroidVisibleVisibilityGone = 0;
        java.lang.String dataName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves capacity and distance at 0 and name and address null.
                if (data != null) {
                    // read data.capacity
                    dataCapacity = data.getCapacity();
                    // read data.distance
                    dataDistance = data.getDistance();
                    // read data.name
                    dataName = data.getName();
                    // read data.address
                    addressDataAddress = data.getAddress();
                }


                // read data.address == null
                addressDataAddressNull = (addressDataAddress) == (null);
                // Records the branch in the local copy only; the block below tests just the 0x3
                // bits.
                if((dirtyFlags & 0x3L) != 0) {
                    if(addressDataAddressNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
            // read data.address == null ? View.GONE : View.VISIBLE
            descriptionAndroidVisibleVisibilityGone = ((addressDataAddressNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.capacity(this.capacity, dataCapacity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, addressDataAddress);
            // Text is set before visibility, so a hidden description still holds a null address
            // rather than stale text.
            this.description.setVisibility(descriptionAndroidVisibleVisibilityGone);
            com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance(this.distance, dataDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
        flag 2 (0x4L): data.address == null ? View.GONE : View.VISIBLE
        flag 3 (0x8L): data.address == null ? View.GONE : View.VISIBLE
    flag mapping end*/
}
