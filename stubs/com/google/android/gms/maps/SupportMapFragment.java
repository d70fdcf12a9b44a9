// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing one MapView, made from the GoogleMapOptions in its arguments; getMapAsync
 * callbacks given before its view exists wait for it.
 */
public class SupportMapFragment extends Fragment {
    /** Argument key of the GoogleMapOptions. */
    public static final String ARG_MAP_OPTIONS = "MapOptions";

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private MapView mapView;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MAP_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GoogleMapOptions options = getArguments() != null ? (GoogleMapOptions) getArguments().getParcelable(ARG_MAP_OPTIONS) : null;
        mapView = new MapView(inflater.getContext(), options);
        mapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : pending) mapView.getMapAsync(callback);
        pending.clear();
        return mapView;
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    /**
     * No thread check here, unlike the Play services fragment, which throws IllegalStateException
     * when getMapAsync is called off the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            pending.add(callback);
        }
    }
}
