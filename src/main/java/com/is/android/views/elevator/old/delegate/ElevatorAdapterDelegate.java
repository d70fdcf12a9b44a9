/*
 * Renders one elevator row of the elevator list. isForViewType claims items of the elevator item
 * type, and onCreateViewHolder inflates the row layout. onBindViewHolder copies the item's state
 * icon, state text, situation and optional direction into the held views. The layout inflater is
 * taken from the activity once at construction and reused for every row. The view holder looks up
 * each child view once, so binding only sets values.
 */
package com.is.android.views.elevator.old.delegate;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.is.android.R;
import com.is.android.views.elevator.old.model.ElevatorAdapterItem;
import com.is.android.views.elevator.old.model.ElevatorAdapterItemInterface;

import java.util.List;

public class ElevatorAdapterDelegate extends AbsListItemAdapterDelegate<ElevatorAdapterItem, ElevatorAdapterItemInterface, ElevatorAdapterDelegate.ElevatorViewHolder> {
  private LayoutInflater inflater;

  public ElevatorAdapterDelegate(final Activity activity) {
    this.inflater = activity.getLayoutInflater();
  }

  @Override
  public boolean isForViewType(@NonNull final ElevatorAdapterItemInterface item, @NonNull final List<ElevatorAdapterItemInterface> items, final int position) {
    // Selection uses the item's runtime type only. The position and the surrounding list are not
    // consulted.
    return item instanceof ElevatorAdapterItem;
  }

  @NonNull @Override public ElevatorViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
    return new ElevatorViewHolder(inflater.inflate(R.layout.elevator_item, parent, false));
  }

  @Override public void onBindViewHolder(final ElevatorAdapterItem item, @NonNull final ElevatorViewHolder holder, @NonNull final List<Object> payloads) {
    holder.imageElevatorState.setImageResource(item.getStateImageToDisplay());
    holder.textElevatorState.setText(item.getStateStringToDisplay());
    holder.textElevatorSituation.setText(item.getElevator().getSituation());

    // The direction label and its section title are shown or hidden together on every bind. This
    // resets a recycled row's visibility from the earlier item.
    final boolean hasDirection = item.getElevator().hasDirection();
    holder.textElevatorDirection.setVisibility(hasDirection ? View.VISIBLE : View.GONE);
    holder.textElevatorSectionDirection.setVisibility(hasDirection ? View.VISIBLE : View.GONE);

    // Text is written only when the direction is shown. A hidden view may keep an older recycled
    // text, but it is not visible.
    if(hasDirection){
      holder.textElevatorDirection.setText(item.getElevator().getDirection());
    }
  }


  static class ElevatorViewHolder extends RecyclerView.ViewHolder {
    ImageView imageElevatorState;
    TextView textElevatorState;
    TextView textElevatorSituation;
    TextView textElevatorDirection;
    TextView textElevatorSectionDirection;

    public ElevatorViewHolder(final View view) {
      super(view);
      imageElevatorState = (ImageView) view.findViewById(R.id.image_elevator_state);
      textElevatorState = (TextView) view.findViewById(R.id.text_elevator_state);
      textElevatorSituation = (TextView) view.findViewById(R.id.text_elevator_situation);
      textElevatorDirection = (TextView) view.findViewById(R.id.text_elevator_direction);
      textElevatorSectionDirection = (TextView) view.findViewById(R.id.text_elevator_section_direction);
    }
  }
}
