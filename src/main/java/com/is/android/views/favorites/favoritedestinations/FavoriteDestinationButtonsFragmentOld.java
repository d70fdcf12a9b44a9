/*
 * Shows up to four favorite places as a row of equal-width buttons, with an add button when fewer
 * than four are loaded. onCreateView gets the view model and observes its favorite-places data but
 * does not request a refresh itself, so the buttons appear only when the view model emits. Each
 * emission clears and rebuilds the row. Place buttons animate, clear the trip parameters and
 * notify the listener, while the add button launches creation with the loaded count as the order
 * index.
 */
package com.is.android.views.favorites.favoritedestinations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.calberio.sdk.data.commons.Status;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.views.favorites.favoritedestinations.viewmodel.FavoriteDestinationsFragmentViewModel;

/**
 * The Class FavoriteDestinationButtonsFragmentOld.
 */
public class FavoriteDestinationButtonsFragmentOld extends Fragment {

    /**
     * Caps the number of place buttons; four or more loaded places leave no room for the add
     * button.
     */
    private static final int MAX_FAVORITE_DISPLAY = 4;
    private LinearLayout buttonsContainer;
    /**
     * Set to the full count of loaded places, e.g. 5 places give 5 even though only 4 are shown;
     * it is left unchanged when a load does not succeed.
     */
    private int currentOrderIdx;
    private FavoriteDestinationActionListener listener;
    private FavoriteDestinationsFragmentViewModel viewModel;

    /**
     * The listener goes straight into a field, not into the fragment's arguments.
     */
    public static FavoriteDestinationButtonsFragmentOld newInstance(FavoriteDestinationActionListener listener) {
        FavoriteDestinationButtonsFragmentOld fragment = new FavoriteDestinationButtonsFragmentOld();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_buttons_fragment, container, false);
        buttonsContainer = (LinearLayout) view.findViewById(R.id.container);
        viewModel = ViewModelProviders.of(this).get(FavoriteDestinationsFragmentViewModel.class);
        viewModel.getFavoritePlaces().observe(this, resource -> {
            // Removing all views first keeps repeated emissions from stacking duplicate buttons.
            clear();
            if (resource != null && resource.status == Status.SUCCESS && resource.data != null) {
                currentOrderIdx = resource.data.size();
                // Loops over min(cap, size), so 7 places give 4 buttons and 1 place gives 1.
                for (int i = 0, end = Math.min(MAX_FAVORITE_DISPLAY, resource.data.size()); i < end; i++) {
                    IFavoritePlace place = resource.data.get(i);
                    FavoriteDestinationIconLayoutOld layout = new FavoriteDestinationIconLayoutOld(getContext());
                    layout.buildHomeFavorite(place, listener);
                    buttonsContainer.addView(layout, getLayoutParams());
                    layout.setOnClickListener(v -> {
                        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale));
                        Contents.get().clearTripParameters();
                        if (listener != null) {
                            listener.onActiveFavoriteButton(place);
                        }
                    });
                }
                // 3 places yield 3 buttons plus add; 4 or more yield no add button.
                if (resource.data.size() < MAX_FAVORITE_DISPLAY) {
                    FavoriteDestinationIconLayoutOld layout = new FavoriteDestinationIconLayoutOld(getContext());
                    layout.setAddListener(addListener());
                    buttonsContainer.addView(layout, getLayoutParams());
                }
            } else {
                // Any null, unsuccessful or data-less result shows just the add button.
                FavoriteDestinationIconLayoutOld layout = new FavoriteDestinationIconLayoutOld(getContext());
                layout.setAddListener(addListener());
                buttonsContainer.addView(layout, getLayoutParams());
            }
        });
        return view;
    }

    /**
     * Gets the layout params using weight
     *
     * @return layoutParams
     */
    private LinearLayout.LayoutParams getLayoutParams() {
        // Zero width and weight 1 split the row evenly among the buttons.
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    /**
     * Gets the add listener
     *
     * @return addListener
     */
    private View.OnClickListener addListener() {
        // currentOrderIdx is read when the button is tapped, not when the listener is built.
        return v -> FavoriteDestinationCreateActivity.launchActivityForResult(getActivity(), currentOrderIdx);
    }

    /**
     * Set the favorite action listener
     *
     * @param listener
     */
    public void setListener(FavoriteDestinationActionListener listener) {
        this.listener = listener;
    }

    /**
     * clear the layout
     */
    private void clear() {
        // Called at the start of every emission so the row matches the latest data.
        buttonsContainer.removeAllViews();
    }
}
