/*
 * Holds the views of the next departures block (a label, a constraint layout container and three
 * nested entry bindings) plus three schedule variables, one per position. Each nested field is
 * itself a RoadmapV2TimelineItemStepNextDepartureItemBinding, so a single entry can be filled by
 * calling its own setSchedule, which hides the entry when given null. The first, second and third
 * schedule setters here are abstract and are implemented by the concrete binding for
 * roadmap_v2_timeline_item_step_next_departure_layout. The static inflate and bind helpers create
 * that binding.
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
 * View handles for the next departures of a public transport step: a label and up to three departures.
 */
public abstract class RoadmapV2TimelineItemStepNextDepartureLayoutBinding extends ViewDataBinding {
  /**
   * A binding, not a view: reach the entry's views through its fields or getRoot(). Its own
   * setSchedule shows or hides the entry.
   */
  @NonNull
  public final com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding nextDepartureFirstItem;

  @NonNull
  public final android.widget.TextView nextDepartureLabel;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout nextDepartureLayout;

  /**
   * Second entry; it exposes the same API as the first and is assigned once by the constructor.
   */
  @NonNull
  public final com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding nextDepartureSecondItem;

  /**
   * Third entry; like the other two, it is never reassigned after construction.
   */
  @NonNull
  public final com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding nextDepartureThirdItem;

  /**
   * Schedule stored for the first position, null until set; getFirstSchedule returns it unchanged.
   */
  @Bindable
  protected com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView mFirstSchedule;

  /**
   * Schedule stored for the second position, null until set.
   */
  @Bindable
  protected com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView mSecondSchedule;

  /**
   * Schedule stored for the third position, null until set.
   */
  @Bindable
  protected com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView mThirdSchedule;

  /**
   * Receives the three nested bindings already built by the subclass and stores them with the
   * label and the container.
   */
  protected RoadmapV2TimelineItemStepNextDepartureLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding nextDepartureFirstItem, android.widget.TextView nextDepartureLabel, androidx.constraintlayout.widget.ConstraintLayout nextDepartureLayout, com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding nextDepartureSecondItem, com.is.android.databinding.RoadmapV2TimelineItemStepNextDepartureItemBinding nextDepartureThirdItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextDepartureFirstItem = nextDepartureFirstItem;
    this.nextDepartureLabel = nextDepartureLabel;
    this.nextDepartureLayout = nextDepartureLayout;
    this.nextDepartureSecondItem = nextDepartureSecondItem;
    this.nextDepartureThirdItem = nextDepartureThirdItem;
  }

  /**
   * Implemented by the concrete binding for this layout; the getter only reads the stored field.
   */
  public abstract void setFirstSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView firstSchedule);

  @Nullable
  public com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView getFirstSchedule() {
    return mFirstSchedule;
  }

  /**
   * Abstract like setFirstSchedule; getSecondSchedule returns the last value stored.
   */
  public abstract void setSecondSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView secondSchedule);

  @Nullable
  public com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView getSecondSchedule() {
    return mSecondSchedule;
  }

  /**
   * Abstract like the other two setters; getThirdSchedule returns the last value stored.
   */
  public abstract void setThirdSchedule(@Nullable com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView thirdSchedule);

  @Nullable
  public com.is.android.views.roadmapv2.timeline.view.steps.publictransport.ScheduleModelView getThirdSchedule() {
    return mThirdSchedule;
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil inflates the layout, nested entries included, and returns the binding made
    // for it, which is cast to this type.
    return (RoadmapV2TimelineItemStepNextDepartureLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.roadmap_v2_timeline_item_step_next_departure_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RoadmapV2TimelineItemStepNextDepartureLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the block detached; the caller must add it to a parent.
    return (RoadmapV2TimelineItemStepNextDepartureLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.roadmap_v2_timeline_item_step_next_departure_layout, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static RoadmapV2TimelineItemStepNextDepartureLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RoadmapV2TimelineItemStepNextDepartureLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Delegates to ViewDataBinding.bind with this layout's id; the result is cast to this type.
    return (RoadmapV2TimelineItemStepNextDepartureLayoutBinding)bind(bindingComponent, view, R.layout.roadmap_v2_timeline_item_step_next_departure_layout);
  }
}
