/*
 * Gives access to the three views of one next departure entry (the container, the real-time icon
 * and the time text) and holds the schedule they display. The concrete binding copies the
 * schedule's text, colours and real-time state into the views after setSchedule, and a null
 * schedule hides the whole entry. RoadmapV2TimelineItemStepNextDepartureLayoutBinding holds three
 * of these bindings, one per position.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;

/**
 * View handles for one next departure of a public transport step: its time or wait, coloured by whether it is real time.
 */
public abstract class RoadmapV2TimelineItemStepNextDepartureItemBinding extends ViewDataBinding {
  /**
   * Root of the entry; its visibility and background colour come from the schedule.
   */
  @NonNull
  public final android.widget.LinearLayout nextDepartureItem;

  /**
   * Shown only when the schedule enables real time, otherwise gone.
   */
  @NonNull
  public final android.widget.ImageView nextDepartureRealtimeIcon;

  /**
   * Receives the schedule's styled text and its text colour.
   */
  @NonNull
  public final android.widget.TextView nextDepartureTime;

  /**
   * Schedule displayed, null until set; getSchedule returns the last value stored.
   */
  @Bindable
  protected com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView mSchedule;

  protected RoadmapV2TimelineItemStepNextDepartureItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, android.widget.LinearLayout nextDepartureItem, android.widget.ImageView nextDepartureRealtimeIcon, android.widget.TextView nextDepartureTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextDepartureItem = nextDepartureItem;
    this.nextDepartureRealtimeIcon = nextDepartureRealtimeIcon;
    this.nextDepartureTime = nextDepartureTime;
  }

  /**
   * The concrete binding stores the value, notifies observers and schedules a rebind that
   * refreshes the three views.
   */
  public abstract void setSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView schedule);

  @Nullable
  public com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView getSchedule() {
    return mSchedule;
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Inflates roadmap_v2_timeline_item_step_next_departure_item; root is used for layout
    // parameters and is attached to only when attachToRoot is true.
    return (RoadmapV2TimelineItemStepNextDepartureItemBinding) DataBindingUtil.inflate(inflater, R.layout.roadmap_v2_timeline_item_step_next_departure_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns a detached entry that the caller must add to a parent.
    return (RoadmapV2TimelineItemStepNextDepartureItemBinding) DataBindingUtil.inflate(inflater, R.layout.roadmap_v2_timeline_item_step_next_departure_item, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout, such as one of the entries included in the
   * next departures block.
   */
  public static RoadmapV2TimelineItemStepNextDepartureItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RoadmapV2TimelineItemStepNextDepartureItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (RoadmapV2TimelineItemStepNextDepartureItemBinding)bind(bindingComponent, view, R.layout.roadmap_v2_timeline_item_step_next_departure_item);
  }
}
