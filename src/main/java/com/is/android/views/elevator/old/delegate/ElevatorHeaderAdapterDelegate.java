/*
 * Renders the section header placed before each stop's elevators: a from or to title with the stop
 * area name, and an optional last-update line. The fragment creates a header for every returned
 * stop even when its elevator info is null, so binding checks for nulls before writing any text.
 * The inflater comes from the activity once, and the view holder keeps the two text views.
 */
package com.is.android.views.elevator.old.delegate;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.domain.accessiblity.ElevatorInfo;
import com.is.android.tools.date.DateTools;
import com.is.android.views.elevator.old.model.ElevatorAdapterItemInterface;
import com.is.android.views.elevator.old.model.ElevatorHeaderAdapterItem;

import java.util.List;

public class ElevatorHeaderAdapterDelegate extends AbsListItemAdapterDelegate<ElevatorHeaderAdapterItem, ElevatorAdapterItemInterface, ElevatorHeaderAdapterDelegate.ElevatorHeaderViewHolder> {
  private LayoutInflater inflater;

  public ElevatorHeaderAdapterDelegate(final Activity activity) {
    this.inflater = activity.getLayoutInflater();
  }

  @Override
  public boolean isForViewType(@NonNull final ElevatorAdapterItemInterface item, @NonNull final List<ElevatorAdapterItemInterface> items, final int position) {
    return item instanceof ElevatorHeaderAdapterItem;
  }

  @NonNull @Override public ElevatorHeaderViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
    return new ElevatorHeaderViewHolder(inflater.inflate(R.layout.elevator_header_item, parent, false));
  }

  @Override public void onBindViewHolder(final ElevatorHeaderAdapterItem item, @NonNull final ElevatorHeaderViewHolder holder, @NonNull final List<Object> payloads) {
    final Resources res = holder.itemView.getResources();
    // With a null item or null elevator info nothing is set, so a recycled row keeps its earlier
    // texts.
    final ElevatorInfo elevatorinfo = item == null ? null : item.getElevatorinfo();
    if (item != null && elevatorinfo != null) {
      // isStart picks the from title for the first stop and the to title for the second. Both
      // titles take the stop area name as their argument.
      holder.textStopName.setText(res.getString(item.isStart() ? R.string.elevator_info_section_title_from : R.string.elevator_info_section_title_to, elevatorinfo.getStopAreaName()));

      // Starting from null clears the date text when there is no last-update time, so a recycled
      // row does not show an old date.
      String textToDisplay = null;
      if (elevatorinfo.getLastupdate() != null) {
        // Formatting is delegated to DateTools, with the info itself passed along. The result
        // fills the last-update string resource.
        final CharSequence lastupdate = DateTools.getLastUpdateDateAsString(elevatorinfo.getLastupdate(), elevatorinfo);
        textToDisplay = res.getString(R.string.elevator_info_last_update_date, lastupdate);
      }
      holder.textDate.setText(textToDisplay);
    }
  }

  static class ElevatorHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView textStopName;
    public TextView textDate;

    public ElevatorHeaderViewHolder(final View view) {
      super(view);
      textStopName = (TextView) view.findViewById(R.id.text_stop_name);
      textDate = (TextView) view.findViewById(R.id.text_date);
    }
  }
}
