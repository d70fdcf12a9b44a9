// Stand-in for gs.maps.nestedscroll.SupportNestedScrollMapFragment (android-nestedscroll-maps, not served).
package gs.maps.nestedscroll;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

/** A SupportMapFragment whose map view is wrapped in a NestedScrollMapView. */
public class SupportNestedScrollMapFragment extends SupportMapFragment {

    public static SupportNestedScrollMapFragment newInstance(GoogleMapOptions options) {
        SupportNestedScrollMapFragment fragment = new SupportNestedScrollMapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MAP_OPTIONS, options);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        return new NestedScrollMapView(inflater.getContext(), mapView);
    }
}
