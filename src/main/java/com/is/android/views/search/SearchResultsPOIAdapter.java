/*
 * Builds list rows for search results, choosing a layout and fill method per item: section
 * headers, history entries, favorites, and per-mode rows for bike and car sharing stations,
 * addresses, parks, ride-sharing parks, external places and stop areas. Filtering goes to a
 * SearchResultsPOIFilter that is built with this adapter and also holds the favorite places used
 * for favorite icons and names. The fragment stores the normalized query in filterText, and each
 * fill method passes names through highlightSearchedText to bold the matched part. Header-mode
 * rows are reported as pinned to the PinnedHeaderListView.
 */
package com.is.android.views.search;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.view.list.PinnedHeaderListView;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.user.Vehicle;
import com.is.android.helper.ImageViewHelper;
import com.is.android.helper.ModesDrawableHelper;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.adapter.UpdatableAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class SearchResultsPOIAdapter extends UpdatableAdapter<POI> implements PinnedHeaderListView.PinnedSectionListAdapter, Filterable {

    /**
     * Normalized query set by the fragment; null or empty turns highlighting off.
     */
    protected String filterText;

    private SearchResultsPOIFilter filter;

    SearchResultsPOIAdapter(Activity activity) {

        super(activity);

        // The filter starts with no favorites; the fragment supplies them through defaultList.
        filter = new SearchResultsPOIFilter(this, new ArrayList<>());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Checks run in order: header, blank name, history, favorite, then mode, so the history
        // flag takes precedence over a favorite or the item's mode.
        POI poi = getItem(position);

        // Mode 0 is a section header
        if (poi.getMode() == POI.POIMode.HEADER) {
            // Each row is inflated anew; the recycled convertView is never reused.
            convertView = getLayoutInflater().inflate(R.layout.search_header_item, parent, false);
            fillHeader(convertView, poi.getHeaderName());
            return convertView;
        }

        if (poi.getData() != null) {
            if (poi.getData() != null && TextUtils.isEmpty(poi.getData().getName())) {
                // A blank name gives an empty placeholder view so the row count stays unchanged.
                return new View(getContext());
            }

            if (poi.isHistory()) {
                convertView = getLayoutInflater().inflate(R.layout.search_history_item, parent, false);
                Timber.d("historic, poi mode %s", poi.getMode());
                fillHistory(convertView, poi.getData());
                return convertView;
            }

            if (poi.isFavorite()) {
                convertView = getLayoutInflater().inflate(R.layout.search_stops_or_favorite_item, parent, false);
                fillFavorite(convertView, poi);
                return convertView;
            }
            // Each case casts the data to the type that matches its mode.
            switch (poi.getMode()) {
                case POI.POIMode.BIKES: {
                    convertView = getLayoutInflater().inflate(R.layout.bikesharingstation_item, parent, false);
                    fillBike(convertView, (BikeSharingStation) poi.getData());
                    break;
                }
                case POI.POIMode.CAR_SHARING: {
                    convertView = getLayoutInflater().inflate(R.layout.carsharingstation_item, parent, false);
                    fillCar((CarSharingStation) poi.getData(), convertView);
                    break;
                }
                case POI.POIMode.ADDRESS: {
                    convertView = getLayoutInflater().inflate(R.layout.search_address_item, parent, false);
                    fillAddress(convertView, poi.getData());
                    break;
                }
                case POI.POIMode.PARK_AND_RIDE:
                case POI.POIMode.PARKS: {

                    convertView = getLayoutInflater().inflate(R.layout.park_item, parent, false);

                    if (poi.getData() instanceof ParkAndRide) {
                        fillPark((ParkAndRide) poi.getData(), convertView);
                    } else {
                        fillPark((Park) poi.getData(), convertView);
                    }

                    break;
                }
                case POI.POIMode.RIDE_SHARING_PARK: {
                    convertView = getLayoutInflater().inflate(R.layout.ridesharingpark_item, parent, false);
                    fillPark((RideSharingPark) poi.getData(), convertView);
                    break;
                }
                case POI.POIMode.EXT: {
                    convertView = getLayoutInflater().inflate(R.layout.search_externallocation_item, parent, false);
                    fillPlaces(convertView, (SearchPlace) poi.getData());
                    break;
                }
                case POI.POIMode.STOP_AREA: {
                    convertView = getLayoutInflater().inflate(R.layout.search_stops_or_favorite_item, parent, false);
                    fillStopArea(convertView, (StopArea) poi.getData());
                    break;
                }
                default:
                    break;
            }
            return convertView;
        }

        return new View(getContext());
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    /**
     * Searches the lower-cased normalized name for the lower-cased filter text and bolds that
     * range in the original name. Example: filter "gare", name "Gare du Nord" gives start 0, end
     * 4, so "Gare" is bold. The range found in the normalized name is applied to the original
     * name, so both are taken to have the same length.
     */
    private void highlightSearchedText(String name, TextView targetTextView) {
        if (filterText != null && !filterText.equals("")) {
            String nameNormalized = StringTools.normalize(name);
            // filterText is already normalized by the fragment, so it is used as is.
            String filterTextNormalized = filterText;
            int startPos = nameNormalized.toLowerCase(Locale.getDefault()).indexOf(filterTextNormalized.toLowerCase(Locale.getDefault()));
            int endPos = startPos + filterTextNormalized.length();

            if (startPos != -1) {

                Spannable spannable = new SpannableString(name);
                // A single empty state set matches every state, so the span color is always black.
                final ColorStateList blackColor =
                        new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.BLACK});
                // A null family and a size of -1 keep the view's own font and size and change only
                // the weight and color.
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, blackColor, null);
                spannable.setSpan(highlightSpan, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                targetTextView.setText(spannable);

            } else {
                targetTextView.setText(name);
            }
        } else {
            targetTextView.setText(name);
        }
    }

    /**
     * Fills a car-sharing row: highlighted name, a distance subtitle, and a comma-joined list of
     * the station's vehicles.
     */
    private void fillCar(CarSharingStation car, View convertView) {
        // Clear a first time
        clearContainerItem(convertView);

        // name
        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(car.getName(), tv);

        // distance
        convertView.findViewById(R.id.subtitle).setVisibility(View.VISIBLE);
        Integer distance = car.getDistanceFromPositionInMeters();
        // Example: 250 gives "250m"; a distance of 0 passes null, which hides the subtitle.
        String txtDistance = String.format("%dm", distance);
        setSubtitle(distance == 0 ? null : txtDistance, convertView);

        StringBuilder builder = new StringBuilder();

        // Vehicle informations
        for (Vehicle v : car.getVehicles()) {
            if (v != null) {
                builder.append(v.getName())
                        .append(" (")
                        .append(v.getCategory())
                        .append("),");
            }
        }

        // Drop the trailing comma
        if (builder.length() > 2) {
            // Example: "Zoe (A),Clio (B)," becomes "Zoe (A),Clio (B)".
            builder = new StringBuilder(builder.substring(0, builder.length() - 1));
        }

        LinearLayout containerInfo = convertView.findViewById(R.id.container_info);

        if (builder.toString().equals("")) {
            // INVISIBLE rather than GONE, so the row keeps its height when there are no vehicles.
            containerInfo.setVisibility(View.INVISIBLE);
        } else {
            containerInfo.setVisibility(View.VISIBLE);
        }

        tv = containerInfo.findViewById(R.id.text);
        tv.setText(builder.toString());
    }

    /**
     * Fills a park row with name, address and capacity. When availability is 1 it shows real-time
     * free spaces on a colored background; otherwise it shows the capacity.
     */
    private void fillPark(Park park, View convertView) {
        // name
        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(park.getName(), tv);

        // address
        String address = park.getAddress();
        tv = convertView.findViewById(R.id.city);
        tv.setText(address);

        // place available
        RelativeLayout rlPlacesAvailable = convertView.findViewById(R.id.container_places_available);
        tv = rlPlacesAvailable.findViewById(R.id.places_available);
        tv.setText(String.valueOf(park.getCapacity()));

        // hide area if no data
        if (park.getCapacity() == Park.NO_CAPACITY) {
            // A park reporting NO_CAPACITY hides the spaces area but keeps its space in the
            // layout.
            rlPlacesAvailable.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);

            // realtime
            boolean hasCarParksRealTime = (park.getAvailability() == 1);

            if (hasCarParksRealTime) {
                convertView.findViewById(R.id.realtime).setVisibility(View.VISIBLE);
                tv = rlPlacesAvailable.findViewById(R.id.places_available);
                tv.setText(String.valueOf(park.getAvailableparks()));
                // Example: 3 free spaces gives is_orange.
                rlPlacesAvailable.setBackgroundColor(getActivity().getResources().getColor(getContainerColor(park.getAvailableparks())));
            } else {
                convertView.findViewById(R.id.realtime).setVisibility(View.INVISIBLE);
                tv = rlPlacesAvailable.findViewById(R.id.places_available);
                tv.setText(String.valueOf(park.getCapacity()));
            }
        }
    }

    /**
     * Fills a bike station row; without a status the whole info area is removed, otherwise bike
     * and stand counts are shown, each colored by getContainerColor.
     */
    private void fillBike(View convertView, BikeSharingStation bike) {
        if (bike == null) return;

        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(bike.getName(), tv);
        LinearLayout containerInfo = convertView.findViewById(R.id.container_info);
        String status = bike.getStatus();
        if (status == null || status.equals("")) {
            containerInfo.setVisibility(View.GONE);
        } else {
            // bikes
            RelativeLayout rlBikesAvailable = containerInfo.findViewById(R.id.container_bike_available);
            tv = rlBikesAvailable.findViewById(R.id.bikes_txt);
            tv.setText(String.valueOf(bike.getBikes()));

            // stands
            RelativeLayout rlStandsAvailable = containerInfo.findViewById(R.id.container_places_available);
            tv = rlStandsAvailable.findViewById(R.id.places_available);
            tv.setText(String.valueOf(bike.getStands()));

            int resColor = getContainerColor(bike.getBikes());
            // -1 means a negative count, so the background is left unchanged.
            if (resColor != -1) {
                rlBikesAvailable.setBackgroundColor(getActivity().getResources().getColor(resColor));
            }

            resColor = getContainerColor(bike.getStands());
            if (resColor != -1) {
                rlStandsAvailable.setBackgroundColor(getActivity().getResources().getColor(resColor));
            }
        }
    }

    @ColorRes
    private int getContainerColor(Integer i) {
        if (i >= 5) {
            return R.color.is_green;
        } else if (i < 5 && i > 0) {
            return R.color.is_orange;
        } else if (i == 0) {
            return R.color.is_red;
        }
        return -1;
    }

    private void clearContainerItem(View convertView) {
        LinearLayout llItem = convertView.findViewById(R.id.container_item);
        // addIconView puts the icon at index 0, so with two children the first one is removed to
        // keep a second icon from stacking.
        if (llItem.getChildCount() == 2) {
            llItem.removeViewAt(0);
        }
    }

    private View getPoiIconView(int resId) {
        return ImageViewHelper.getMini(getActivity(), resId);
    }

    private void addIconView(View convertView, View icon) {
        LinearLayout llItem = convertView.findViewById(R.id.container_item);
        if (icon != null) {
            // Index 0 places the icon before the row's text.
            llItem.addView(icon, 0);
        }
    }

    private void setSubtitle(String subtitle, View convertView) {
        TextView tv = convertView.findViewById(R.id.subtitle);
        if (subtitle == null || subtitle.isEmpty()) {
            // GONE frees the subtitle's space in the layout for null or empty text.
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(subtitle);
        }
    }

    /**
     * Appends one icon per mode and skips modes for which the helper returns null; a null or empty
     * list hides the whole container.
     */
    private void setModes(List<Modes> modes, View convertView) {

        LinearLayout ll = convertView.findViewById(R.id.container_modes);
        if (modes != null && !modes.isEmpty()) {
            ll.setVisibility(View.VISIBLE);

            for (Modes mode : modes) {

                View imgView = ModesDrawableHelper.getImageView(mode);

                if (imgView != null) {
                    ll.addView(imgView);
                }
            }
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    private void fillAddress(View convertView, Place place) {
        // Clear a first time
        clearContainerItem(convertView);
        // add center image
        View icon = getPoiIconView(R.drawable.ic_place_black_24dp);
        addIconView(convertView, icon);
        // name
        TextView tv = convertView.findViewById(R.id.name);
        // The address name is set directly, so it is never highlighted.
        tv.setText(place.getName());
    }

    /**
     * Fills a history row: gray POI icon, highlighted name, and a city subtitle that includes the
     * post code when there is one. Modes are shown only for SearchPlace entries.
     */
    private void fillHistory(View convertView, Place place) {
        // Clear a first time
        clearContainerItem(convertView);
        // add center image
        View icon = getPoiIconView(R.drawable.ic_poi_gray);
        ((LinearLayout.LayoutParams) icon.getLayoutParams()).rightMargin = (int) (Tools.getDensity(getActivity()) * 8f);
        ((LinearLayout.LayoutParams) icon.getLayoutParams()).leftMargin = (int) (Tools.getDensity(getActivity()) * 8f);
        addIconView(convertView, icon);
        // name
        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(place.getName(), tv);
        // subtitle
        String city = place.getCity();
        if (StringTools.isNotEmpty(place.getPostCode())) {
            String formattedAddress = getContext().getResources().getString(R.string.city_with_post_code, city, place.getPostCode());
            setSubtitle(formattedAddress, convertView);
        } else {
            setSubtitle(city, convertView);
        }

        List<Modes> modes = null;

        if (place instanceof SearchPlace) {
            SearchPlace searchPlace = (SearchPlace) place;
            modes = searchPlace.getModesEnum();
        }
        Timber.d("modes:" + modes);

        setModes(modes, convertView);
    }

    /**
     * The icon and name both come from the favorites held by the filter, looked up by the place id
     * from Tools.getIdPlaceForWS; subtitle and modes are hidden.
     */
    private void fillFavorite(View convertView, POI poi) {
        // Clear a first time
        clearContainerItem(convertView);
        // add center image
        View icon = getPoiIconView(getFilter().getFavoriteDrawable(Tools.getIdPlaceForWS(poi.getData())));
        ((LinearLayout.LayoutParams) icon.getLayoutParams()).rightMargin = (int) (Tools.getDensity(getActivity()) * 8f);
        addIconView(convertView, icon);
        // name
        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(getFilter().getFavoriteName(Tools.getIdPlaceForWS(poi.getData())), tv);
        // subtitle
        setSubtitle(null, convertView);
        // others modes
        setModes(null, convertView);
    }

    private void fillHeader(View convertView, Object headerName) {
        // name
        TextView tv = convertView.findViewById(R.id.name);
        // Header rows carry their section name as a String.
        tv.setText((String) headerName);
    }

    private void fillPlaces(View convertView, SearchPlace place) {
        // Clear a first time
        clearContainerItem(convertView);
        // name
        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(place.getName(), tv);
        // icon type
        SearchPlace.PlaceType type = SearchPlace.PlaceType.fromEnum(place.getSType());
        ImageView ivType = convertView.findViewById(R.id.icon_type);
        // Picasso loads the drawable for the place type into the icon.
        Picasso.get().load(SearchPlace.getDrawableByType(type)).into(ivType);
        // subtitle
        String city = place.getCity();
        if (StringTools.isNotEmpty(place.getPostCode())) {
            String formattedAddress = getContext().getResources().getString(R.string.city_with_post_code, city, place.getPostCode());
            setSubtitle(formattedAddress, convertView);
        } else {
            setSubtitle(city, convertView);
        }
        // others modes
        setModes(place.getModesEnum(), convertView);
    }

    /**
     * Shows the stop area's own modes, plus BIKE when it has bike stations and PARKANDRIDE when it
     * has park-and-rides. Example: [BUS] with bike stations gives [BUS, BIKE].
     */
    private void fillStopArea(View convertView, StopArea stopArea) {
        clearContainerItem(convertView);
        TextView tv = convertView.findViewById(R.id.name);
        highlightSearchedText(stopArea.getName(), tv);

        setSubtitle(stopArea.getCity(), convertView);
        List<Modes> modes = new ArrayList<>();

        if (stopArea.getModes() != null)
            modes.addAll(stopArea.getModes());

        if (stopArea.hasBikeStations())
            modes.add(Modes.BIKE);

        if (stopArea.hasParkAndRides())
            modes.add(Modes.PARKANDRIDE);

        setModes(modes, convertView);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per POI mode; getItemViewType returns the mode, so each mode must lie
        // between 0 and this count minus 1.
        return POI.POIMode.getLength();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getMode();
    }

    // Pinned header support

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Rows in header mode stay pinned at the top of the list while scrolling.
        return viewType == POI.POIMode.HEADER;
    }

    @Override
    public String getEmptyListMessage() {
        return getActivity().getResources().getString(R.string.no_stops);
    }


    @Override
    public SearchResultsPOIFilter getFilter() {
        // Always returns the same filter instance, so favorites stored on it persist between
        // calls.
        return filter;
    }

}
