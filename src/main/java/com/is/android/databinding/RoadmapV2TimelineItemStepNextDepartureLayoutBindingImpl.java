/*
 * Binds three schedule values to three copies of an included next-departure item layout inside one
 * constraint layout, and keeps a reference to a label view. Each setter stores its value, raises a
 * bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears the bits under
 * the lock and pushes only the changed schedules into their child bindings, then runs the
 * children's own bindings. invalidateAll, hasPendingBindings and setLifecycleOwner also pass
 * through to the three child bindings, so the included items stay in step with this one.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.is.android.BR;

public class RoadmapV2TimelineItemStepNextDepartureLayoutBindingImpl extends RoadmapV2TimelineItemStepNextDepartureLayoutBinding {

    /**
     * Describes the includes under the root (slot 0): the same item layout placed at binding slots
     * 1, 2 and 3.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views that are not includes; here only the label, at slot
     * 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"roadmap_v2_timeline_item_step_next_departure_item", "roadmap_v2_timeline_item_step_next_departure_item", "roadmap_v2_timeline_item_step_next_departure_item"},
            new int[] {1, 2, 3},
            new int[] {com.is.android.R.layout.roadmap_v2_timeline_item_step_next_departure_item,
                    com.is.android.R.layout.roadmap_v2_timeline_item_step_next_departure_item,
                    com.is.android.R.layout.roadmap_v2_timeline_item_step_next_departure_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.is.android.R.id.next_departure_label, 4);
    }

    public RoadmapV2TimelineItemStepNextDepartureLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array: slot 0 is the root layout, slots 1 to 3 are the
        // included item bindings and slot 4 is the label. The private constructor casts each slot
        // to its field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private RoadmapV2TimelineItemStepNextDepartureLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 matches the three local field ids, 0 to 2, that onFieldChange handles, one per
        // included item binding. The arguments go in the order first item, label, root, second
        // item, third item.
        super(bindingComponent, root, 3
            , (com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding) bindings[2]
            , (com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding) bindings[3]
            );
        // Clears the tag on the root layout after mapBindings has used it to find the views.
        this.nextDepartureLayout.setTag(null);
        this.setRootTag(root);
        // Starts with every schedule marked dirty, so the first executeBindings pushes all three
        // values, even null ones.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough here, because every mask in
                // executeBindings includes 0x40, so the next pass resets all three items.
                mDirtyFlags = 0x40L;
        }
        // The children are invalidated too, so each included item also redoes all of its own
        // bindings on the next pass.
        nextDepartureFirstItem.invalidateAll();
        nextDepartureSecondItem.invalidateAll();
        nextDepartureThirdItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own bits are checked first, under the lock; a child with pending work
            // also counts, so the result is true if any of the four bindings is dirty.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (nextDepartureFirstItem.hasPendingBindings()) {
            return true;
        }
        if (nextDepartureSecondItem.hasPendingBindings()) {
            return true;
        }
        if (nextDepartureThirdItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id that is not one of the three schedule variables, so the caller
        // can tell the variable is not part of this layout. A value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.secondSchedule == variableId) {
            setSecondSchedule((com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView) variable);
        }
        else if (BR.firstSchedule == variableId) {
            setFirstSchedule((com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView) variable);
        }
        else if (BR.thirdSchedule == variableId) {
            setThirdSchedule((com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSecondSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView SecondSchedule) {
        // The value is stored before the bit is set inside the lock, and executeBindings reads the
        // fields after taking the same lock, so a pass that sees 0x8 also sees the new schedule.
        // The other two setters follow the same pattern.
        this.mSecondSchedule = SecondSchedule;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.secondSchedule);
        // requestRebind asks for a later pass rather than binding here, so the child item is
        // updated only when executeBindings runs.
        super.requestRebind();
    }
    @Override
    public void setFirstSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView FirstSchedule) {
        this.mFirstSchedule = FirstSchedule;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.firstSchedule);
        super.requestRebind();
    }
    @Override
    public void setThirdSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView ThirdSchedule) {
        this.mThirdSchedule = ThirdSchedule;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.thirdSchedule);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        nextDepartureFirstItem.setLifecycleOwner(lifecycleOwner);
        nextDepartureSecondItem.setLifecycleOwner(lifecycleOwner);
        nextDepartureThirdItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids map to item bindings in the order second, third, first, which matches
        // flag bits 0x1, 0x2 and 0x4. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeNextDepartureSecondItem((com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding) object, fieldId);
            case 1 :
                return onChangeNextDepartureThirdItem((com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding) object, fieldId);
            case 2 :
                return onChangeNextDepartureFirstItem((com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNextDepartureSecondItem(com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding NextDepartureSecondItem, int fieldId) {
        // Only a whole-object change (BR._all) of the child marks it dirty; any other field id is
        // ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNextDepartureThirdItem(com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding NextDepartureThirdItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNextDepartureFirstItem(com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding NextDepartureFirstItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared inside the lock, so a setter that runs during this pass
        // raises its bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView secondSchedule = mSecondSchedule;
        com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView firstSchedule = mFirstSchedule;
        com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView thirdSchedule = mThirdSchedule;
        // Example: after setFirstSchedule only 0x10 is set. 0x10 & 0x50 is non-zero, while 0x10 &
        // 0x48 and 0x10 & 0x60 are both zero, so only the first item gets a new schedule.
        if ((dirtyFlags & 0x50L) != 0) {
            this.nextDepartureFirstItem.setSchedule(firstSchedule);
        }
        if ((dirtyFlags & 0x48L) != 0) {
            this.nextDepartureSecondItem.setSchedule(secondSchedule);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            this.nextDepartureThirdItem.setSchedule(thirdSchedule);
        }
        // The child bindings run on every pass, whatever bits were set, so pending work inside an
        // included item is flushed together with this layout.
        executeBindingsOn(nextDepartureFirstItem);
        executeBindingsOn(nextDepartureSecondItem);
        executeBindingsOn(nextDepartureThirdItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): nextDepartureSecondItem
        flag 1 (0x2L): nextDepartureThirdItem
        flag 2 (0x4L): nextDepartureFirstItem
        flag 3 (0x8L): secondSchedule
        flag 4 (0x10L): firstSchedule
        flag 5 (0x20L): thirdSchedule
        flag 6 (0x40L): null
    flag mapping end*/
}
