/*
 * Loads elevator accessibility data for a start stop and, when given, an end stop, and shows it as
 * a list of header, elevator and footer rows. Loading starts in onActivityCreated and runs as a
 * chain: the start request's success triggers the end request when an end id exists. Only the last
 * successful response builds the list. Results are kept in two fields shared by the callback and
 * setAccessibilitiesInfoViews. Views must be bound in onViewCreated before the request starts,
 * because the callback touches them.
 */
package com.is.android.views.elevator.old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.accessiblity.AccessibilityInfo;
import com.is.android.domain.accessiblity.Elevator;
import com.is.android.views.elevator.old.model.ElevatorAdapterItem;
import com.is.android.views.elevator.old.model.ElevatorAdapterItemInterface;
import com.is.android.views.elevator.old.model.ElevatorFooterAdapterItem;
import com.is.android.views.elevator.old.model.ElevatorHeaderAdapterItem;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ElevatorFragment extends Fragment {

  private static final String ARG_STOP_ID = "arg_stop_id";
  private static final String ARG_TO_STOP_ID = "arg_to_stop_id";
  private static final String ARG_IS_STOP_AREA = "arg_is_stop_area";


  private RecyclerView recyclerView;
  private ProgressBar progressBar;
  private TextView apiStatusText;
  private ElevatorInfoAdapter adapter;
  private String stopId;
  private String toStopId;
  private boolean isStopArea;
  /**
   * Each field stays null until its request succeeds. The end field stays null when no end id was
   * given.
   */
  private AccessibilityInfo startAccessibilityInfo;
  private AccessibilityInfo endAccessibilityInfo;

  public static ElevatorFragment newInstance(final String stopId, final String toStopId, final boolean isStopAreaType) {
    final ElevatorFragment fragment = new ElevatorFragment();
    final Bundle args = new Bundle();
    args.putString(ARG_STOP_ID, stopId);
    args.putString(ARG_TO_STOP_ID, toStopId);
    args.putBoolean(ARG_IS_STOP_AREA, isStopAreaType);
    fragment.setArguments(args);
    return fragment;
  }

  public ElevatorFragment() {
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      stopId = getArguments().getString(ARG_STOP_ID);
      toStopId = getArguments().getString(ARG_TO_STOP_ID);
      isStopArea = getArguments().getBoolean(ARG_IS_STOP_AREA);
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.elevator_fragment, container, false);
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    apiStatusText = (TextView) view.findViewById(R.id.text_elevator_api_status);
    recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    // The adapter starts with no items. setAccessibilitiesInfoViews supplies the list once data
    // arrives.
    adapter = new ElevatorInfoAdapter(getActivity(), null);
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs after onViewCreated, so the progress bar, status text and adapter used by the
    // callback already exist.
    getElevatorInfo(true);
  }

  /**
   * startStopId picks both the stop that is requested and the field that stores the result. true
   * means stopId and startAccessibilityInfo; false means toStopId and endAccessibilityInfo.
   */
  private void getElevatorInfo(final boolean startStopId) {
    apiStatusText.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
    final Callback<AccessibilityInfo> callback = new Callback<AccessibilityInfo>() {
      @Override public void success(final AccessibilityInfo accessibilityInfo, final Response response) {

        if (startStopId) {
          startAccessibilityInfo = accessibilityInfo;
        } else {
          endAccessibilityInfo = accessibilityInfo;
        }


        // The chain ends when this was the end request or when no end id exists. Otherwise the end
        // stop is requested and the progress bar stays visible. Example: with toStopId "B", the
        // first success calls getElevatorInfo(false), and the second success renders both
        // sections.
        if (!startStopId || TextUtils.isEmpty(toStopId)) {
          setAccessibilitiesInfoViews();
          progressBar.setVisibility(View.GONE);
        } else {
          getElevatorInfo(false);
        }
      }

      @Override public void failure(final RetrofitError error) {
        // Only conversion errors are logged. Every failure hides the progress bar and shows the
        // status text. A failed second request therefore shows the error without rendering the
        // start result already stored.
        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
          Timber.e(error);
        }
        progressBar.setVisibility(View.GONE);
        showErrorView();
      }
    };

    //Send the request

    final int networkId = Contents.get().getNetwork().getId();
    String stopIdToSend;
    if(startStopId){
      stopIdToSend = stopId;
    }else{
      stopIdToSend = toStopId;
    }

    // The same flag chooses the stop-area or stop-point endpoint for both requests. The network id
    // comes from the current global network.
    if(isStopArea) {
      Contents.get().getInstantServicev3().getStopAreaAccesibilityInfo(networkId, stopIdToSend, null, callback);
    }else{
      Contents.get().getInstantServicev3().getStopPointAccesibilityInfo(networkId, stopIdToSend, null, callback);
    }
  }

  private void showErrorView() {
    apiStatusText.setVisibility(View.VISIBLE);
  }

  private void setAccessibilitiesInfoViews() {

    // Shows the error text when neither side has elevator info. Example: start info is present
    // with null elevator info and no end request was made.
    if((startAccessibilityInfo == null || startAccessibilityInfo.getElevatorInfo() == null)
      &&(endAccessibilityInfo == null || endAccessibilityInfo.getElevatorInfo() == null)){
      showErrorView();
      return;
    }

    List<ElevatorAdapterItemInterface> list = new ArrayList<>();

    // A side with non-null info but null elevator info still adds a header row. The header
    // delegate then leaves that row's texts untouched.
    if(startAccessibilityInfo != null){
      list.addAll(getElevatorAccessibilitiesInfos(startAccessibilityInfo, true));
    }

    if(endAccessibilityInfo != null){
      list.addAll(getElevatorAccessibilitiesInfos(endAccessibilityInfo, false));
    }

    // The whole list is replaced and a full refresh is requested, so no per-item change tracking
    // is needed.
    adapter.setItems(list);
    adapter.notifyDataSetChanged();

  }

  /**
   * Builds the rows for one stop in this order: one header, one row per elevator in the given
   * order, then a footer only when booking info exists. Example: two elevators plus booking info
   * give four rows.
   */
  @NonNull private List<ElevatorAdapterItemInterface> getElevatorAccessibilitiesInfos(final AccessibilityInfo accessibilityInfo, final boolean isStart) {
    List<ElevatorAdapterItemInterface> list = new ArrayList<>();

    list.add(new ElevatorHeaderAdapterItem(accessibilityInfo.getElevatorInfo(), isStart));

    if(accessibilityInfo.getElevatorInfo() != null) {

      if(accessibilityInfo.getElevatorInfo().getElevators() != null){
        for (final Elevator elevator : accessibilityInfo.getElevatorInfo().getElevators()) {
          list.add(new ElevatorAdapterItem(elevator));
        }
      }


      if(accessibilityInfo.getElevatorInfo().hasBookingInfo()){
        list.add(new ElevatorFooterAdapterItem(accessibilityInfo.getElevatorInfo()));
      }

    }
    return list;
  }
}
