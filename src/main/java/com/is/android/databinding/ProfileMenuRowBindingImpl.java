/*
 * Binds one profile menu row to a menu item and a click listener, using a dirty-flag bitmask to
 * decide what to refresh. Setting the item marks bit 0x1, setting the listener marks 0x2, and
 * invalidateAll sets 0x4. Each setter then asks for a rebind, and the rebind runs executeBindings.
 * executeBindings reads the item once, works out visibility flags for the arrow and both dividers,
 * and passes the values to static DataBindingAdapters helpers for seven views. One click callback
 * on the container reads the current listener and item only at click time.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;

/**
 * Acts as its own click-callback listener, so the shared OnClickListener object can call back into
 * _internalCallbackOnClick with a source id.
 */
public class ProfileMenuRowBindingImpl extends ProfileMenuRowBinding implements com.is.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;

    // long field to indicate when bindings are dirty.
    private long mDirtyFlags = -1L;

    public ProfileMenuRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a seven-slot array; the private
        // constructor reads the views back from indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ProfileMenuRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are registered, which is why
        // onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that mapBindings used to find each view, now that the references are
        // held in fields.
        this.pmrArrow.setTag(null);
        this.pmrContainer.setTag(null);
        this.pmrDividerBottom.setTag(null);
        this.pmrDividerTop.setTag(null);
        this.pmrIcon.setTag(null);
        this.pmrParentLayout.setTag(null);
        this.pmrTitle.setTag(null);
        // Links this binding to the root view so it can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback5 = new com.is.android.generated.callback.OnClickListener(this, 1);
        // Without this, the first executeBindings pass would have no 0x4 bit, and the click
        // listener would never be installed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. After this only 0x4 is set, and that bit alone passes
                // both the 0x5 item check and the 0x4 listener check in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including a lone listener bit 0x2, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for ids this layout does not declare, so a caller can tell the variable
        // was not taken.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.calberio.sdk.models.menu.ISMenuItem) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.is.android.views.menu.ItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.calberio.sdk.models.menu.ISMenuItem Item) {
        // The field is written before the dirty bit is set under the lock, so the next
        // executeBindings snapshot sees the new item.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.is.android.views.menu.ItemClickListener Listener) {
        // The listener is read fresh at click time, so a new one takes effect on the next click
        // without reinstalling the callback.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them in one locked step. Changes that arrive
        // while binding set new bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calberio.sdk.models.menu.ISMenuItem item = mItem;
        com.is.android.views.menu.ItemClickListener listener = mListener;
        java.lang.Integer titleColor = null;
        com.calberio.sdk.models.menu.ISMenuItem.MenuItemPosition menuItemPosition = null;
        java.lang.Integer titleResId = null;
        com.calberio.sdk.models.menu.ISMenuItem.SectionType sectionType = null;
        java.lang.String titleString = null;
        boolean mutableNotFirstItemInSection = false;
        boolean mutableIsLastItemInSection = false;
        boolean mutableSectionTypeIsPrimary = false;
        boolean sectionTypeIsSecondary = false;
        boolean mutableShowBottomDivider = false;

        // 0x5 is the item bit 0x1 plus the full-invalidate bit 0x4, so replacing the item or
        // invalidating everything recomputes every item-derived value.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item all derived values stay null. The null position is not FIRST,
                // so the top divider is shown, while the last-item check and the primary check are
                // both false.
                if (item != null) {
                    // read item.itemPosition
                    menuItemPosition = item.getItemPosition();
                    // read item.titleColor
                    titleColor = item.getTitleColor();
                    // read item.titleString
                    titleString = item.getTitleString();
                    // read item.titleResId
                    titleResId = item.getTitleResId();
                    // read item.sectionType
                    sectionType = item.getSectionType();
                }


                // read item.itemPosition != com.calberio.sdk.models.menu.ISMenuItem.MenuItemPosition.FIRST
                mutableNotFirstItemInSection = (menuItemPosition) != (com.calberio.sdk.models.menu.ISMenuItem.MenuItemPosition.FIRST);
                // read item.itemPosition == com.calberio.sdk.models.menu.ISMenuItem.MenuItemPosition.LAST
                mutableIsLastItemInSection = (menuItemPosition) == (com.calberio.sdk.models.menu.ISMenuItem.MenuItemPosition.LAST);
                // read item.sectionType == com.calberio.sdk.models.menu.ISMenuItem.SectionType.PRIMARY
                mutableSectionTypeIsPrimary = (sectionType) == (com.calberio.sdk.models.menu.ISMenuItem.SectionType.PRIMARY);
            // Records which branch the bottom-divider condition takes: 0x10 when the item is LAST,
            // 0x8 otherwise. The secondary-section test below is only evaluated under 0x10.
            if((dirtyFlags & 0x5L) != 0) {
                if(mutableIsLastItemInSection) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // read item.sectionType == com.calberio.sdk.models.menu.ISMenuItem.SectionType.SECONDARY
        sectionTypeIsSecondary = ((dirtyFlags & 0x10L) != 0) ? (sectionType) == (com.calberio.sdk.models.menu.ISMenuItem.SectionType.SECONDARY) : false;

        // Worked cases: a LAST item in a SECONDARY section shows the bottom divider; a LAST item
        // in a PRIMARY section hides it; any item that is not LAST hides it, whatever its section.
        if ((dirtyFlags & 0x5L) != 0) {
            // read item.isLastItemInSection ? item.sectionType == com.calberio.sdk.models.menu.ISMenuItem.SectionType.SECONDARY : false
            mutableShowBottomDivider = (mutableIsLastItemInSection) ? (sectionTypeIsSecondary) : (false);
        }

        // Each view receives all its item-derived values together. pmrIcon gets the resource
        // adapter and then the URL adapter; pmrTitle gets the text resource and then the text
        // string, so the string adapter runs last.
        if ((dirtyFlags & 0x5L) != 0) {

            com.is.android.helper.DataBindingAdapters.showHide(this.pmrArrow, mutableSectionTypeIsPrimary);
            com.is.android.helper.DataBindingAdapters.bindContainerPadding(this.pmrContainer, item);
            com.is.android.helper.DataBindingAdapters.bindItemDividerStyle(this.pmrDividerBottom, sectionType);
            com.is.android.helper.DataBindingAdapters.showHide(this.pmrDividerBottom, mutableShowBottomDivider);
            com.is.android.helper.DataBindingAdapters.bindItemDividerStyle(this.pmrDividerTop, sectionType);
            com.is.android.helper.DataBindingAdapters.showHide(this.pmrDividerTop, mutableNotFirstItemInSection);
            com.is.android.helper.DataBindingAdapters.bindItemImgSrc(this.pmrIcon, item);
            com.is.android.helper.DataBindingAdapters.bindItemImgUrl(this.pmrIcon, item);
            com.is.android.helper.DataBindingAdapters.bindItemTextColor(this.pmrTitle, titleColor);
            com.is.android.helper.DataBindingAdapters.bindItemTextRes(this.pmrTitle, titleResId);
            com.is.android.helper.DataBindingAdapters.bindItemTextSize(this.pmrTitle, sectionType);
            com.is.android.helper.DataBindingAdapters.bindItemTextString(this.pmrTitle, titleString);
        }
        // Runs only on a full invalidate, which here means the first bind. The callback object
        // never changes, so it does not need to be set again.
        if ((dirtyFlags & 0x4L) != 0) {

            this.pmrContainer.setOnClickListener(mCallback5);
        }
    }
    /**
     * sourceId is not checked because only callback id 1 exists. The item may be null and is
     * passed to the listener as it is; a null listener drops the click.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener != null
        boolean listenerJavaLangObjectNull = false;
        // item
        com.calberio.sdk.models.menu.ISMenuItem item = mItem;
        // listener
        com.is.android.views.menu.ItemClickListener listener = mListener;



        // The check uses the local copy taken above, so a concurrent setListener(null) cannot
        // clear it between the check and the call.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {

            listener.onClick(item);
        }
    }
}
