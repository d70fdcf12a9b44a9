/*
 * Screen for adding, editing or deleting one vehicle of the current user. When the launching
 * intent carries the vehicle as JSON under JSON_VEHICLE, it is parsed before the layout is built,
 * and the screen opens in update mode with a delete button. Without it the screen creates a new
 * vehicle. The toolbar's valid item checks the form in UserVehiculeUpdateView and sends an add or
 * update request, and the delete button sends a delete request. Each request shows a progress
 * dialog, and its Retrofit callback reports the outcome with a snackbar, closing the screen
 * shortly after a success.
 */
package com.is.android.views.user.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.user.Vehicle;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class UserVehiculeUpdateActivity extends BaseActivity {

  /**
   * Extra key under which UserVehicleView passes the vehicle serialized with JsonMapper.
   */
  public static final String JSON_VEHICLE = "intent_json_vehicle";
  private UserVehiculeUpdateView userVehiculeUpdateView;
  /**
   * Non-null only when the extra parsed. It alone decides update versus add, the toolbar title and
   * whether delete is offered.
   */
  private Vehicle vehicleSelected;
  private MenuItem validVehicle;
  private Button buttonDeleteVehicle;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Parsed first, so vehicleSelected is settled before the title and the delete button depend on
    // it.
    if(getIntent() != null){
      readExtras(getIntent());
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.user_updatevehicule_activity);
    int titleResourceId = (vehicleSelected != null) ? R.string.update_vehicle : R.string.addnewvehicle;

    Tools.configureToolbar(this, R.id.toolbar, titleResourceId);
    userVehiculeUpdateView = (UserVehiculeUpdateView) findViewById(R.id.vehicleView);
    buttonDeleteVehicle = (Button) findViewById(R.id.button_delete_vehicle);
    // Hidden by default and shown below only when an existing vehicle was passed in.
    buttonDeleteVehicle.setVisibility(View.GONE);
    buttonDeleteVehicle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final String deleteInProgress = getString(R.string.attempt_delete_vehicle);
        final String deleteSucceded = getString(R.string.user_vehicle_deleted);
        deleteVehicle(deleteInProgress, deleteSucceded);
      }
    });

    if(vehicleSelected != null ){
      // Fills the form from the parsed vehicle; updateVehicle and deleteVehicle later read the
      // vehicle back from this view.
      userVehiculeUpdateView.buildVehicle(vehicleSelected);
      buttonDeleteVehicle.setVisibility(View.VISIBLE);
    }
  }

  private void readExtras(final Intent intent) {
    if(intent.getExtras() != null){
      final Bundle bundle = intent.getExtras();
      if (bundle != null) {
        final String vehicleJson = bundle.getString(JSON_VEHICLE, null);

        if (vehicleJson != null){
          try {
            // Malformed JSON only prints the stack trace and leaves vehicleSelected null, so the
            // screen falls back to adding a new vehicle.
            vehicleSelected = JsonMapper.INSTANCE.mapper().readValue(vehicleJson, Vehicle.class);
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.valid, menu);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Kept so addNewVehicle can disable the valid item while its request runs; it is set when the
    // menu is prepared, before any item can be selected.
    validVehicle = menu.findItem(R.id.valid);
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();

    if (id == android.R.id.home) {
      finish();
      return true;
    } else if (id == R.id.valid) {
      validVehicle();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void validVehicle() {

    // When validParameters returns false no request is sent and the screen stays open.
    if(userVehiculeUpdateView.validParameters()){
      if(vehicleSelected != null){
        final String updateInProgress = getString(R.string.attempt_update_vehicle);
        final String updateSucceded = getString(R.string.user_vehicle_updated);
        updateVehicle(updateInProgress, updateSucceded);
      } else {
        final String addInProgress = getString(R.string.attempt_create_vehicle);
        final String addSucceded = getString(R.string.user_vehicle_added);
        addNewVehicle(addInProgress, addSucceded);
      }
    }
  }

  private void addNewVehicle(final String addInProgress, final String addSucceded) {
    // Disabled to block a second add while this one runs; the failure callback turns it back on so
    // the user can retry.
    validVehicle.setEnabled(false);
    final ProgressDialog dialog = ProgressDialog.show(this, "", addInProgress, true);

    final Callback<Response> vehicleAddedCallback = new Callback<Response>() {
      @Override
      public void success(Response result, Response response) {
        // Delete treats 200, 202 and 204 as success, add and update 200 and 201. For any other
        // status the dialog is not dismissed.
        switch (result.getStatus()) {
          case 200:
          case 201:
            dialog.dismiss();
            Tools.showSnack(findViewById(android.R.id.content), addSucceded, 0);

            // finish runs 800 ms later through a Handler on the calling thread's looper, after the
            // snackbar has appeared.
            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                finish();
              }
            }, 800);
            break;
          // Authorization and not-found statuses close the dialog and show the generic error
          // snackbar, but the screen stays open.
          case 401:
          case 403:
          case 404:
            dialog.dismiss();
            final String error = getString(R.string.error_exception);
            Tools.showErrorSnack(findViewById(android.R.id.content), error, 0);
            break;
          default:
            break;
        }
      }

      @Override
      public void failure(RetrofitError error) {
        // Only conversion errors are logged; every failure kind closes the dialog and shows the
        // generic error snackbar.
        if(error.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(error);
        }
        validVehicle.setEnabled(true);
        dialog.dismiss();
        final String errorMessage = getString(R.string.error_exception);
        Tools.showErrorSnack(findViewById(android.R.id.content), errorMessage, 0);
      }
    };

    // The request is scoped to the current network id, and its body is whatever vehicle the form
    // view builds.
    Contents.get().getUserService().addNewVehicle(Contents.get().getNetwork().getId(), userVehiculeUpdateView.getVehicle(), vehicleAddedCallback);
  }

  private void updateVehicle(final String updateInProgress, final String updateSucceded) {
    final ProgressDialog dialog = ProgressDialog.show(this, "", updateInProgress, true);

    final Callback<Response> vehicleUpdatedCallback = new Callback<Response>() {
      @Override
      public void success(Response result, Response response) {
        switch (result.getStatus()) {
          case 200:
          case 201:
            dialog.dismiss();
            Tools.showSnack(findViewById(android.R.id.content), updateSucceded, 0);

            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                finish();
              }
            }, 800);
            break;
          case 401:
          case 403:
          case 404:
            dialog.dismiss();
            final String error = getString(R.string.error_exception);
            Tools.showErrorSnack(findViewById(android.R.id.content), error, 0);
            break;
          default:
            break;
        }
      }

      @Override
      public void failure(RetrofitError error) {
        if(error.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(error);
        }
        dialog.dismiss();
        final String errorMessage = getString(R.string.error_exception);
        Tools.showErrorSnack(findViewById(android.R.id.content), errorMessage, 0);
      }
    };

    // The form's vehicle supplies both the id that picks the record and the body; the network id
    // scopes the request as in addNewVehicle.
    Vehicle vehicle = userVehiculeUpdateView.getVehicle();

    Contents.get().getUserService().updateVehicle(
      vehicle.getId(),
      Contents.get().getNetwork().getId(),
      vehicle, vehicleUpdatedCallback);
  }

  /**
   * Same flow as updateVehicle, but success accepts 200, 202 and 204.
   */
  private void deleteVehicle(final String deleteInProgress, final String deleteSucceded) {
    final ProgressDialog dialog = ProgressDialog.show(this, "", deleteInProgress, true);

    final Callback<Response> vehicleDeletedCallback = new Callback<Response>() {
      @Override
      public void success(Response result, Response response) {
        switch (result.getStatus()) {
          case 200:
          case 202:
          case 204:
            dialog.dismiss();
            Tools.showSnack(findViewById(android.R.id.content), deleteSucceded, 0);

            new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                finish();
              }
            }, 800);
            break;
          case 401:
          case 403:
          case 404:
            dialog.dismiss();
            final String error = getString(R.string.error_exception);
            Tools.showErrorSnack(findViewById(android.R.id.content), error, 0);
            break;
          default:
            break;
        }
      }

      @Override
      public void failure(RetrofitError error) {
        if(error.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(error);
        }
        dialog.dismiss();
        final String errorMessage = getString(R.string.error_exception);
        Tools.showErrorSnack(findViewById(android.R.id.content), errorMessage, 0);
      }
    };

    Vehicle vehicle = userVehiculeUpdateView.getVehicle();

    // Only the vehicle id and the network id are sent; this call has no request body.
    Contents.get().getUserService().deleteVehicle(
      vehicle.getId(),
      Contents.get().getNetwork().getId(),
      vehicleDeletedCallback);
  }
}
