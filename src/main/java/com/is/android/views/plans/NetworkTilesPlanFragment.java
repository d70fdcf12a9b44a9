package com.is.android.views.plans;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.qozix.tileview.TileView;

import timber.log.Timber;

public class NetworkTilesPlanFragment extends Fragment implements View.OnClickListener {
    private static final String MAP_TILES_FOLDER = "map_tiles/";
    /**
     * The full plan is 8192×8192 px, split into 512 px tiles, so 16 tiles per side at full scale.
     */
    private static final int MAP_HEIGHT = 8192;
    private static final int MAP_WIDTH = 8192;
    private static final int MAP_TILES_WIDTH = 512;
    private static final int MAP_TILES_HEIGHT = 512;
    private TileView tileView;
    private PopupWindow popupWindow;
    /**
     * If the tile view is still below this scale 3 s after creation, the zoom hint popup is shown.
     */
    private float initScale = 0.2f;

    public NetworkTilesPlanFragment() {
    }

    public static NetworkTilesPlanFragment newInstance() {
        Bundle args = new Bundle();
        NetworkTilesPlanFragment fragment = new NetworkTilesPlanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        tileView = new TileView(getActivity());
        configureTileView();

        // After 3 s the zoom hint opens only if the fragment is still visible and the user has not
        // zoomed past initScale.
        new Handler().postDelayed(() -> {
            if (tileView != null && getUserVisibleHint()) {
                float scale = tileView.getScale();
                if (initScale > scale) {
                    openZoomLayout();
                }
            } else {
                // This also logs when the fragment simply is not visible, not only when the view
                // is null.
                Timber.e("NetworkTilesPlanFragment : titleView null !");
            }
        }, 3000L);
        return tileView;
    }

    private void configureTileView() {
        tileView.setSize(MAP_WIDTH, MAP_HEIGHT); // the original size of the untiled image
        // One detail level per image subdivision, from full size down to 1/16.
        int[] arrayForImageDivisions = new int[]{1, 2, 4, 8, 16};

        for (int imageDivision : arrayForImageDivisions) {
            // With originalSize 16, divisions 1, 2, 4, 8 and 16 load folders 16, 8, 4, 2 and 1 at
            // scales 1, 1/2, 1/4, 1/8 and 1/16.
            addDetailLevel(imageDivision, 16);
        }

        // Start fully zoomed out, allowing zoom up to 3x.
        tileView.setScale(0);
        tileView.setScaleLimits(0, 3);
        // Keep rendering tiles while the user pans the plan.
        tileView.setShouldRenderWhilePanning(true);
    }

    private void openZoomLayout() {

        // inflate the layout of the popup window
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.popup_zoom_tiles_plan_layout, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.setOnClickListener(this);

        // The popup covers the whole screen; a tap anywhere on it dismisses it through onClick.
        popupWindow.showAsDropDown(tileView, 0, 0);

        // Closes the hint on its own after 5 s if the user has not tapped it.
        new Handler().postDelayed(() -> {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }, 5000L);
    }

    /**
     * Adds a detail level at scale 1/downSample, whose tiles are read from the matching
     * folder under map_tiles.
     * @param downSample divisor applied to the full scale
     * @param originalSize folder index used at full scale
     */
    private void addDetailLevel(int downSample, int originalSize) {
        // Integer division, for example 16/4 = 4 gives the path map_tiles/4/4_%d_%d.png, with %d
        // filled in with the tile column and row.
        int tilesPerImageDimension = originalSize / downSample;
        tileView.addDetailLevel(1f / downSample, MAP_TILES_FOLDER + tilesPerImageDimension + "/" + tilesPerImageDimension + "_%d_%d.png", MAP_TILES_WIDTH, MAP_TILES_HEIGHT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Center the plan on the middle of the image.
        frameTo(0.5, 0.5);
    }

    @Override
    public void onPause() {
        super.onPause();
        tileView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        tileView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tileView.destroy();
        // Set to null so that the delayed callbacks and frameTo detect the destroyed view and skip
        // their work.
        tileView = null;
    }

    /**
     * Scrolls the TileView so that the given coordinates are centered.
     *
     * @param x    the x-coordinate to center on
     * @param y    the y-coordinate to center on
     */
    public void frameTo(final double x, final double y) {
        if (tileView == null) return;

        // Deferred until the view has been laid out.
        tileView.post(() -> {
            // Checked again because the fragment may have been destroyed before this posted call
            // runs.
            if (tileView == null) return;
            tileView.scrollToAndCenter(x, y);
        });
    }


    @Override
    public void onClick(View view) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
