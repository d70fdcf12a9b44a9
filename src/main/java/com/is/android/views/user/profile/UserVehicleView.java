/*
 * Lists a user's vehicles as UserVehicleItem rows separated by thin grey lines, with behaviour
 * driven by the mode string from the vehicule_mode XML attribute. The mode is read before init
 * because initViews checks it once to wire the add button and the title. The one-argument
 * constructor leaves it null, so no mode branch applies. setVehicle rebuilds the rows, and in
 * selection mode it and onClick keep vehicleId on the checked row for getVehicleId. In edit mode a
 * click opens UserVehiculeUpdateActivity with the vehicle as JSON.
 */
package com.is.android.views.user.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.user.User;
import com.is.android.domain.user.Vehicle;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Displays the vehicles of a user.
 * <p>
 * Possible modes:
 * - Edition (current user can modify vehicles)
 * - Selection (current user selects one vehicle)
 * - View (vehicles are only displayed)
 */
public class UserVehicleView extends RelativeLayout implements View.OnClickListener {

  /**
   * The attribute must match one of these strings exactly; any other value leaves every mode
   * branch untaken.
   */
  private static final String EDIT_MODE = "edit";
  private static final String SELECTION_MODE = "selection";
  private static final String VIEW_MODE = "view";
  /**
   * Horizontal inset of each separator in dp, converted to pixels with the screen density in
   * setVehicle.
   */
  public static final int MARGIN_SEPARATOR_DP = 16;
  private String mode;

  private Context context;
  private ImageView mAddVehiceButton;

  private LinearLayout vehiclesView;
  private List<UserVehicleItem> userVehicleItemList;

  /**
   * Id of the selected vehicle; zero or less means none, which lets setVehicle pick the first row
   * in selection mode.
   */
  private int vehicleId;

  public UserVehicleView(Context context) {
    super(context);
    init(context);
  }

  public UserVehicleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initializeAttributes(attrs, context);
    init(context);
  }

  /**
   * Walks only the attributes actually set in XML, so a missing vehicule_mode leaves mode null;
   * recycle hands the TypedArray back, so it must not be read afterwards.
   */
  private void initializeAttributes(AttributeSet attrs, Context context) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UserVehicleView);
    final int N = a.getIndexCount();
    for (int i = 0; i < N; ++i) {
      int index = a.getIndex(i);
      if(index == R.styleable.UserVehicleView_vehicule_mode){
        mode = a.getString(index);
      }
    }
    a.recycle();
  }

  public UserVehicleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initializeAttributes(attrs, context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    View view = inflate(context, R.layout.user_vehicle_view, this);
    initViews(view);
  }

  private void initViews(View view) {
    mAddVehiceButton = view.findViewById(R.id.button_add_vehicle);
    Tools.colorImage(mAddVehiceButton, Tools.color(R.color.white));

    if (EDIT_MODE.equals(mode)) {
      // The button opens the update screen with no extra, which that activity treats as adding a
      // new vehicle.
      mAddVehiceButton.setOnClickListener(v -> {
        Intent intent = new Intent(getContext(), UserVehiculeUpdateActivity.class);
        context.startActivity(intent);
      });
    } else if (SELECTION_MODE.equals(mode)) {
      findViewById(R.id.textview_title_vehicles).setVisibility(GONE);
      mAddVehiceButton.setVisibility(GONE);
    } else if (VIEW_MODE.equals(mode)) {
      findViewById(R.id.textview_title_vehicles).setVisibility(VISIBLE);
    }

    vehiclesView = view.findViewById(R.id.view_vehicles);

    userVehicleItemList = new ArrayList<>();
  }

  /**
   * Clears the old rows first, so repeated calls do not duplicate them; rows get this click
   * listener only when the shown user is the current user.
   */
  public void setVehicle(User user) {
    vehiclesView.removeAllViews();
    boolean isCurrentUser = Contents.get().getUserManager().isCurrentUser(user);

    // This method only ever turns the add button on; the layout default or
    // setVehicleAddButtonVisibility decides the other cases.
    if (isCurrentUser && EDIT_MODE.equals(mode)) {
      mAddVehiceButton.setVisibility(VISIBLE);
    }

    if (user.hasVehicles()) {
      List<Vehicle> vehicles = user.getVehicles();

      for (int i = 0; i < vehicles.size(); i++) {
        Vehicle vehicle = vehicles.get(i);
        // Null entries produce no row, but the index i still counts them in the first-row and
        // separator checks.
        if(vehicle == null){
          continue;
        }

        UserVehicleItem vehicleItem = new UserVehicleItem(context);
        vehicleItem.setVehicle(vehicle);
        vehicleItem.setOnClickListener(isCurrentUser ? this : null);

        if(EDIT_MODE.equals(mode) || VIEW_MODE.equals(mode)){
          vehicleItem.setSelectedVisibility(false);
        } else if (SELECTION_MODE.equals(mode)) {
          vehicleItem.setSelectedVisibility(true);
        }

        // check first vehicle
        if (vehicleId <= 0 && i == 0 && SELECTION_MODE.equals(mode)) {
          vehicleId = vehicleItem.getVehicle().getId();
          vehicleItem.setChecked(true);
        }else if(vehicleItem.getVehicle().getId() == vehicleId && SELECTION_MODE.equals(mode)){
          vehicleItem.setChecked(true);
        }

        vehiclesView.addView(vehicleItem);

        //ajout d'un séparateur
        if(i<vehicles.size()-1){
          final View separator = new View(context);
          final LinearLayout.LayoutParams paramsSeparator = new
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
          final int leftMarginSeparator = (int) (MARGIN_SEPARATOR_DP * getResources().getDisplayMetrics().density);
          final int topMarginSeparator = 0;
          final int rightMarginSeparator = (int) (MARGIN_SEPARATOR_DP * getResources().getDisplayMetrics().density);
          final int bottomMarginSeparator = 0;

          paramsSeparator.setMargins(leftMarginSeparator, topMarginSeparator, rightMarginSeparator, bottomMarginSeparator);
          separator.setLayoutParams(paramsSeparator);
          separator.setBackgroundColor(ContextCompat.getColor(context, android.R.color.darker_gray));
          vehiclesView.addView(separator);
        }
      }
    }
  }

  /**
   * Call before setVehicle to preselect a row; once rows exist it changes only the stored id, not
   * the check marks.
   */
  public void setVehicleId(int vehicleId) {
    this.vehicleId = vehicleId;
  }

  public int getVehicleId() {
    return vehicleId;
  }

  @Override
  public void onClick(View view) {
    // The cast holds because setVehicle attaches this listener only to UserVehicleItem rows.
    Vehicle vehicle = ((UserVehicleItem) view).getVehicle();

    if (EDIT_MODE.equals(mode)) {
      Intent intent = new Intent(getContext(), UserVehiculeUpdateActivity.class);
      try {
        // The vehicle is serialized with the shared Jackson mapper and read back by the activity
        // from JSON_VEHICLE; if serialization fails, the error is logged and nothing opens.
        intent.putExtra(UserVehiculeUpdateActivity.JSON_VEHICLE, JsonMapper.INSTANCE.mapper().writeValueAsString(vehicle));
        context.startActivity(intent);
      } catch (JsonProcessingException e) {
        Timber.e("Click on vehicle item: " + e);
      }

    } else {
      // Every mode other than edit lands here. The children include separators, so only
      // UserVehicleItem rows are touched: the clicked vehicle's id becomes vehicleId and every
      // other row is unchecked.
      int childrenCount = vehiclesView.getChildCount();
      for (int i = 0; i < childrenCount; i++) {
        View aView = vehiclesView.getChildAt(i);
        if (aView instanceof UserVehicleItem) {
          UserVehicleItem aUserVehicleItem = ((UserVehicleItem)aView);
          if (aUserVehicleItem.getVehicle().getId() == vehicle.getId()) {
            aUserVehicleItem.setChecked(true);
            vehicleId = aUserVehicleItem.getVehicle().getId();
          } else {
            aUserVehicleItem.setChecked(false);
          }
        }
      }
    }

  }

  public void setVehicleAddButtonVisibility(boolean displayAddVehicleButton) {
    mAddVehiceButton.setVisibility(displayAddVehicleButton ? VISIBLE : GONE);

  }
}
