/*
 * Builds the public-transit home screen, made up of a background, a go-now view,
 * favourite-destination buttons, banners and an optional bottom navigation bar. Taps on these
 * start trip searches or section changes. onViewCreated looks up the child views, sets the
 * background, adds the banner and favourite child fragments and wires the listeners, in that
 * order. A favourite tap and a place returned through onActivityResult both go through
 * buildTripParameterWithDestination, which stores a fresh TripParameter in Contents, and then
 * launchSearch, which asks the host activity to show the trip section. The fragment is registered
 * on the EventBus only between onResume and onPause, and it supplies tracking tags through its
 * Trackable methods.
 */
package com.is.android.views.home.publictransit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.disruptions.LinesDisruptionManager;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.menu.Section;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.MainSectionEvent;
import com.is.android.views.banners.BannersListFragment;
import com.is.android.views.favorites.FavoriteTabFragment;
import com.is.android.views.favorites.favoritedestinations.FavoriteDestinationActionListener;
import com.is.android.views.favorites.favoritedestinations.FavoriteDestinationButtonsFragment;
import com.is.android.views.home.BottomBarNavigation;
import com.is.android.views.home.HomeBackgroundLayout;
import com.is.android.views.home.HomeGoNowView;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class HomePublicTransitFragment extends NavigationFragment implements Trackable {

    /**
     * The default EventBus instance. Registration is tied to resume and pause, so events arrive
     * only while the fragment is resumed.
     */
    private EventBus bus = EventBus.getDefault();

    protected HomeGoNowView goNowView;

    protected HomeBackgroundLayout homeBackgroundLayout;

    /**
     * Nullable because the layout from initRootView may lack this id. listeners checks for null
     * before using it.
     */
    @Nullable
    protected BottomBarNavigation bottomBarNavigation;

    private FavoriteDestinationButtonsFragment favoriteDestinationButtonsFragment;

    public static HomePublicTransitFragment newInstance() {
        return new HomePublicTransitFragment();
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        ToolbarOptions toolbarOptions;
        // With a toolbar logo, the logo layout is wrapped in a FrameLayout and the app name is
        // passed alongside it. Otherwise a plain title is used, with the burger icon only when
        // that menu is enabled.
        if(Parameters.hasToolbarLogo()) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            View customView = FrameLayout.inflate(getContext(), R.layout.toolbar_background_layout, null);
            frameLayout.addView(customView);
            toolbarOptions = new ToolbarOptions.Builder()
                                            .setTitleLogo(frameLayout, getString(R.string.app_name))
                                            .build();
        } else {
            toolbarOptions = new ToolbarOptions.Builder() //
                    .setTitle(getString(R.string.nav_home)) //
                    .setNavigationIcon( Parameters.hasBurgerMenu()? R.drawable.ic_menu_white_24dp : null ) //
                    .setColor(ContextCompat.getColor(getContext(), R.color.toolbarForegroundColor))//
                    .build();
        }
        return toolbarOptions;
    }

    @Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        BottomBarOptions bottomBarOptions;
        // When the app has its own bottom bar, a default-built options object is returned.
        if (Parameters.hasBottomBar()) {
                bottomBarOptions = new BottomBarOptions.Builder().build();
        } else {    //Facultative, default behaviour
            bottomBarOptions = super.hasBottomBar();
        }
        return bottomBarOptions;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation is delegated to initRootView so subclasses can swap the layout. The layout
        // must still contain the background and go-now ids, because setBackgroundImg and listeners
        // use those views without null checks.
        return initRootView(inflater, container);
    }

    @Override
    public void onViewCreated(@NotNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        bottomBarNavigation = rootView.findViewById(R.id.bottomBarNavigation);
        homeBackgroundLayout = rootView.findViewById(R.id.home_background_layout);
        goNowView = rootView.findViewById(R.id.go_now_container);

        setBackgroundImg();

        initBanners();
        setFavoriteButtonFragment();

        setHasOptionsMenu(true);

        // When the app shows its own bottom bar, this fragment's bar is hidden, but listeners
        // below are still attached to it.
        if (Parameters.hasBottomBar() && null != bottomBarNavigation) {
            bottomBarNavigation.setVisibility(View.GONE);
        }
        listeners();
    }

    protected void initBanners() {
        // Checking the tag first avoids adding a second banners fragment when the child fragment
        // manager already holds one, for example after a configuration change.
        BannersListFragment bannersListFragment = (BannersListFragment) getChildFragmentManager().findFragmentByTag("banners");

        if (null == bannersListFragment) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.banners_fragment_container, BannersListFragment.Companion.newInstance(), "banners")
                    .commit();
        }
    }

    protected View initRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.home_public_transit_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    public void onEvent(LinesDisruptionManager.DisruptionsDataReadyEvent event) {
    }

    protected void setFavoriteButtonFragment() {
        // Unlike the banners, this fragment is replaced on every view creation, so it is always
        // rebuilt with a listener bound to this instance.
        favoriteDestinationButtonsFragment = FavoriteDestinationButtonsFragment.newInstance(onClickFavorite());
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.favorite_button_fragment_container, favoriteDestinationButtonsFragment)
                .commit();
    }

    public FavoriteDestinationButtonsFragment getFavoriteDestinationButtonsFragment() {
        return favoriteDestinationButtonsFragment;
    }

    protected void setBackgroundImg() {
        homeBackgroundLayout.setBackgroundView(null);
    }

    protected FavoriteDestinationActionListener onClickFavorite() {
        // A favourite tap converts the saved place to a POI, stores a FAVORITE trip, opens the
        // search and tracks the tap. The favoris_click label later selects the tags in getMapped
        // and getContext.
        return favoritePlace -> {
            buildTripParameterWithDestination(FavoritesFactory.favoritePlaceToPoi(favoritePlace), TripParameter.TripType.FAVORITE);
            launchSearch();
            ISApp.Companion.getTagManager().track(HomePublicTransitFragment.this, "favoris_click", "event");
        };
    }

    public void launchSearch(){
        Bundle extras = new Bundle();
        extras.putBoolean("intent_trip_parameter", true);

        // Throws ClassCastException if the host activity is not a MainCalbeRio.
        MainCalbeRio activity = (MainCalbeRio) getActivity();
        // getActivity returns null once the fragment is detached. In that case the search is only
        // logged, not shown.
        if (activity != null) {
            activity.display(Section.TRIP, extras);
        } else {
            Timber.e("Fragment Activity is null");
        }
    }

    protected void listeners() {
        goNowView.setClickListeners(this);
        if (bottomBarNavigation != null) {
            // Each button posts a MainSectionEvent naming a section on the default EventBus, then
            // sends its own tracking label.
            bottomBarNavigation.setListenerFirstButton(view -> {
                        EventBus.getDefault().post(new MainSectionEvent(Section.SCHEDULES));
                        ISApp.Companion.getTagManager().track("hour-bottom");
                    }
            );

            bottomBarNavigation.setListenerSecondButton(view -> {
                        EventBus.getDefault().post(new MainSectionEvent(Section.AROUND_ME));
                        ISApp.Companion.getTagManager().track("around-bottom");
                    }
            );

            bottomBarNavigation.setListenerThirdButton(view -> {
                        // The favourites event carries TAB_TYPE_JOURNEYS as its start tab type in
                        // the bundle.
                        Bundle b = new Bundle();
                        b.putInt("extra_start_tab_type", FavoriteTabFragment.TAB_TYPE_JOURNEYS);
                        EventBus.getDefault().post(new MainSectionEvent(Section.FAVORITES, b));
                        ISApp.Companion.getTagManager().track("journey-bottom");
                    }
            );
        }
    }

    public void buildTripParameterWithDestination(POI poi, TripParameter.TripType type) {
        TripParameter tripParameter = new TripParameter();

        // The origin is set to the current position only when Contents reports that position
        // valid; otherwise the new TripParameter's origin is left as constructed.
        if (Contents.get().isValidPosition()) {
            tripParameter.setFromCurrentPosition();
        }

        tripParameter.setTo(poi);

        tripParameter.resetToDefaultModes();

        tripParameter.setType(type);

        // For a flight, the arrival time is set to the flight's departure: the date and time are
        // joined with a space and ":00" is appended, so a time of 14:30 becomes "14:30:00" after
        // the date. Other destinations clear both times and depart now.
        if (poi.getData().isFlight()) {
            tripParameter.clearDepartureTime();
            tripParameter.setArrivalTime(((Flight) poi.getData()).getDeparturedate() + " " + ((Flight) poi.getData()).getDeparturetime() + ":00");
        } else {
            tripParameter.clearDepartureTime();
            tripParameter.clearArrivalTime();
            tripParameter.setDepartureTime(new Date());
        }

        // Existing parameters are cleared before the new one is stored, so the search reads only
        // this trip.
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(tripParameter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode. Only 2007 is acted on, and every other
        // result is ignored.
        switch (resultCode) {
            case 2007:
                setGoNowField(data);
                break;
            default:
                break;
        }
    }

    private void setGoNowField(Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // getInt returns 0 when the mode extra is absent.
                int mode = bundle.getInt("intent_poi_mode");

                Place place = Tools.getPlaceFromIntent(data);
                // A missing place ends processing here, before any trip is built or search
                // launched.
                if (place == null) {
                    return;
                }

                POI poi = new POI(mode, place);
                buildTripParameterWithDestination(poi, TripParameter.TripType.GONOW);

                // The chosen place is saved to recent queries before the search opens.
                Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), poi);

                launchSearch();

                ISApp.Companion.getTagManager().track(this, "recherche", "event");
            }
        }
    }

    @Override
    public String getMapped(String screenspec) {
        // Any spec containing favoris_click maps to that label; every other spec maps to
        // recherche.
        return screenspec.contains("favoris_click") ? "favoris_click": "recherche";
    }

    @Override
    public List<ISTag> getContext(String screenspec, String category) {
        List<ISTag> tags = new ArrayList<>();

        // Favourite taps are tagged under the itinerary-search chapter and other events under
        // home. Both get the same formulaire second chapter.
        if (screenspec.contains("favoris_click")) {
            tags.add(new BaseTag("chapter1", "rechercher_itineraire"));
        } else {
            tags.add(new BaseTag("chapter1", "home"));
        }

        tags.add(new BaseTag("chapter2", "formulaire"));

        return tags;
    }
}
