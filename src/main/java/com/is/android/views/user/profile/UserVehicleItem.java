/*
 * One row of a vehicle list, showing the brand, model, seat count, a colour swatch and a selection
 * mark for a single Vehicle. The owner creates it with a context and calls setVehicle before
 * anything reads getVehicle. It then toggles the mark with setSelectedVisibility and setChecked.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.is.android.R;
import com.is.android.domain.user.Vehicle;

public class UserVehicleItem extends RelativeLayout {

  /**
   * Null until setVehicle runs; the list reads it back through getVehicle when handling clicks.
   */
  private Vehicle vehicle;
  private Context context;
  private ImageView selectVehicle;
  private TextView textViewBrand, textViewModel, textViewNbSeats;
  private ImageView imageVehicle;
  private ImageView vehicleColor;

  public UserVehicleItem(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    View view = inflate(context, R.layout.user_vehicle_item, this);
    initViews(view);
  }

  private void initViews(View view) {
    imageVehicle = view.findViewById(R.id.image_vehicle);
    textViewBrand = view.findViewById(R.id.text_vehicle_brand);
    textViewModel = view.findViewById(R.id.text_vehicle_model);
    textViewNbSeats = view.findViewById(R.id.text_available_places);
    selectVehicle = view.findViewById(R.id.selected_car);
    vehicleColor = view.findViewById(R.id.iv_vehicle_color);
  }

  public void setVehicle(Vehicle vehicle) {
    this.vehicle = vehicle;

    textViewBrand.setText(vehicle.getBrand());
    textViewModel.setText(vehicle.getMake());
    textViewNbSeats.setText(String.valueOf(vehicle.getNbSeats()));

    int color = this.vehicle.getIntColor();
    // mutate gives this swatch its own drawable state, so setting its colour does not change other
    // views that share the background resource. The cast requires the layout background to be a
    // GradientDrawable shape.
    Drawable background = vehicleColor.getBackground().mutate();
    GradientDrawable gradientDrawable = (GradientDrawable) background;
    gradientDrawable.setColor(color);
  }

  public void setChecked(boolean isChecked) {
    // Unchecked loads a transparent colour resource, which hides the mark without changing the
    // view's visibility.
    selectVehicle.setImageDrawable(ContextCompat.getDrawable(context,
      isChecked ? R.drawable.ic_selected_car : R.color.transparent));
  }

  public void setSelectedVisibility(boolean visible) {
    selectVehicle.setVisibility(visible ? VISIBLE : GONE);
  }

  public Vehicle getVehicle() {
    return vehicle;
  }
}
