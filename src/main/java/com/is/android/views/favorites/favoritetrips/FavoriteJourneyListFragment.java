/*
 * Shows the stored favorite journeys as a list and lets the user open, reorder, rename or delete
 * them. Data is read synchronously from LegacyFavoriteJourneyManager on every resume and on
 * swipe-to-refresh, and each edit is written back to that manager right after the adapter's list
 * changes. Views must be bound in onCreateView before onViewCreated builds the adapter, since the
 * click listeners read recyclerView and adapter when a row is tapped. showLoading and showError
 * switch between the loading, empty and list states.
 */
package com.is.android.views.favorites.favoritetrips;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.tagmanager.tags.BaseTag;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.components.view.menu.ReorderPopupMenu;
import com.is.android.domain.favorites.journey.FavoriteJourney;
import com.is.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager;
import com.is.android.infrastructure.receiver.JourneyNotificationAlarm;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.favorites.FavoriteDestinationPlaceHolderLayout;
import com.is.android.views.roadmapv2.RoadMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FavoriteJourneyListFragment extends Fragment {
    /**
     * Source for the list; every reorder, rename and delete is written back through it.
     */
    LegacyFavoriteJourneyManager legacyFavoriteJourneyManager = LegacyFavoriteJourneyManager.getInstance();

    ViewGroup listContainer;
    ProgressBar loadingIndicator;
    RecyclerView recyclerView;
    View emptyView;
    SwipeRefreshLayout swipeLayout;
    FavoriteJourneyAdapter adapter;
    FavoriteDestinationPlaceHolderLayout favoriteDestinationPlaceHolderLayout;

    public FavoriteJourneyListFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static FavoriteJourneyListFragment newInstance() {
        Bundle args = new Bundle();
        FavoriteJourneyListFragment fragment = new FavoriteJourneyListFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.favorites_journeys_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Must run before onViewCreated and any show call, since those use these fields directly.
     */
    private void initView(View view) {
        loadingIndicator = view.findViewById(R.id.loading_spinner);
        recyclerView = view.findViewById(R.id.results_list);
        emptyView = view.findViewById(R.id.emptyView);
        swipeLayout = view.findViewById(R.id.refreshLayout);
        listContainer = view.findViewById(R.id.list_container);
        favoriteDestinationPlaceHolderLayout = view.findViewById(R.id.favorite_destination_place_holder_layout);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 16 dp spacing between rows, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
        initAdapter();
        recyclerView.setAdapter(adapter);
        // Swipe-to-refresh reuses the same reload that onResume runs.
        swipeLayout.setOnRefreshListener(this::refreshFavorites);
        setPlaceHolder();
    }

    private void setPlaceHolder() {
        favoriteDestinationPlaceHolderLayout.setVisibilityActionButton(false);
        favoriteDestinationPlaceHolderLayout.setTitle(R.string.favorite_journeys_empty);
        favoriteDestinationPlaceHolderLayout.setMessage(R.string.favorite_journeys_empty_message);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spinner stays up until onResume runs refreshFavorites, which hides it.
        showLoading(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFavorites();
    }

    private void initAdapter() {
        AdapterDelegatesManager<List<FavoriteJourney>> delegateManager = new AdapterDelegatesManager<>();
        FragmentActivity activity = getActivity();
        // Without an attached activity no adapter is created; the delegate needs the activity for
        // its LayoutInflater.
        if (activity == null) return;
        delegateManager.addDelegate(new FavoriteJourneyAdapterDelegate(activity, onJourneyClickListener, onJourneyMenuClickListener));
        adapter = new FavoriteJourneyAdapter(getActivity(), delegateManager, new ArrayList<>());
    }

    /**
     * Opens the reorder, rename and delete menu for the tapped row's favorite, found by the
     * adapter position of the clicked view.
     */
    private View.OnClickListener onJourneyMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int itemPosition = Tools.getItemPositionForDescendantView(recyclerView, view);

            FavoriteJourney favoriteJourney = adapter.getItem(itemPosition);
            if (favoriteJourney == null) return;

            // ReorderPopupMenu gets the item count and the current position and calls back
            // onSwapItems or onRemoveItem.
            final ReorderPopupMenu popupMenu = new ReorderPopupMenu(view.getContext(),
                    view, R.menu.favorites_journeys_item_menu, adapter.getItemCount(),
                    itemPosition, new ReorderPopupMenu.OnReorderListener() {
                @Override
                public void onSwapItems(int from, int to) {
                    List<FavoriteJourney> journeys = adapter.getItems();
                    // Swaps within the adapter's own list, then saves the whole list so the stored
                    // order matches the screen; moving from 2 to 1 exchanges those two entries.
                    Collections.swap(journeys, from, to);
                    adapter.notifyItemMoved(from, to);
                    legacyFavoriteJourneyManager.set(journeys);
                }

                @Override
                public void onRemoveItem(int position) {
                    List<FavoriteJourney> journeys = adapter.getItems();

                    // Removes the entry at itemPosition, captured when the menu was opened.
                    FavoriteJourney favoriteJourney = journeys.remove(itemPosition);
                    adapter.notifyItemRemoved(itemPosition);

                    // Alarms are keyed by the favorite's name and are cancelled only when the
                    // app's resource flag enables journey alarms.
                    if (getResources().getBoolean(R.bool.has_journeys_alarm_notifications)) {
                        new JourneyNotificationAlarm(view.getContext()).removeOne(favoriteJourney.getName());
                    }
                    // The stored favorite is removed by its journey id.
                    legacyFavoriteJourneyManager.remove(favoriteJourney.getJourney().getId());

                    // Removing the last favorite switches to the empty view without reloading.
                    if (adapter.getItems().isEmpty()) {
                        showError(true);
                    }
                }
            });
            popupMenu.show();

            // Set after show(); reorder items are tried first, then rename, and any other item is
            // left unhandled.
            popupMenu.setOnMenuItemClickListener(item -> {
                if (popupMenu.onReorderMenuItemClick(item)) {
                    return true;
                }

                if (item.getItemId() == R.id.rename) {
                    onRename(itemPosition, favoriteJourney);
                    return true;
                }
                return false;
            });
        }
    };

    private View.OnClickListener onJourneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FavoriteJourney favoriteJourney = adapter.getItem(Tools.getItemPositionForDescendantView(recyclerView, view));
            if (favoriteJourney == null) return;

            // Analytics event for opening a favorite journey, tagged with chapter1 and chapter2
            // values.
            BaseTag tag1 = new BaseTag("chapter1", "mes_favoris");
            BaseTag tag2 = new BaseTag("chapter2", "trajet");
            ISApp.Companion.getTagManager().track("favoris_click", "event", Arrays.asList(tag1, tag2));

            // Navigation to the road map only happens when hosted in MainCalbeRio, identified
            // by the favorite's name.
            if (getActivity() instanceof MainCalbeRio) {
                RoadMapFragment roadMapFragment = RoadMapFragment.Companion.newInstance(favoriteJourney.getName());
                ((MainCalbeRio) getActivity()).getNavController().navigate(roadMapFragment, roadMapFragment.getArguments());
            }
        }
    };

    /**
     * Shows a dialog to rename the favorite at position, prefilled with its current name.
     */
    final void onRename(int position, FavoriteJourney favoriteJourney) {

        if (getActivity() == null) return;

        FrameLayout container = new FrameLayout(getActivity());
        int padding = (int) Tools.convertDpToPixel(24, getActivity());
        container.setPadding(padding, padding, padding, padding);
        final EditText input = new EditText(getActivity());
        input.setHint(R.string.favorite_journeys_rename_hint);
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setText(favoriteJourney.getName());
        input.setSelection(input.getText().length()); //sets cursor to end of EditText
        container.addView(input);

        // The buttons get null listeners here; the positive one is replaced in the show listener
        // below so that a rejected name keeps the dialog open.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.favorite_journeys_rename_title)
                .setView(container)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Asks for the soft keyboard to appear as soon as the dialog opens.
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(dialogInterface -> {
            // This runs in the show listener because the dialog must already be shown before its
            // positive button is fetched.
            Button b = ((android.app.AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(view -> {
                String name = input.getText().toString().trim();
                // A trimmed, non-empty name that a stored favorite already uses is refused with a
                // message, and the rename dialog stays open.
                if (StringTools.isNotEmpty(name) && LegacyFavoriteJourneyManager.getInstance().getFavoriteJourneyWithName(name) != null) {
                    AlertDialog favoriteJourneyIsTakenDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.roadmap_alert_add_favorite_error_taken)
                            .setPositiveButton(android.R.string.ok, null).create();
                    favoriteJourneyIsTakenDialog.show();
                    return;
                }
                // Renames in memory, saves it through update, then redraws only this row.
                favoriteJourney.setName(name);
                legacyFavoriteJourneyManager.update(favoriteJourney);
                adapter.notifyItemChanged(position);
                Tools.hideKeyboard(getActivity());
                dialog.dismiss();
            });
        });
        dialog.show();
    }

    private void refreshFavorites() {
        showLoading(true);
        // getAll returns its result directly, so the loading state is shown and hidden within this
        // one call.
        List<FavoriteJourney> favoriteJourneys = legacyFavoriteJourneyManager.getAll();
        showLoading(false);

        // A null or empty result shows the empty view and leaves the adapter's previous items in
        // place.
        if (favoriteJourneys == null || favoriteJourneys.isEmpty()) {
            showError(true);
            return;
        }
        showError(false);
        // The whole list is replaced, so notifyDataSetChanged redraws every row.
        adapter.setItems(favoriteJourneys);
        adapter.notifyDataSetChanged();
    }

    private void showLoading(boolean show) {
        // The swipe spinner is stopped only when loading ends; swipeLayout is null-checked first.
        if (swipeLayout != null && !show) swipeLayout.setRefreshing(false);
        // Spinner and list container are shown alternately, never both at once.
        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Empty view and list are mutually exclusive; true means there are no favorites to display.
     */
    final void showError(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
