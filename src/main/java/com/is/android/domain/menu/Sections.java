/*
 * Builds a Section for each recognised item of a NavigationView menu, descending one level into
 * submenus, and keeps them in menu order in menuSections. Each Section opens a fragment, opens an
 * intent, or just wraps its item. updateDisplay later shows or hides items according to login
 * state, app parameters and options of the current network read from Contents. Lookups by type, by
 * menu item id or by fragment scan the list and return the first match, so they find nothing until
 * setNavigationView has filled it. Clicks on the ride-sharing role switch come back through
 * onClick, which re-evaluates the CREATE_AD item.
 */
package com.is.android.domain.menu;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.layouts.RideSharingUserRoleLayout;
import com.is.android.domain.network.NetworkIds;
import com.is.android.views.ads.AdListFragment;
import com.is.android.views.ads.create.CreateAdActivity;
import com.is.android.views.aroundmev3.AroundMeV3Fragment;
import com.is.android.views.authentication.commons.AuthenticationFlowActivity;
import com.is.android.views.base.BaseContentWebViewActivity;
import com.is.android.views.disruptions.GeneralNetworkTrafficTabFragment;
import com.is.android.views.events.EventsTabView;
import com.is.android.views.favorites.FavoriteTabFragment;
import com.is.android.views.feeds.NewsFeedListActivity;
import com.is.android.views.flights.FlightsDeparturesArrivals;
import com.is.android.views.home.mapline.HomeMapLineFragment;
import com.is.android.views.home.publictransit.HomePublicTransitFragment;
import com.is.android.views.home.ridesharing.HomeRideSharingFragment;
import com.is.android.views.network.SubNetworksSelectionFragment;
import com.is.android.views.othermodes.OtherModesTabFragment;
import com.is.android.views.plans.NetworkAllPlansFragment;
import com.is.android.views.schedules.SchedulesTabFragment;
import com.is.android.views.settings.SettingsFragment;
import com.is.android.views.trip.search.TripSearchFragment;
import com.is.android.views.userjourneys.UserJourneysTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Pair;

public class Sections implements View.OnClickListener {

    /**
     * This list is replaced, not cleared, on each setNavigationView call, so a reference obtained
     * earlier keeps the old sections.
     */
    public ArrayList<Section> menuSections;
    protected final Context context;
    /**
     * getHomeFragment fills this lazily, and it survives setNavigationView so a rebuilt menu
     * reuses the same home fragment instance.
     */
    private Fragment homeFragment;


    public Sections(Context context) {
        this.context = context;
        menuSections = new ArrayList<>();
    }

    /**
     * This expects the switch item to carry an action view; the role state itself is found by its
     * R.id.switch_role child, and nothing happens when that child is absent.
     */
    public void updateRSSwitchSection() {
        Section section = findSectionByType(Section.SWITCH_RIDESHARING);
        if (section != null && section.getMenuItem() != null) {
            RideSharingUserRoleLayout switchRole = section.getMenuItem().
                    getActionView().
                    findViewById(R.id.switch_role);
            if (switchRole != null) {
                switchRole.setState(Contents.get().getRole());
            }
        }
    }

    public void updateDisplay() {
        // Both branches rebuild the register intent, but only when REGISTER already has an intent
        // target; the branches differ only in whether the item is shown.
        if (Parameters.hasLoginFeature(context) && !Contents.get().getUserManager().userLogged()) {
            rebuildSectionIntent(Section.REGISTER, buildRegisterIntent());
            activeSection(Section.REGISTER);
        } else {
            rebuildSectionIntent(Section.REGISTER, buildRegisterIntent());
            disableSection(Section.REGISTER);
        }

        // AD and USER_JOURNEYS are shown only when the condition holds.
        if (Contents.get().isNetworkAvailable() &&
                !Contents.get().getNetwork().disableViewRideSharingAd() &&
                Parameters.isRidesharingMode(context) &&
                Contents.get().getUserManager().userLogged()) {
            // updateRole runs on both branches so that CREATE_AD follows the current role and
            // login state whatever this condition gives.
            activeSection(Section.USER_JOURNEYS);
            activeSection(Section.AD);
            updateRole();
        } else {
            disableSection(Section.USER_JOURNEYS);
            disableSection(Section.AD);
            updateRole();
        }

        // These two network ids hide trip search, and every other network shows it.
        if ((Parameters.getNetwork(context) == NetworkIds.TWOALPES)
                || (Parameters.getNetwork(context) == NetworkIds.BOOGIBORDEAUX)) {
            disableSection(Section.TRIP);
        } else {
            activeSection(Section.TRIP);
        }

        // OTHER_MODES is hidden only when a network is loaded and it sets disableMove; with no
        // network loaded it stays visible.
        boolean canDisable = Contents.get().isNetworkAvailable() && Contents.get().getNetwork().disableMove();
        if (!canDisable) {
            activeSection(Section.OTHER_MODES);
        } else {
            disableSection(Section.OTHER_MODES);
        }

        if (Contents.get().isNetworkAvailable() && Contents.get().getNetwork().isRideSharingEventsEnabled()) {
            activeSection(Section.EVENT);
        } else {
            disableSection(Section.EVENT);
        }

        if (Contents.get().isNetworkAvailable() && Contents.get().getNetwork().enableAirport()) {
            activeSection(Section.FLIGHT);
        } else {
            disableSection(Section.FLIGHT);
        }

        // This shows CIRCULATION when no network is loaded or when at least one of the two options
        // is off. For example, DISABLE_ROADTRAFFIC true and DISABLE_ROADDISRUPTIONS false shows
        // it. There is no else branch, so with both options set the item keeps its current
        // visibility.
        if (!Contents.get().isNetworkAvailable() ||
                (!Contents.get().getNetwork().getBooleanOption("DISABLE_ROADTRAFFIC") ||
                        !Contents.get().getNetwork().getBooleanOption("DISABLE_ROADDISRUPTIONS"))) {
            activeSection(Section.CIRCULATION);
        }

        // LINES_TRAFFIC is hidden only when a network is loaded and both disruption options are
        // set; otherwise it is shown.
        if (Contents.get().isNetworkAvailable() &&
                (Contents.get().getNetwork().getBooleanOption("DISABLE_GENERALDISRUPTIONS") &&
                        Contents.get().getNetwork().getBooleanOption("DISABLE_LINEDISRUPTIONS"))) {
            disableSection(Section.LINES_TRAFFIC);
        } else {
            activeSection(Section.LINES_TRAFFIC);
        }

        // The null check comes before isEmpty, so a network without maps hides the plan item
        // instead of failing.
        if (Contents.get().isNetworkAvailable() &&
                Contents.get().getNetwork().getMaps() != null &&
                !Contents.get().getNetwork().getMaps().isEmpty()) {
            activeSection(Section.NETWORK_PLAN);
        } else {
            disableSection(Section.NETWORK_PLAN);
        }

        if (Contents.get().isNetworkAvailable() && Contents.get().getNetwork().hasSurvey()) {
            activeSection(Section.SURVEY);
        } else {
            disableSection(Section.SURVEY);
        }

        // In ride-sharing mode this repeats the refresh done by updateRSSwitchSection, and
        // updateRole runs again only when the switch view is found.
        if (Parameters.isRidesharingMode(context)) {
            Section section = findSectionByType(Section.SWITCH_RIDESHARING);
            if (section != null && section.getMenuItem() != null) {
                RideSharingUserRoleLayout switchRole = section.getMenuItem().
                        getActionView().
                        findViewById(R.id.switch_role);
                if (switchRole != null) {
                    switchRole.setState(Contents.get().getRole());
                    updateRole();
                }
            }
        }
    }

    /**
     * The target is replaced only on a section that already has an intent, so sections with
     * fragments or without targets, and missing types, are left alone.
     */
    private void rebuildSectionIntent(@Section.Type int sectionType, Intent targetIntent) {
        Section section = findSectionByType(sectionType);
        if (section != null && section.isIntent()) {
            section.setTarget(targetIntent);
        }
    }

    /**
     * This mirrors rebuildSectionIntent for fragment targets and leaves non-fragment sections
     * unchanged.
     */
    protected void rebuildSectionFragment(@Section.Type int sectionType, Fragment targetFragment) {
        Section section = findSectionByType(sectionType);
        if (section != null && section.isFragment()) {
            section.setTarget(targetFragment);
        }
    }

    /**
     * A type with no section, such as one whose item is not in the inflated menu, is silently
     * ignored here and in disableSection.
     */
    protected void activeSection(@Section.Type int sectionType) {
        Section section = findSectionByType(sectionType);
        if (section != null) {
            section.visible();
        }
    }

    protected void disableSection(@Section.Type int sectionType) {
        Section section = findSectionByType(sectionType);
        if (section != null) {
            section.invisible();
        }
    }

    /**
     * Sections are scanned in menu order, so if two sections share a type the first one is
     * returned.
     */
    public Section findSectionByType(@Section.Type int type) {
        for (Section section : menuSections) {
            if (section.getType() == type) {
                return section;
            }
        }
        return null;
    }

    /**
     * Only one level of submenus is visited. An item that has a submenu is not added itself, only
     * its children are, and items nested deeper are skipped.
     */
    public void setNavigationView(NavigationView navigationView) {
        menuSections = new ArrayList<>();
        final Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    addNewSection(item.getSubMenu().getItem(j));
                }
            } else {
                addNewSection(item);
            }
        }
    }

    /**
     * Each id is tested on its own with no else, and an item whose id matches nothing adds no
     * section. setUrlMenus is called for every item between the fixed checks, so subclasses can
     * add URL sections in the same pass.
     */
    protected void addNewSection(MenuItem item) {
        if (item == null) {
            return;
        }

        int id = item.getItemId();

        if (id == R.id.nav_register) {
            addMenuSectionActivity(buildRegisterIntent(), item, Section.REGISTER);
        }
        if (id == R.id.nav_home) {
            // HOME takes the cached home fragment, so rebuilding the menu does not create a new
            // one.
            addMenuSectionFragment(item, getHomeFragment(), Section.HOME);
        }
        if (id == R.id.nav_trip) {
            addMenuSectionFragment(item, new TripSearchFragment(), Section.TRIP);
        }
        if (id == R.id.nav_schedule) {
            addMenuSectionFragment(item, new SchedulesTabFragment(), Section.SCHEDULES);
        }
        if (id == R.id.nav_other_modes) {
            addMenuSectionFragment(item, new OtherModesTabFragment(), Section.OTHER_MODES);
        }
        if (id == R.id.nav_flight) {
            addMenuSectionFragment(item, new FlightsDeparturesArrivals(), Section.FLIGHT);
        }
        if (id == R.id.nav_plans) {
            addMenuSectionFragment(item, NetworkAllPlansFragment.newInstance(), Section.NETWORK_PLAN);
        }
        if (id == R.id.nav_favorites) {
            addMenuSectionFragment(item, FavoriteTabFragment.newInstance(), Section.FAVORITES);
        }
        if (id == R.id.nav_aroundme) {
            addMenuSectionFragment(item, AroundMeV3Fragment.newInstance(), Section.AROUND_ME);
        }
        if (id == R.id.nav_networkdisruption) {
            addMenuSectionFragment(item, new GeneralNetworkTrafficTabFragment(), Section.LINES_TRAFFIC);
        }
        if (id == R.id.nav_settings) {
            addMenuSectionFragment(item, new SettingsFragment(), Section.SETTINGS);
        }
        if (id == R.id.nav_event) {
            addMenuSectionFragment(item, new EventsTabView(), Section.EVENT);
        }

        setUrlMenus(item, id);

        if (id == R.id.nav_ads) {
            addMenuSectionFragment(item, new AdListFragment(), Section.AD);
        }
        if (id == R.id.nav_create_ad) {
            addMenuSectionActivity(new Intent(context, CreateAdActivity.class), item, Section.CREATE_AD);
        }
        if (id == R.id.nav_userjourneys) {
            addMenuSectionFragment(item, new UserJourneysTabFragment(), Section.USER_JOURNEYS);
        }
        if (id == R.id.nav_news) {
            addMenuSectionActivity(new Intent(context, NewsFeedListActivity.class), item, Section.NEWS);
        }
        if (id == R.id.nav_subnetworks) {
            addMenuSectionFragment(item, new SubNetworksSelectionFragment(), Section.SUBNETWORKS);
        }
        // The survey section exists only if a network was loaded when the menu was built. Without
        // one there is no SURVEY section, and updateDisplay's show and hide calls for it do
        // nothing.
        if (id == R.id.nav_survey) {
            if (Contents.get().isNetworkAvailable()) {
                Intent intentSurvey = new Intent(context, BaseContentWebViewActivity.class);
                intentSurvey.putExtra("INTENT_HTML", Contents.get().getNetwork().getUrlSurvey());
                // The title extra is stored as an int string resource id, not as text, just as
                // setWebView does.
                intentSurvey.putExtra("INTENT_TITLE", R.string.answer_survey);
                addMenuSectionActivity(intentSurvey, item, Section.SURVEY);
            }
        }

        // The icon is cleared, and this expects an action view on the item. Registering this
        // object as the switch listener routes role toggles to onClick. The section gets no
        // target, so both isIntent and isFragment are false.
        if (id == R.id.nav_switch) {
            item.setIcon(null);
            RideSharingUserRoleLayout switchRole = item.
                    getActionView().
                    findViewById(R.id.switch_role);
            if (switchRole != null) {
                switchRole.setListener(this);
                switchRole.setState(Contents.get().getRole());
                updateRole();
            }
            addViewSectionActivity(item, Section.SWITCH_RIDESHARING);
        }
        if (id == R.id.nav_contactus) {
            // Like the switch, CONTACT_US is stored without a target, so whoever handles the click
            // must branch on its type.
            addViewSectionActivity(item, Section.CONTACT_US);
        }
    }

    @NonNull
    private Intent buildRegisterIntent() {
        return new Intent(context, AuthenticationFlowActivity.class);
    }

    @NonNull
    public Fragment getHomeFragment() {
        int networkId = Parameters.getNetwork(context);
        if (homeFragment == null) {
            if (NetworkIds.MAPVIEWAPP.contains(networkId)) {
                homeFragment = new HomeMapLineFragment();
            } else if (NetworkIds.RIDESHARINGS.contains(networkId)) {
                homeFragment = new HomeRideSharingFragment();
            } else {
                homeFragment = new HomePublicTransitFragment();
            }
        }
        return homeFragment;
    }

    protected void addMenuSectionFragment(MenuItem item, Fragment target, @Section.Type int type) {
        addSection(newSection(item, target, type));
    }

    protected void addMenuSectionActivity(Intent target, MenuItem item, @Section.Type int type) {
        addSection(newSection(item, target, type));
    }


    protected void addViewSectionActivity(MenuItem item, @Section.Type int type) {
        addSection(newSection(item, type));
    }


    private void addSection(Section section) {
        menuSections.add(section);
    }

    /**
     * The target and type are set before setMenuItem, so a non-empty item title overrides any
     * earlier title. Because Section is raw, this Fragment call resolves to setTarget(F), while
     * the Intent overload below resolves to setTarget(Intent).
     */
    private Section newSection(MenuItem item, Fragment target, @Section.Type int type) {
        Section section = new Section();
        section.setTarget(target);
        section.setType(type);
        section.setMenuItem(item);
        return section;
    }

    private Section newSection(MenuItem item, @Section.Type int type) {
        Section section = new Section();
        section.setType(type);
        section.setMenuItem(item);
        return section;
    }

    private Section newSection(MenuItem item, Intent target, @Section.Type int type) {
        Section section = new Section();
        section.setTarget(target);
        section.setType(type);
        section.setMenuItem(item);
        return section;
    }

    /**
     * When no item id matches, this falls back to the HOME section, which is itself null if the
     * menu has no home item.
     */
    public Section getSelectedSection(int sectionId) {
        for (Section section : menuSections) {
            if (section.getItemId() == sectionId) {
                return section;
            }
        }

        return findSectionByType(Section.HOME);
    }

    /**
     * The non-null check skips intent-only sections, and a null argument therefore never matches.
     */
    public Section findSectionByFragment(Fragment fragment) {
        for (Section section : menuSections) {
            if (section.getTargetFragment() != null && Objects.equals(section.getTargetFragment(), fragment)) {
                return section;
            }
        }
        return null;
    }

    /**
     * Only sections whose getFragment is non-null produce a pair, so intent and view-only sections
     * are left out. Pairs keep the menu order.
     */
    public List<Pair<MenuItem, Fragment>> getSectionFragments() {
        List<Pair<MenuItem, Fragment>> fragments = new ArrayList<>();
        for (int i = 0; i < menuSections.size(); i++) {
            Section section = menuSections.get(i);
            Pair<MenuItem, Fragment> pair = new Pair<>(section.getMenuItem(), section.getFragment());
            if (pair.getSecond() != null) {
                fragments.add(pair);
            }
        }
        return fragments;
    }

    /**
     * This is a helper for subclasses' setUrlMenus: title is a string resource id, and
     * openExternal is passed through as the OPEN_EXTERNAL extra.
     */
    protected void setWebView(MenuItem item, @Section.Type int section, int title, String url, boolean openExternal) {
        Intent intent = new Intent(context, BaseContentWebViewActivity.class);
        intent.putExtra("INTENT_TITLE", title);
        intent.putExtra("INTENT_HTML", url);
        intent.putExtra("OPEN_EXTERNAL", openExternal);
        addMenuSectionActivity(intent, item, section);
    }

    // Hook for subclasses to register their own URL menu entries.
    protected void setUrlMenus(MenuItem item, int id) {
    }

    /**
     * This is called when the role switch registered in addNewSection is clicked.
     */
    @Override
    public void onClick(View view) {
        updateRole();
    }

    /**
     * CREATE_AD is shown only to a logged-in user whose role is DRIVER, and every other
     * combination hides it.
     */
    private void updateRole() {
        if (Contents.get().getRole() == Contents.UserRole.DRIVER && Contents.get().getUserManager().userLogged()) {
            activeSection(Section.CREATE_AD);
        } else {
            disableSection(Section.CREATE_AD);
        }
    }
}
