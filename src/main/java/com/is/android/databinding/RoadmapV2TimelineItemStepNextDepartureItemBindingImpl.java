/*
 * Fills one next departure entry from a ScheduleModelView. setSchedule stores the schedule, raises
 * bit 0x1 and asks for a rebind, and invalidateAll raises bit 0x2. In executeBindings either bit
 * reads text, real-time state and two colours from the schedule, then derives two visibilities
 * from them. The five view updates are applied together afterwards. The flags in mDirtyFlags are
 * only touched while synchronized on the binding.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;
import com.is.android.R;

public class RoadmapV2TimelineItemStepNextDepartureItemBindingImpl extends RoadmapV2TimelineItemStepNextDepartureItemBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // No view needs an id lookup: all three, including the root container, are tagged, so
    // mapBindings fills slots 0 to 2 from the tags alone.
    sViewsWithIds = null;
  }

  // views
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public RoadmapV2TimelineItemStepNextDepartureItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private RoadmapV2TimelineItemStepNextDepartureItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // The tags only served to locate the views, so they are cleared and left free for other use.
    this.nextDepartureItem.setTag(null);
    this.nextDepartureRealtimeIcon.setTag(null);
    this.nextDepartureTime.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the full-refresh bit; with a single variable, it leads to the same work as a
        // schedule change.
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
    // Returns true only for the schedule id; a value of another type fails the cast with
    // ClassCastException.
    if (BR.schedule == variableId) {
      setSchedule((com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView Schedule) {
    this.mSchedule = Schedule;
    synchronized(this) {
      // Bit 0x1 records that the schedule changed; the lock keeps it from racing with
      // executeBindings, which clears the flags.
      mDirtyFlags |= 0x1L;
    }
    // Notifies this binding's property observers that schedule changed before the views are
    // refreshed.
    notifyPropertyChanged(BR.schedule);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // The field is read once into a local, so the whole pass works on a single schedule even if
    // setSchedule runs during it.
    com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView schedule = mSchedule;
    android.text.Spanned scheduleText = null;
    boolean scheduleEnableRealTime = false;
    int scheduleTextColor = 0;
    int scheduleBgColor = 0;
    int scheduleEnableRealTimeViewVISIBLEViewGONE = 0;
    int scheduleJavaLangObjectNullViewVISIBLEViewGONE = 0;

    // Mask 0x3 covers both bits: 0x1 after setSchedule and 0x2 after invalidateAll.
    if ((dirtyFlags & 0x3L) != 0) {

        // With a null schedule the defaults stay in place: null text, real time off, and 0 for
        // both colours.
        if (schedule != null) {
            // read schedule.getText
            scheduleText = schedule.getText();
            // read schedule.getEnableRealTime
            scheduleEnableRealTime = schedule.getEnableRealTime();
            // read schedule.getTextColorResId(getRoot.getContext)
            scheduleTextColor = schedule.getTextColorResId(getRoot().getContext());
            // read schedule.getBgColorResId(getRoot.getContext)
            scheduleBgColor = schedule.getBgColorResId(getRoot().getContext());
        }
        // Example: getEnableRealTime() returns true, so the icon is VISIBLE; false, or a null
        // schedule, gives GONE, which also frees its space.
        scheduleEnableRealTimeViewVISIBLEViewGONE = ((scheduleEnableRealTime) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        // A null schedule hides the whole entry, so the zero colours set just below never show.
        scheduleJavaLangObjectNullViewVISIBLEViewGONE = (((schedule) != (null)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
        // api target 1

        this.nextDepartureItem.setVisibility(scheduleJavaLangObjectNullViewVISIBLEViewGONE);
        // The values returned by the colour methods are applied directly as colour ints; 0 is
        // fully transparent.
        this.nextDepartureItem.setBackgroundColor(scheduleBgColor);
        this.nextDepartureRealtimeIcon.setVisibility(scheduleEnableRealTimeViewVISIBLEViewGONE);
        // TextViewBindingAdapter.setText leaves the view untouched when the new text equals the
        // current one, which avoids needless relayout.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nextDepartureTime, scheduleText);
        this.nextDepartureTime.setTextColor(scheduleTextColor);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): schedule
      flag 1 (0x2L): null
    flag mapping end*/
  //end
}
