/*
 * Shows nearby places as a sectioned list inside a multi-state container, acting as the view side
 * of the around-me presenter contract. onCreateView builds the two click callbacks and then the
 * adapter. Each of the adapter's delegates renders one kind of item and forwards taps either to
 * the host-set listener or to the timetable screen. The presenter drives the container through
 * showLoading, showError and showProximities. showProximities rebuilds every row from a fresh
 * response and, when an accessibility preference is on, speaks upcoming departures aloud.
 */
package com.is.android.views.aroundmev3.list;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.components.view.error.ErrorView;
import com.is.android.domain.ProximitiesResponse;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.helper.TTSHelper;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.aroundmev3.AroundMeV3ItemListener;
import com.is.android.views.aroundmev3.AroundMeV3MVP;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3AccessibilityAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3BikeAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3BikeParkAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3CarSharingStationAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3LineStopPointAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3ParkingAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3PointOfSaleAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3SectionAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3SecureBikeParkAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3StopAreaAdapterDelegate;
import com.is.android.views.aroundmev3.list.adapterdelegates.AroundMeV3StopPointScheduleAdapterDelegate;
import com.is.android.views.aroundmev3.list.factory.AroundMeV3AdapterItemFactory;
import com.is.android.views.aroundmev3.list.model.AroundMeV3AdapterItem;
import com.is.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AroundMeV3ListFragment extends Fragment implements AroundMeV3MVP.View {

    /**
     * Host-supplied target for item taps. It may be null, in which case taps are only tracked.
     */
    private AroundMeV3ItemListener listener;

    private MultiStateView multiStateView;
    private RecyclerView recyclerView;

    private AroundMeV3ListAdapter adapter;
    /**
     * Created in initAdapter and reused to turn each response into adapter items.
     */
    private AroundMeV3AdapterItemFactory aroundMeV3AdapterItemFactory;
    private AroundMeV3ItemClickListener clickListener;
    /**
     * Separate callback for departure rows, which open the timetable instead of going through
     * listener.
     */
    private AroundMeV3ItemClickListener stopPointScheduleClickListener;

    @NonNull
    public static AroundMeV3ListFragment newInstance() {
        return new AroundMeV3ListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aroundme_v3_list_fragment, container, false);

        multiStateView = view.findViewById(R.id.multi_state_view);
        recyclerView = view.findViewById(android.R.id.list);

        // The loading view is offset downward by the map-height dimension before it is first
        // shown; showLoading reapplies the offset each time.
        addMarginTopToView(multiStateView.getView(MultiStateView.VIEW_STATE_LOADING));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 16dp is converted to pixels for the current screen density and used as the vertical gap
        // between rows.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16f, getActivity())));

        // Both callbacks must exist before initAdapter runs, because each delegate keeps the
        // listener reference passed to its constructor. Reordering these calls would hand the
        // delegates null.
        initItemClickListener();
        initStopPointScheduleClickListener();
        initAdapter();

        recyclerView.setAdapter(adapter);

        return view;
    }

    private void initItemClickListener() {
        // Routes a tapped proximity to the matching listener method by its type, unwrapping the
        // payload that method expects.
        clickListener = ((v, object) -> {

            // Anything that is not a Proximity is dropped here, before the tracking call.
            if (!(object instanceof Proximity)) {
                return;
            }

            Proximity proximity = (Proximity) object;

            switch (proximity.getProximityType()) {
                case Proximity.PROXIMITY_TYPE_PARK:
                    if (listener != null) {
                        listener.onParkClicked(proximity.getPark());
                    }
                    break;
                case Proximity.PROXIMITY_TYPE_PARK_AND_RIDE:
                    if (listener != null) {
                        listener.onParkClicked(proximity.getParkAndRide());
                    }
                    break;

                case Proximity.PROXIMITY_TYPE_BIKE_SHARING_STATION:
                    if (listener != null) {
                        listener.onProximityClicked(proximity);
                    }
                    break;

                case Proximity.PROXIMITY_TYPE_BIKE_PARK:
                    if (listener != null) {
                        listener.onBikeParkClicked(proximity.getBikePark());
                    }
                    break;

                case Proximity.PROXIMITY_TYPE_LINE_STOP_POINT:
                    if (listener != null) {
                        // Direction-specific lines open the stop point itself. Other lines open
                        // the stop area that contains that stop point, still scoped to the line.
                        if (proximity.getLineStopPoint().getLine().isDirectionStopPoint()) {
                            listener.onStopPointClicked(proximity.getLineStopPoint().getLine(), proximity.getLineStopPoint().getStopPoint());
                        } else {
                            listener.onStopAreaClicked(proximity.getLineStopPoint().getLine(), proximity.getLineStopPoint().getStopPoint().getStoparea());
                        }
                    }
                    break;

                case Proximity.PROXIMITY_TYPE_SECURE_BIKE_PARK:
                    if (listener != null) {
                        listener.onProximityClicked(proximity);
                    }
                    break;

                case Proximity.PROXIMITY_TYPE_STOP:
                    if (listener != null) {
                        // A plain stop has no line, so null is passed as the line.
                        listener.onStopAreaClicked(null, proximity.getStopArea());
                    }
                    break;

            }

            // Runs for every Proximity, including types the switch does not handle and taps made
            // while no listener is set.
            ISApp.Companion.getTagManager().track("around-result", null, null, false);
        });
    }

    private void initStopPointScheduleClickListener() {
        stopPointScheduleClickListener = (v, object) -> {

            // Navigation is skipped quietly when the fragment is not hosted by MainCalbeRio.
            if (getActivity() instanceof MainCalbeRio && object instanceof NextDepartures) {
                JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(), (NextDepartures) object);
            }
        };
    }

    private void initAdapter() {
        aroundMeV3AdapterItemFactory = new AroundMeV3AdapterItemFactory();

        // The manager asks delegates in the order they were added and uses the first whose
        // isForViewType claims an item, so if two checks overlap the earlier delegate wins.
        AdapterDelegatesManager<List<AroundMeV3AdapterItem>> delegatesManager = new AdapterDelegatesManager<>();

        delegatesManager.addDelegate(new AroundMeV3BikeAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3CarSharingStationAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3ParkingAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3SectionAdapterDelegate(getLayoutInflater()))
            .addDelegate(new AroundMeV3LineStopPointAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3SecureBikeParkAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3BikeParkAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3AccessibilityAdapterDelegate())
            .addDelegate(new AroundMeV3StopPointScheduleAdapterDelegate(getLayoutInflater(), stopPointScheduleClickListener))
            .addDelegate(new AroundMeV3StopAreaAdapterDelegate(getLayoutInflater(), clickListener))
            .addDelegate(new AroundMeV3PointOfSaleAdapterDelegate(getLayoutInflater(), clickListener));

        // Starts empty; showProximities replaces the list.
        adapter = new AroundMeV3ListAdapter(delegatesManager, new ArrayList<>());
    }

    @Override
    public void locOutsideBounds() {

    }

    @Override
    public void showProximities(@NonNull ProximitiesResponse proximitiesResponse) {
        // Switch to the content state first, so the list is visible even if the response yields no
        // rows.
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        recyclerView.setVisibility(View.VISIBLE);

        // Speech is opt-in: the preference defaults to false, so departures are read only once it
        // has been enabled.
        if (PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getBoolean("pref_display_for_disabled_aroundme", false)) {
            readProximities(proximitiesResponse);
        }

        // Items are rebuilt from the whole response with distance-kind sections.
        // notifyDataSetChanged then rebinds every row, since the old and new lists are not
        // compared.
        adapter.setItems(aroundMeV3AdapterItemFactory.getAdapterItems(proximitiesResponse, AroundMeV3AdapterItemFactory.SECTION_KIND_DISTANCE));

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        addMarginTopToView(multiStateView.getView(MultiStateView.VIEW_STATE_LOADING));
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void showError(@Nullable Exception e) {
        // If the layout has no error view, the state is left unchanged and whatever was showing,
        // such as the loading view, stays.
        ErrorView errorView = (ErrorView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        if(errorView != null) {
            addMarginTopToView(errorView);
            errorView.setError(e);
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
        }
    }

    /**
     * Offsets a state view down by the map-height dimension and centers it horizontally. Null
     * views are skipped, and missing params get wrap-content defaults. The cast requires any
     * existing params to be FrameLayout params.
     */
    private void addMarginTopToView(View view) {
        if (view == null) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        // getResources needs an attached fragment. The isAdded check and the IllegalStateException
        // catch turn a detached call into a logged no-op.
        if (isAdded()) {
            try {
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.roadmap_v2_map_height);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                view.setLayoutParams(params);
            } catch (IllegalStateException e) {
                Timber.e(e);
            }
        }
    }

    /*
     * Proximity handlers
     */

    private void readProximities(ProximitiesResponse proximitiesResponse) {
        // Earlier speech is stopped before the new response is read; without a context there is no
        // helper to call.
        if (getContext() != null) {
            TTSHelper.getInstance(getContext()).shutUp();
        }

        //Read each proximity
        for (Proximity proximity : proximitiesResponse.getProximities(false)) {
            // Only proximities that carry a stop point schedule are spoken; other kinds are
            // skipped.
            if (proximity.getStopPointSchedule() != null) {
                String stopAreaName;
                // The TTS-specific name is preferred when it is non-empty, with the display name
                // as fallback.
                if (!TextUtils.isEmpty(proximity.getStopPointSchedule().getSchedules().getStopArea().getTtsName())) {
                    stopAreaName = proximity.getStopPointSchedule().getSchedules().getStopArea().getTtsName();
                } else {
                    stopAreaName = proximity.getStopPointSchedule().getSchedules().getStopArea().getName();
                }

                List<NextDepartures> nextDepartures = proximity.getStopPointSchedule().getNextDepartures();

                // Each stop is read with its departures and its distance.
                TTSHelper.getInstance(getContext()).readNextDepartures(stopAreaName, nextDepartures, proximity.getDistance());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Speech is stopped when the fragment is destroyed, so it does not continue after the
        // screen is gone.
        if (getContext() != null) {
            TTSHelper.getInstance(getContext()).shutUp();
        }

        super.onDestroy();
    }

    /**
     * Passing null disables navigation from general item taps. Departure rows do not use this
     * listener.
     */
    public void setListener(@Nullable AroundMeV3ItemListener listener) {
        this.listener = listener;
    }

}
