/*
 * Renders the footer row placed after a stop's elevators. It shows either booking text or a fixed
 * wheelchair tip, depending on the stop's wheelchair boarding value. The inflater is taken from
 * the activity once and reused, and the view holder keeps the single text view.
 */
package com.is.android.views.elevator.old.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.elevator.old.model.ElevatorAdapterItemInterface;
import com.is.android.views.elevator.old.model.ElevatorFooterAdapterItem;

import java.util.List;

public class ElevatorFooterAdapterDelegate extends AbsListItemAdapterDelegate<ElevatorFooterAdapterItem, ElevatorAdapterItemInterface, ElevatorFooterAdapterDelegate.ElevatorFooterViewHolder> {
  private LayoutInflater inflater;

  public ElevatorFooterAdapterDelegate(final Activity activity) {
    this.inflater = activity.getLayoutInflater();
  }

  @Override
  public boolean isForViewType(@NonNull final ElevatorAdapterItemInterface item, @NonNull final List<ElevatorAdapterItemInterface> items, final int position) {
    return item instanceof ElevatorFooterAdapterItem;
  }

  @NonNull @Override public ElevatorFooterViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
    return new ElevatorFooterViewHolder(inflater.inflate(R.layout.elevator_footer_item, parent, false));
  }

  @Override public void onBindViewHolder(final ElevatorFooterAdapterItem elevatorFooterAdapterItem, @NonNull final ElevatorFooterViewHolder holder, @NonNull final List<Object> payloads) {
    final String wheelchairboarding = elevatorFooterAdapterItem.getElevatorinfo().getWheelchairBoarding();
    // YES, WITH_ASSISTANCE and WITH_RESERVATION, compared case-sensitively, lead to the booking
    // label and description joined by a newline. Null or any other value shows the fixed tip
    // string. Example: "NO" shows the tip.
    if (wheelchairboarding != null && (wheelchairboarding.equals("YES") ||
        wheelchairboarding.equals("WITH_ASSISTANCE") ||
        wheelchairboarding.equals("WITH_RESERVATION"))) {
      // The fragment adds a footer only when booking info exists, so this check normally passes.
      // When it fails, the text view keeps whatever it held before.
      if(elevatorFooterAdapterItem.getElevatorinfo().hasBookingInfo()) {
        CharSequence textToDisplay = TextUtils.concat(elevatorFooterAdapterItem.getElevatorinfo().getBooking().getLabel(), "\n", elevatorFooterAdapterItem.getElevatorinfo().getBooking().getDesc());
        holder.textTips.setText(textToDisplay);
      }
    } else {
      holder.textTips.setText(R.string.elevator_tips_wheelchairboarding);
    }
  }

  static class ElevatorFooterViewHolder extends RecyclerView.ViewHolder {
    public TextView textTips;

    public ElevatorFooterViewHolder(final View view) {
      super(view);
      textTips = (TextView) view.findViewById(R.id.text_tips);
    }
  }
}
