/*
 * Shows the stop areas of one line in a filterable list and hands a tapped stop either to the
 * hosting listener or to its own navigation. The line and an optional origin stop arrive as
 * parcelable arguments built by newInstance and are read in onCreate. Each onStart calls
 * loadStops, which fetches stops only while the adapter holds no data; the Retrofit callback fills
 * the adapter, toggles the empty view and enables pull-to-refresh. Text typed in the search view
 * goes to the adapter's filter, and tracking tags come from the line's mode and id.
 */
package com.is.android.views.schedules.stops;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calberio.data.transport.Modes;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.domain.StopAreasResponse;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.schedules.nextdepartures.NextDeparturesNavigationHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LineStopsFragment extends Fragment implements Trackable, SearchView.OnQueryTextListener, OnStopAreaClickedListener {

   /**
    * Argument keys shared by newInstance, which writes them, and onCreate, which reads them back;
    * both sides must use the same constants.
    */
   private final static String LINE_INTENT = "line";
   private final static String FROM_STOP_AREA = "fromStopArea";

   /**
    * View references bound in initViews, so they stay null until onCreateView has run.
    */
   SearchView searchView;

   RecyclerView recyclerView;

   TextView lastUpdatedText;

   TextView emptyView;

   ProgressBar spinner;

   SwipeRefreshLayout swipeRefreshLayout;

   /**
    * Created in loadStops; whether it holds data decides if a later loadStops fetches again or
    * only reattaches it.
    */
   private LineStopsAdapter adapter;

   private Line line;
   /**
    * When non-null, its id is added to the request through getStopAreasByLineWithFrom.
    */
   private StopArea fromStopArea;
   /**
    * Set only when the host context implements the interface; if it stays null, clicks fall back
    * to this fragment's own onStopAreaClicked.
    */
   private OnStopAreaClickedListener onStopAreaClickedListener;

   /**
    * fromStopArea may be null; it is stored as is and later selects which request variant
    * loadStops uses.
    */
   public static LineStopsFragment newInstance(final Line line, final StopArea fromStopArea) {
      final LineStopsFragment fragment = new LineStopsFragment();
      final Bundle bundle = new Bundle();
      bundle.putParcelable(LINE_INTENT, line);
      bundle.putParcelable(FROM_STOP_AREA, fromStopArea);
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // A host such as LineStopsPickerActivity implements the interface to receive the chosen
      // stop; any other host leaves the field null.
      if (context instanceof OnStopAreaClickedListener) {
         onStopAreaClickedListener = (OnStopAreaClickedListener) context;
      }
   }

   @Override
   public void onCreate(@Nullable final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      final Bundle bundle = getArguments();
      // line is dereferenced in onViewCreated, the click handler and the tracking methods, so the
      // fragment needs the arguments that newInstance supplies.
      if (bundle != null) {
         line = bundle.getParcelable(LINE_INTENT);
         fromStopArea = bundle.getParcelable(FROM_STOP_AREA);
      }
   }

   @Override
   public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                            final Bundle savedInstanceState) {
      final View view = inflater.inflate(R.layout.line_stops_fragment, container, false);
      initViews(view);
      initSearchView();
      return view;
   }


   private void initViews(final View view) {
      searchView = view.findViewById(R.id.search_view);
      recyclerView = view.findViewById(R.id.stoplist);
      lastUpdatedText = view.findViewById(R.id.last_updated);
      emptyView = view.findViewById(R.id.emptyview);
      spinner = view.findViewById(R.id.progressBar);
      swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
   }

   @Override
   public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Pull-to-refresh stays disabled until the first request answers; both success and failure
      // enable it again.
      swipeRefreshLayout.setEnabled(false);
      // A pull calls loadStops, which only refetches when the adapter holds no stops; otherwise it
      // reattaches the adapter and clears the refresh indicator.
      swipeRefreshLayout.setOnRefreshListener(() -> {
         loadStops();
      });
      lastUpdatedText.setVisibility(View.GONE);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

      // The gap between rows comes from a dimension resource, converted to pixels for the
      // decoration.
      final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dp_8);
      recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(spacingInPixels));

      // The page view is tracked once per view creation, tagged with the line's mode.
      ISApp.Companion.getTagManager().track(this, line.getMode(), "page");
   }

   @Override
   public void onStart() {
      super.onStart();
      // Runs on every start, so returning to the fragment reuses loaded stops instead of fetching
      // them again.
      loadStops();
   }

   private void initSearchView() {
      searchView.setOnQueryTextListener(this);
   }

   @Override
   public boolean onQueryTextSubmit(final String query) {
      // Returning false leaves submit handling to the SearchView itself; filtering happens per
      // keystroke in onQueryTextChange.
      return false;
   }

   @Override
   public boolean onQueryTextChange(final String newText) {
      // Filtering needs an adapter, which loadStops creates in onStart; text changes before that
      // are ignored.
      if (adapter != null && adapter.getFilter() != null) {
         adapter.getFilter().filter(newText);
      }
      return false;
   }

   @Nullable
   private String getLineId() {
      // When line is null the request receives a null line id instead of failing here.
      return line == null ? null : line.getId();
   }

   private void loadStops() {
      // True when there is no adapter or its data is null or empty, so an empty response makes the
      // next call fetch again and build a fresh adapter.
      if (dataNotLoaded()) {
         adapter = new LineStopsAdapter(getContext(), getLineId(), (view, position) -> {
            final StopArea stopArea = adapter.getData().get(position);
            // A stop without an id is only logged and never forwarded.
            if (stopArea != null && stopArea.getId() != null) {
               // The host listener wins; only without one does this fragment navigate by itself.
               if (onStopAreaClickedListener != null) {
                  onStopAreaClickedListener.onStopAreaClicked(line, stopArea);
               } else {
                  onStopAreaClicked(line, stopArea);
               }
               // One click event per mode; modes other than metro, tramway and bus send no click
               // tag.
               if (line.getMode().equals(Modes.METRO.getMode())) {
                  ISApp.Companion.getTagManager().track("hour-metro-3", null, null, false);
               } else if (line.getMode().equals(Modes.TRAMWAY.getMode())) {
                  ISApp.Companion.getTagManager().track("hour-tram-3", null, null, false);
               } else if (line.getMode().equals(Modes.BUS.getMode())) {
                  ISApp.Companion.getTagManager().track("hour-bus-3", null, null, false);
               }
            } else {
               Timber.w("onListItemClicked: line or lineId null!");
            }
         });

         // The adapter is attached before the request so the list exists while the spinner shows.
         recyclerView.setAdapter(adapter);

         startSpinner();

         final Callback<StopAreasResponse> callback = new Callback<StopAreasResponse>() {
            @Override
            public void success(final StopAreasResponse stopAreasResponse, final Response response) {
               stopSpinner();
               // The response list is copied into a new ArrayList before the adapter receives it.
               final List<StopArea> stopAreaList = new ArrayList<>(stopAreasResponse.getStopareas());
               if (!stopAreaList.isEmpty()) {
                  manageEmptyView(false);
                  adapter.update(stopAreaList);
               } else {
                  manageEmptyView(true);
               }
               swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void failure(final RetrofitError retrofitError) {
               // Only conversion errors are logged; other kinds go straight to the error toast.
               if (retrofitError.getKind() == RetrofitError.Kind.CONVERSION) {
                  Timber.e(retrofitError);
               }
               stopSpinner();
               // The response can arrive after the fragment is detached, so the toast is shown
               // only while it is added and has a context.
               if (isAdded() && getContext() != null) {
                  Tools.toast(getContext(), getContext().getString(R.string.error));
               }
               swipeRefreshLayout.setEnabled(true);
            }
         };

         // With an origin stop, its id is sent along with the network and line id.
         if (fromStopArea == null) {
            Contents.get().getInstantServicev3()
                  .getStopAreasByLine(Parameters.getNetwork(getContext()), getLineId(), callback);
         } else {
            Contents.get().getInstantServicev3()
                  .getStopAreasByLineWithFrom(Parameters.getNetwork(getContext()), getLineId(), fromStopArea.getId(),
                        callback);
         }

      } else {
         // Data already present: reattach the existing adapter to the list and hide the indicators
         // without any request.
         recyclerView.setAdapter(adapter);
         stopSpinner();
      }
   }

   @Override
   public void onStopAreaClicked(final Line line, final StopArea stopArea) {
      // Navigation only happens inside MainCalbeRio; in any other host the click does nothing
      // here.
      if (getActivity() instanceof MainCalbeRio) {
         NextDeparturesNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(), line, stopArea.getId(),
               stopArea.getName(), null, null, null, null);
         Tools.hideKeyboard(getActivity());
      }
   }

   /**
    * Example: after a response with zero stops the adapter data is empty, this returns true, and
    * loadStops fetches again.
    */
   private boolean dataNotLoaded() {
      return adapter == null || adapter.getData() == null || adapter.getData().isEmpty();
   }

   private void startSpinner() {
      // The null checks let this run even when the view references were never bound.
      if (spinner != null) {
         spinner.setVisibility(View.VISIBLE);
      }
   }

   private void stopSpinner() {
      if (spinner != null) {
         spinner.setVisibility(View.GONE);
      }
      if (swipeRefreshLayout != null) {
         swipeRefreshLayout.setRefreshing(false);
      }
   }

   /**
    * true shows the no-stops text and hides the list; false does the reverse. The text is set only
    * while added, because getString needs an attached fragment.
    */
   private void manageEmptyView(final boolean show) {
      if (show) {
         if (isAdded()) {
            emptyView.setText(getString(R.string.no_stops));
         }
         emptyView.setVisibility(View.VISIBLE);
         recyclerView.setVisibility(View.GONE);
      } else {
         emptyView.setVisibility(View.GONE);
         recyclerView.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public String getMapped(String key) {
      // The key is ignored; every request gets "FH_ligne_" followed by the mode label from
      // XitiAdapter.
      return "FH_ligne_" + XitiAdapter.getMode(line.getMode());
   }

   @Override
   public List<ISTag> getContext(String category, String action) {
      // Three chapter tags: a fixed section name, the mode label, and the main-line value for the
      // line id.
      final List<ISTag> list = new ArrayList<>();
      list.add(new BaseTag("chapter1", "mes_horaires"));
      list.add(new BaseTag("chapter2", XitiAdapter.getMode(line.getMode())));
      list.add(new BaseTag("chapter3", XitiAdapter.getMainLine(line.getId())));
      return list;
   }
}
