/*
 * Shows the user's favorite places in a reorderable list, or a placeholder when there are none.
 * The view model's favorite-places LiveData feeds updateFavorites, which hands the list object
 * itself to the adapter. Drag moves and swipe dismissals then change that same list in place and
 * send the change through the view model, undoing it on screen if the request fails. Every add
 * button opens the create screen and passes the current list size as the order for the new
 * favorite.
 */
package com.is.android.views.favorites.favoritedestinations;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calberio.sdk.data.commons.Status;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.tools.Tools;
import com.is.android.views.favorites.FavoriteDestinationPlaceHolderLayout;
import com.is.android.views.favorites.favoritedestinations.helper.ItemTouchHelperAdapter;
import com.is.android.views.favorites.favoritedestinations.helper.OnStartDragListener;
import com.is.android.views.favorites.favoritedestinations.helper.SimpleItemTouchHelperCallback;
import com.is.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationsListFragmentViewModel;

import java.util.List;

public class FavoriteDestinationListFragment extends Fragment implements OnStartDragListener {

    public static final int RESULT_OK = 200;

    private FloatingActionButton favFloatingButton;
    private Button favButton;
    private RecyclerView favoriteRecycleView;
    private FavoriteDestinationPlaceHolderLayout favoritePlaceHolder;
    /**
     * Size of the last non-empty list, used as the order of the next new favorite; with 3
     * favorites it is 3. It is not reset when the list becomes empty.
     */
    private int currentOrderIdx;

    /**
     * Built in setListeners. onStartDrag uses it, so drag handles only work after onCreateView has
     * run.
     */
    private ItemTouchHelper mItemTouchHelper;
    FavoriteDestinationRecycleViewAdapter adapter;

    FavoriteDestinationsListFragmentViewModel viewModel;

    public FavoriteDestinationListFragment() {
    }

    public static FavoriteDestinationListFragment newInstance() {
        return new FavoriteDestinationListFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View content = inflater.inflate(R.layout.favorite_view_fragment, container, false);
        // Scoped to this fragment, so the same view model instance outlives configuration changes
        // of the fragment.
        viewModel = ViewModelProviders.of(this).get(FavoriteDestinationsListFragmentViewModel.class);
        favButton = content.findViewById(R.id.add_favorite_destination);
        favFloatingButton = content.findViewById(R.id.fab);
        favoriteRecycleView = content.findViewById(R.id.container_favorite);
        favoritePlaceHolder = content.findViewById(R.id.favoritePlaceHolder);
        // If isStif is true, the floating button is hidden and the plain button becomes the
        // placeholder's main action with its own text. Otherwise the plain button is hidden and
        // the floating button is tinted with the network's first color.
        if (NetworkIds.isStif()) {
            favFloatingButton.setVisibility(View.GONE);
            favoritePlaceHolder.setMainActionButton(favButton);
            favButton.setText(ISApp.getAppContext().getResources().getString(R.string.favorite_destination_action_button_stif_text));
        } else {
            favButton.setVisibility(View.GONE);
            favFloatingButton.setBackgroundTintList(ColorStateList.valueOf(Contents.get().getNetwork().getFirstColor()));
        }

        // Must run after the views are found, because it attaches listeners to them. The drag
        // callbacks read the adapter field only when an event arrives, so assigning the adapter
        // afterwards is fine.
        setListeners();

        favoriteRecycleView.setHasFixedSize(true);
        adapter = new FavoriteDestinationRecycleViewAdapter(this);
        favoriteRecycleView.setAdapter(adapter);
        favoriteRecycleView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        // A null wrapper is ignored. A wrapper whose data is null reaches updateFavorites and
        // shows the placeholder.
        this.viewModel.getFavoritePlaces().observe(this, listFavorites -> {
                    if(listFavorites != null)
                        updateFavorites(listFavorites.data);
        });


        return content;
    }

    private void setListeners() {
        favFloatingButton.setOnClickListener((click) -> launchFavoriteDestinationActivity());
        favButton.setOnClickListener((click) -> launchFavoriteDestinationActivity());
        favoritePlaceHolder.setActionButton((click) -> launchFavoriteDestinationActivity());

        // The anonymous adapter receives the moves and dismissals that the callback reports from
        // the attached ItemTouchHelper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(new ItemTouchHelperAdapter() {
            /**
             * Saves the new order of the moved favorite; moves it back if the update fails.
             *
             * @param fromPosition
             * @param toPosition
             */
            @Override
            public void onItemMove(int fromPosition, int toPosition) {

                // Only the dragged item gets its new order; the items it passed over are not
                // renumbered here. The row was moved on screen during the drag, so the item is
                // moved to the same place in the adapter's list.
                IFavoritePlace fav = adapter.getFavorites().get(fromPosition);
                fav.setOrder(toPosition);
                // Removing first and then inserting shifts the rows in between. Moving from 0 to 2
                // in [A,B,C] gives [B,C,A].
                adapter.getFavorites().add(toPosition, adapter.getFavorites().remove(fromPosition));
                // Each move starts a new observation of the returned LiveData. Only an ERROR
                // status acts; other statuses are ignored.
                viewModel.updateFavoritePlaceOrder(fav).observe(FavoriteDestinationListFragment.this, (Resource)  -> {
                    if (Resource != null ){
                        if(Resource.status == Status.ERROR){
                            // On error the row is moved back in the list and on screen; the order
                            // already set on the object is not reverted.
                            if (adapter.getFavorites().indexOf(fav) == toPosition) {
                                // The same remove-then-add with the indices swapped: 2 back to 0
                                // turns [B,C,A] into [A,B,C].
                                adapter.getFavorites().add(fromPosition, adapter.getFavorites().remove(toPosition));
                                adapter.notifyItemMoved(toPosition, fromPosition);
                            }
                            Tools.toast(getContext(), getString(R.string.error_exception));
                        }
                    }

                });

            }

            @Override
            public void onItemDismiss(int position) {
                // The position is valid only at swipe time. When the result arrives, the row is
                // found again by identity, because the list may have been reordered or replaced by
                // then.
                List<IFavoritePlace> list = adapter.getFavorites();
                IFavoritePlace fav = list.get(position);
                viewModel.removeFavorite(fav.getFavoriteId()).observe(FavoriteDestinationListFragment.this, delResource -> {
                    if (delResource != null) {
                        if (delResource.status == Status.SUCCESS) {
                            int index = adapter.getFavorites().indexOf(fav);
                            if (index >= 0) {
                                adapter.getFavorites().remove(index);
                                // Removes the row only if the favorite is still in the list, so a
                                // replaced list is left alone.
                                adapter.notifyItemRemoved(index);
                            }
                            Tools.toastShort(getActivity(), getString(R.string.favorite_deleted));
                        } else if (delResource.status == Status.ERROR) {
                            int index = adapter.getFavorites().indexOf(fav);
                            if (index >= 0) {
                                // Rebinds the swiped row so it is shown again instead of staying
                                // dismissed.
                                adapter.notifyItemChanged(index);
                            }
                            Tools.toastShort(getActivity(), getString(R.string.err_add_favorite));
                        }
                    }
                });

            }
        });
        mItemTouchHelper = new ItemTouchHelper(callback);
        // Attaching hooks the drag and swipe gestures to the list.
        mItemTouchHelper.attachToRecyclerView(favoriteRecycleView);
    }

    private void launchFavoriteDestinationActivity() {
        // Passes the current size so the new favorite is ordered after the existing ones.
        FavoriteDestinationCreateActivity.launchActivityForResult(getActivity(), this.currentOrderIdx);
        ISApp.Companion.getTagManager().track("favoris-add-spot", null, null, false);
    }

    private void updateFavorites(List<IFavoritePlace> favorites) {
        // On null or empty, the adapter keeps whatever list it had before; only the visibility
        // switches to the placeholder.
        if (favorites == null || favorites.isEmpty()) {
            favoriteRecycleView.setVisibility(View.GONE);
            favoritePlaceHolder.setVisibility(View.VISIBLE);
        } else {
            this.currentOrderIdx = favorites.size();
            favoritePlaceHolder.setVisibility(View.GONE);
            favoriteRecycleView.setVisibility(View.VISIBLE);
            // The adapter holds this list object, not a copy, so the edits in onItemMove and
            // onItemDismiss change the list delivered by the LiveData.
            adapter.updateFavorites(favorites);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a row's handle gets ACTION_DOWN.
        mItemTouchHelper.startDrag(viewHolder);

    }

}
