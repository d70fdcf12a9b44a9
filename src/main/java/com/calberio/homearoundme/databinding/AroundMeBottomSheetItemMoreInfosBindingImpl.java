/*
 * Concrete binding for the more-infos item. Construction finds the root card, title and button in
 * one pass over the view tree and stores them in the parent's fields. It then marks itself dirty
 * so that a binding pass is scheduled. The layout has no variables or expressions, so the
 * dirty-flag handling only records that single pending pass and clears it.
 */
package com.calberio.homearoundme.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calberio.homearoundme.R;

public class AroundMeBottomSheetItemMoreInfosBindingImpl extends AroundMeBottomSheetItemMoreInfosBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views without binding expressions are found by id, and each value is that view's slot in
        // the bindings array; slot 0 holds the root card.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.openMap, 2);
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows this to the single flag the
     * layout uses.
     */
    private long mDirtyFlags = -1L;

    public AroundMeBottomSheetItemMoreInfosBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                       @NonNull View root) {
        // Three slots: the root at 0, the title at 1 and the button at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AroundMeBottomSheetItemMoreInfosBindingImpl(DataBindingComponent bindingComponent,
                                                        View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (com.google.android.material.card.MaterialCardView) bindings[0],
                (com.google.android.material.button.MaterialButton) bindings[2],
                (android.widget.TextView) bindings[1]);
        // Clears the tag the mapper used to find the root; setRootTag then stores this binding on
        // the root so a later bind on the same view finds it.
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // One bit is enough because a full refresh is the only thing that can be pending.
                mDirtyFlags = 0x1L;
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
        // No variable is held by this layout, so the id and value are not stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock lets a refresh requested during this call set
            // the flag again; there are no values to write to the views.
            mDirtyFlags = 0;
        }
    }
}
