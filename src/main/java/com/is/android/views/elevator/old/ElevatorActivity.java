/*
 * Shows elevator accessibility information for one stop, or for a start and end stop pair, inside
 * a single fragment container. Callers build the launching intent with one of the static
 * factories. onCreate reads those extras back and closes the screen when no start stop id was
 * given. Otherwise it sets up the toolbar and attaches the fragment with the same three values. A
 * fragment already found in the container is kept, so recreating the activity does not add a
 * second one.
 */
package com.is.android.views.elevator.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

public class ElevatorActivity extends BaseActivity {
  public static final String INTENT_STOP_ID = "intent_stop_id";
  public static final String INTENT_TO_STOP_ID = "intent_to_stop_id";
  public static final String INTENT_IS_STOP_AREA = "intent_type_area";

  private String stopId;
  private ElevatorFragment elevatorFragment;
  private String toStopId;
  private boolean isStopArea;

  /**
   * Builds the single-stop intent. No end stop extra is set, so the fragment later sees a null end
   * id and loads only one stop.
   */
  public static Intent getIntent(Context context, String stopId, boolean isStopAreaType) {
    final Intent intent = new Intent(context, ElevatorActivity.class);
    intent.putExtra(INTENT_STOP_ID, stopId);
    intent.putExtra(INTENT_IS_STOP_AREA, isStopAreaType);
    return intent;
  }

  /**
   * Adds the end stop id on top of the single-stop intent. The one type flag applies to both
   * stops.
   */
  public static Intent getIntent(Context context, String stopIdFrom, String stopIdTo, boolean isStopAreaType) {
    final Intent intent = getIntent(context, stopIdFrom, isStopAreaType);
    intent.putExtra(INTENT_TO_STOP_ID, stopIdTo);

    return intent;
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.elevator_activity);
    // setContentView runs before this check so the container exists. A missing start id ends the
    // activity before any fragment is created.
    if (!initIntentArgs()) {
      finish();
      return;
    }

    Tools.configureToolbar(this, R.id.toolbar);
    setTitle(R.string.elevator_info_title);

    final FragmentManager fm = getSupportFragmentManager();
    // After a configuration change the fragment manager restores the earlier fragment into the
    // container. A new one is created only when none is found, which avoids stacking a duplicate.
    elevatorFragment = (ElevatorFragment) fm.findFragmentById(R.id.container);
    if (elevatorFragment == null) {
      elevatorFragment = ElevatorFragment.newInstance(stopId, toStopId, isStopArea);
      fm.beginTransaction().replace(R.id.container, elevatorFragment).commit();
    }
  }

  /**
   * Returns true only when a non-empty start stop id arrived. With no extras the fields keep their
   * defaults (stopId null, isStopArea false), so the result is false.
   */
  private boolean initIntentArgs() {
    final Intent intent = getIntent();
    if (intent != null) {
      final Bundle extra = intent.getExtras();
      if (extra != null) {
        stopId = extra.getString(INTENT_STOP_ID);
        toStopId = extra.getString(INTENT_TO_STOP_ID);
        isStopArea = extra.getBoolean(INTENT_IS_STOP_AREA);
      }
    }

    return !TextUtils.isEmpty(stopId);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final int itemId = item.getItemId();

    switch (itemId) {
      // The toolbar up button reports RESULT_OK to the caller and closes the screen. Every other
      // item goes to the base class.
      case android.R.id.home:
        setResult(RESULT_OK);
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
