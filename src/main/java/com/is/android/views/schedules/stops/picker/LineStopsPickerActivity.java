/*
 * Hosts LineStopsFragment as a picker: a caller starts it with an intent from getIntent carrying a
 * line and an optional origin stop, and gets the chosen stop area back as an activity result.
 * onCreate reads the extras, builds the toolbar from the line, then adds the fragment unless one
 * with the same tag already exists. Because the activity implements OnStopAreaClickedListener, the
 * fragment passes taps here instead of navigating, and a tap ends the activity with RESULT_OK.
 */
package com.is.android.views.schedules.stops.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.calberio.sdk.tools.KeyboardTools;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconView;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.schedules.stops.LineStopsFragment;
import com.is.android.views.schedules.stops.OnStopAreaClickedListener;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

public class LineStopsPickerActivity extends BaseActivity implements OnStopAreaClickedListener, Trackable {

   private static final String INTENT_KEY_LINE = "intent_key_line";
   /**
    * Public because the caller reads the picked stop from the result with this key; the same key
    * also carries the origin stop in the starting intent.
    */
   public static final String INTENT_STOP_AREA = "intent_stop_area";
   /**
    * The tag lets initFragment find a fragment restored after recreation, so a second one is not
    * added.
    */
   public static final String TAG_LINE_STOPS_FRAGMENT = "lineStopsFragment";

   private Line line;
   private StopArea fromStopArea;

   private Toolbar toolbar;

   /**
    * fromStopArea may be null; putExtra still writes the key, so readExtras sees it and reads back
    * null.
    */
   public static Intent getIntent(Context context, Line line, @Nullable final StopArea fromStopArea) {
      Intent i = new Intent(context, LineStopsPickerActivity.class);
      i.putExtra(INTENT_KEY_LINE, line);
      i.putExtra(INTENT_STOP_AREA, fromStopArea);
      return i;
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      // Fields are filled before the base class's onCreate and before the toolbar and fragment
      // code that reads them.
      readExtras();
      super.onCreate(savedInstanceState);

      setContentView(R.layout.line_stops_picker_activity);

      toolbar = Tools.configureToolbar(this, R.id.toolbar);
      // Inflated with no parent; setCustomToolbarView adds it to the toolbar only when a line
      // exists.
      setCustomToolbarView(getLayoutInflater().inflate(R.layout.line_detail_tab_toolbar, null));

      initFragment();
   }

   private void initFragment() {
      // After recreation the fragment manager restores the fragment under this tag, so a new one
      // is built only when none is found.
      LineStopsFragment lineStopsFragment = (LineStopsFragment) getSupportFragmentManager().findFragmentByTag(TAG_LINE_STOPS_FRAGMENT);
      if (lineStopsFragment == null) {
         lineStopsFragment = LineStopsFragment.newInstance(line, fromStopArea);
         getSupportFragmentManager().beginTransaction()
               .replace(R.id.container, lineStopsFragment, TAG_LINE_STOPS_FRAGMENT)
               .commit();
      }
   }

   private void readExtras() {
      final Intent intent = getIntent();
      if (intent != null) {
         final Bundle bundle = intent.getExtras();
         if (bundle != null) {
            line = bundle.getParcelable(INTENT_KEY_LINE);
            if (bundle.containsKey(INTENT_STOP_AREA)) {
               fromStopArea = bundle.getParcelable(INTENT_STOP_AREA);
            }
         }
      }
   }

   private void setCustomToolbarView(View view) {
      if (line != null) {
         final LineIconView lineIconView = view.findViewById(R.id.line_icon_view);
         lineIconView.build(line, true);
         AutofitHelper.create((TextView) view.findViewById(R.id.operatorName));
         // Label order is subnetwork name, then operator name, then lname; for example, an empty
         // subnetwork name with a non-empty operator name shows the operator name.
         if (!TextUtils.isEmpty(line.getSubnetworkname())) {
            ((TextView) view.findViewById(R.id.operatorName)).setText(line.getSubnetworkname());
         } else if (!TextUtils.isEmpty(line.getOperatorname())) {
            ((TextView) view.findViewById(R.id.operatorName)).setText(line.getOperatorname());
         } else {
            ((TextView) view.findViewById(R.id.operatorName)).setText(line.getLname());
         }
         toolbar.addView(view);
         Tools.configureToolbar(this, toolbar, R.id.operatorName);
      } else {
         // Reached only when line is null, so setLineDisplay returns null here as well.
         setTitle(setLineDisplay());
      }
   }

   private String setLineDisplay() {
      return line == null ? null : line.getLname();
   }

   @Override
   public void onStopAreaClicked(final Line line, final StopArea stopArea) {

      // hide keyboard
      KeyboardTools.Companion.hideKeyboard(this);

      // The result carries only the stop area; the caller already knows the line it passed in.
      Intent intent = new Intent();
      intent.putExtra(INTENT_STOP_AREA, stopArea);
      setResult(Activity.RESULT_OK, intent);
      finish();
   }

   @Override
   public String getMapped(String key) {
      // The key is ignored; every request maps to the same fixed label.
      return "notification_add";
   }

   @Override
   public List<ISTag> getContext(String category, String action) {
      final List<ISTag> list = new ArrayList<>();
      list.add(new BaseTag("chapter1", "info_trafic"));
      // line is dereferenced here, so these tags need the line extra to be present.
      list.add(new BaseTag("chapter2", XitiAdapter.getMode(line.getMode())));
      list.add(new BaseTag("chapter3", XitiAdapter.getMainLine(line.getId())));
      return list;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // The up button finishes without setResult, so the caller receives the default canceled
         // result.
         case android.R.id.home: {
            finish();
            return true;
         }
         default: {
            return super.onOptionsItemSelected(item);
         }
      }
   }

}
