/*
 * Shows one line's disruptions, split into current and future by a two-way time filter. Data comes
 * either from a pre-fetched TimeSortedLinesDisruptions passed in the arguments, or from
 * LinesDisruptionManager, which is first fetched from the API and then read back by line id.
 * Results go through the presenter to this fragment's view methods, which switch a MultiStateView
 * between loading, empty, error and content. The presenter is detached in onPause and re-attached
 * in onResume, and asynchronous results check isViewAttached so they are dropped while paused.
 * After each load, an optional listener receives both lists, and tracking names depend on the
 * checked filter.
 */
package com.is.android.views.disruptions.linedisruptionsv2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.components.view.error.ErrorView;
import com.is.android.domain.LineTimeSortedLinesDisruptionsResponse;
import com.is.android.domain.disruptions.LinesDisruption;
import com.is.android.domain.disruptions.LinesDisruptionManager;
import com.is.android.domain.disruptions.TimeSortedLinesDisruptions;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.views.disruptions.DisruptionsTimeFilterLayout;
import com.is.android.views.disruptions.linedisruptionsv2.adapterdelegates.LinesDisruptionsAdapterDelegate;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LineDisruptionsV2Fragment extends Fragment implements LineDisruptionsV2MVP.View, Trackable {
    /**
     * A true flag means the current tab starts checked, and true is also the default when the flag
     * is absent.
     */
    public static final String ARGS_TIME_FILTER_CURRENT = "time_filter_current";
    public static final boolean ARGS_TIME_FILTER_CURRENT_DEFAULT_VAUE = true;

    public static final String ARGS_LINEID = "line_id";
    public static final String ARGS_LINE_DISRUPTIONS = "line_disruptions";
    public static final String ARGS_LINEMODE = "line_mode";

    MultiStateView multiStateView;
    DisruptionsTimeFilterLayout disruptionsTimeFilterLayout;
    ViewGroup contentContainer;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView noDisruptionText;

    private boolean startTimeFilterCurrent = ARGS_TIME_FILTER_CURRENT_DEFAULT_VAUE;
    private OnLineDisruptionsListener onLineDisruptionsListener;
    private LineDisruptionsV2Presenter presenter;
    private LinesDisruptionsRecyclerAdapter adapter;
    private String lineId;
    private String lineMode;

    /**
     * When this is non-null the fragment never calls the API; filter changes and pull-to-refresh
     * only re-split this object.
     */
    private TimeSortedLinesDisruptions argsDisruptions;

    private LinesDisruptionManager linesDisruptionManager;

    /**
     * The manager is taken at construction, including when the framework recreates the fragment
     * through this constructor, so it is ready before onCreate.
     */
    public LineDisruptionsV2Fragment() {
        linesDisruptionManager = Contents.get().getLinesDisruptionManager();
    }

    public static LineDisruptionsV2Fragment newInstance(final String lineId) {
        final Bundle args = new Bundle();
        args.putString(ARGS_LINEID, lineId);
        final LineDisruptionsV2Fragment fragment = new LineDisruptionsV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory passes pre-fetched disruptions and a mode; the mode is used only for the
     * tracking context.
     */
    public static LineDisruptionsV2Fragment newInstance(final String lineId, boolean startTimeFilterCurrent, TimeSortedLinesDisruptions timeFilteredDisruptions, String lineMode) {
        final Bundle args = new Bundle();
        args.putString(ARGS_LINEID, lineId);
        args.putString(ARGS_LINEMODE, lineMode);
        args.putParcelable(ARGS_LINE_DISRUPTIONS, timeFilteredDisruptions);
        args.putBoolean(ARGS_TIME_FILTER_CURRENT, startTimeFilterCurrent);
        final LineDisruptionsV2Fragment fragment = new LineDisruptionsV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }
    public static LineDisruptionsV2Fragment newInstance(final String lineId, boolean startTimeFilterCurrent) {
        final Bundle args = new Bundle();
        args.putString(ARGS_LINEID, lineId);
        args.putBoolean(ARGS_TIME_FILTER_CURRENT, startTimeFilterCurrent);
        final LineDisruptionsV2Fragment fragment = new LineDisruptionsV2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: no line id, current tab checked and no
        // pre-fetched data.
        Bundle args = getArguments();
        if (args != null) {
            lineId = args.getString(ARGS_LINEID, null);
            lineMode = args.getString(ARGS_LINEMODE, null);
            startTimeFilterCurrent = args.getBoolean(ARGS_TIME_FILTER_CURRENT, ARGS_TIME_FILTER_CURRENT_DEFAULT_VAUE);
            argsDisruptions = args.getParcelable(ARGS_LINE_DISRUPTIONS);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layoutView = inflater.inflate(R.layout.line_disruptions_v2_fragment, container, false);
        multiStateView = layoutView.findViewById(R.id.multi_state_view);
        disruptionsTimeFilterLayout = layoutView.findViewById(R.id.disruption_time_filter_layout);
        contentContainer = layoutView.findViewById(R.id.content_container);
        refreshLayout = layoutView.findViewById(R.id.refreshLayout);
        recyclerView = layoutView.findViewById(R.id.recycler_view);
        noDisruptionText = layoutView.findViewById(R.id.no_disruption_text);

        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The filter is checked before the listener is registered, so this initial selection
        // triggers neither a reload nor a tracking event.
        disruptionsTimeFilterLayout.checkItem(startTimeFilterCurrent);
        // A filter change re-splits data without a network call, using the argument data if
        // present or else the manager's stored disruptions. The page is tracked again because its
        // mapped name depends on the tab.
        disruptionsTimeFilterLayout.setOnCheckedChangeListener((group, checkedId) -> {
            if (shouldUseArgsDisruptions()) {
                usePreFetchedLinesDisruptions(argsDisruptions, disruptionsTimeFilterLayout.isCurrentChecked());
            } else {
                //load from cache
                getLinesDisruptionsFromCache(lineId, disruptionsTimeFilterLayout.isCurrentChecked());
            }
            ISApp.Companion.getTagManager().track(this,"IT_detail", "page");
        });

        // Pull-to-refresh passes true so that the API path keeps the swipe spinner instead of
        // switching to the full loading state.
        refreshLayout.setOnRefreshListener(() -> getDisruptions(true));

        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
        recyclerView.setAdapter(adapter);

        presenter = new LineDisruptionsV2Presenter();

        // The view must be attached before getDisruptions, because every data path uses the
        // presenter.
        presenter.attachView(this);

        //getting data
        getDisruptions(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This re-attaches the view that onPause detached; results that arrived while paused were
        // dropped.
        if (presenter != null) {
            presenter.attachView(this);
        }
        ISApp.Companion.getTagManager().track(this,"IT_detail", "page");

    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    private void initAdapter() {
        final AdapterDelegatesManager<List<LinesDisruption>> lineDisruption = new AdapterDelegatesManager<>();

        final FragmentActivity activity = getActivity();
        lineDisruption.addDelegate(new LinesDisruptionsAdapterDelegate());
        adapter = new LinesDisruptionsRecyclerAdapter(activity, lineDisruption, new ArrayList<>());
    }

    /**
     * On the API path the flag only decides whether the loading state is shown; it is not passed
     * to the manager.
     */
    private void getDisruptions(boolean clearCache) {
        if (shouldUseArgsDisruptions()) {
            usePreFetchedLinesDisruptions(argsDisruptions, disruptionsTimeFilterLayout.isCurrentChecked());
        } else {
            getLinesDisruptionsFromAPI(lineId, clearCache);
        }
    }

    private boolean shouldUseArgsDisruptions() {
        return argsDisruptions != null;
    }

    /**
     * The presenter shows the stored list directly, and a null list is rendered as the
     * no-disruption text.
     */
    void getLinesDisruptionsFromCache(String lineId, boolean currentDisruptions) {
        List<LinesDisruption> linesDisruption = linesDisruptionManager.getDisruptionByLineId(lineId, currentDisruptions);
        presenter.displayLineDisruptions(linesDisruption);
    }


    void getLinesDisruptionsFromAPI(String lineId, boolean hideLoading) {
        this.lineId = lineId;
        if (!hideLoading) {
            presenter.displayLoading();
        }
        // The response argument is not used; onFetchSuccess afterwards reads both lists from the
        // manager by line id.
        linesDisruptionManager.fetchSpecificLineSortedDisruptions(lineId, new Callback<LineTimeSortedLinesDisruptionsResponse>() {
            @Override
            public void success(LineTimeSortedLinesDisruptionsResponse lineTimeSortedLinesDisruptionsResponse, Response response) {
                onFetchSuccess();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion failures are logged, but every kind of error still reaches
                // onFetchError.
                if(error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                onFetchError(error);
            }
        });
    }

    /**
     * While detached this does nothing. Otherwise it stops the swipe spinner, hands both ranges to
     * the listener and lets the presenter pick the range matching currentDisruptions.
     */
    void usePreFetchedLinesDisruptions(TimeSortedLinesDisruptions timeSortedLinesDisruptions, boolean currentDisruptions) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.hideRefreshLoading();
        timeSortedLinesDisruptions.getAllDisruptions();
        List<LinesDisruption> currentLinesDisruptions = timeSortedLinesDisruptions.getCurrentDisruptions();
        List<LinesDisruption> futurLinesDisruptions = timeSortedLinesDisruptions.getFutureDisruptions();

        onlineDisruptions(currentLinesDisruptions, futurLinesDisruptions);
        presenter.manageDisruptions(currentDisruptions, currentLinesDisruptions, futurLinesDisruptions);

    }

    private void onFetchSuccess() {
        if (!presenter.isViewAttached()) {
            return;
        }

        presenter.hideRefreshLoading();

        List<LinesDisruption> currentDisruptions;
        List<LinesDisruption> futurDisruptions;

        // An empty line id yields two empty lists, which ends in the empty state without a manager
        // lookup.
        if (TextUtils.isEmpty(lineId)) {
            currentDisruptions = new ArrayList<>();
            futurDisruptions = new ArrayList<>();

        } else {
            currentDisruptions = linesDisruptionManager.getSpecificDisruptionsByLineId(lineId, true);
            futurDisruptions = linesDisruptionManager.getSpecificDisruptionsByLineId(lineId, false);
        }
        onlineDisruptions(currentDisruptions, futurDisruptions);
        // The list shown follows the tab that is checked now, so a refresh keeps the user on the
        // same tab.
        presenter.manageDisruptions(disruptionsTimeFilterLayout.isCurrentChecked(),currentDisruptions, futurDisruptions);
    }


    private void onFetchError(RetrofitError error) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.hideRefreshLoading();
        presenter.displayError(error);


    }

    public void setOnLineDisruptionsListener(OnLineDisruptionsListener listener) {
        this.onLineDisruptionsListener = listener;
    }


    private void onlineDisruptions(List<LinesDisruption> currentDisruptions, List<LinesDisruption> futurDisruptions) {
        if (onLineDisruptionsListener != null) {
            onLineDisruptionsListener.onLineDisruptionsCallback(currentDisruptions, futurDisruptions);
        }
    }

    @Override
    public void enableTimeFilters(boolean enableCurrent, boolean enableFuture) {
        disruptionsTimeFilterLayout.enableItems(enableCurrent, enableFuture);
    }

    @Override
    public void checkTimeFilter(boolean currentChecked) {
        disruptionsTimeFilterLayout.checkItem(currentChecked);
    }

    /**
     * Both branches set the content state; a null or empty list shows the no-disruption text
     * inside that state instead of the empty state.
     */
    @Override
    public void displayLineDisruptions(List<LinesDisruption> linesDisruptions) {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        if(linesDisruptions == null || linesDisruptions.isEmpty()) {
            noDisruptionText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setItems(linesDisruptions);
            noDisruptionText.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hideRefreshLoading() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void displayEmpty() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void displayLoading() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void displayError(Exception error) {
        ErrorView errorView = (ErrorView) multiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        errorView.setError(error);
        // Retry passes false, so on the API path the loading state replaces the error before the
        // request is sent.
        errorView.setRetryRunnable(() -> getDisruptions(false));

        refreshLayout.setRefreshing(false);
        multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    @Override
    public String getMapped(String screenName) {
        // The screen name is IT_detail_maintenant when the current tab is checked and
        // IT_detail_a_venir otherwise.
        return "IT_detail_" + (disruptionsTimeFilterLayout.isCurrentChecked() ? "maintenant" : "a_venir");
    }

    @Override
    public List<ISTag> getContext(String screenName, String AppMeRuleName) {
        final List<ISTag> tagList = new ArrayList<>();

        tagList.add(new BaseTag("chapter1", "info_trafic"));
        tagList.add(new BaseTag("chapter2", disruptionsTimeFilterLayout.isCurrentChecked() ? "maintenant" : "a_venir"));
        // The mode and line values are joined with a hyphen; lineMode is null unless the
        // four-argument factory was used.
        tagList.add(new BaseTag("chapter3", XitiAdapter.getMode(lineMode) + "-" + XitiAdapter.getMainLine(lineId)));

        return tagList;
    }

}
