/*
 * Builds the main screen and routes all navigation. onCreate finds the views, builds the sections
 * and a NavController, and sets up one of two modes: a bottom bar whose items are the root
 * fragments, or a drawer whose section fragments are the roots, starting on home. displaySection
 * opens sections. It is reached from drawer taps, bottom-bar taps, intents, EventBus events and
 * display calls. fragmentResumed keeps currentSection and the bars in step with the fragment on
 * screen. DeepLinkingHelper callbacks open trips, journeys, guiding, favourite journeys or the
 * password reset.
 */
package com.`is`.android.views

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.result.Event
import com.calberio.tagmanager.interfaces.Trackable
import com.calberio.tagmanager.tags.BaseTag
import com.calberio.tagmanager.tags.ISTag
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.`is`.android.Contents
import com.`is`.android.views.survey.AppSurvey
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.domain.bottombar.BottomNavigationViewMapper
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.favorites.journey.datasource.LegacyFavoriteJourneyManager
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteSearch
import com.`is`.android.domain.menu.Section
import com.`is`.android.domain.menu.SectionActionInterface
import com.`is`.android.domain.menu.Sections
import com.`is`.android.domain.ridesharing.ad.RideSharingAd
import com.`is`.android.domain.trip.TripParameter
import com.`is`.android.domain.trip.results.Journey
import com.`is`.android.helper.DeepLinkingHelper
import com.`is`.android.helper.PushNotificationHelper
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.views.guiding.GuidingActivity
import com.`is`.android.views.guiding.GuidingArgs
import com.`is`.android.views.launchnews.LaunchNewsFragment
import com.`is`.android.views.multimodal.MultimodalJourneyDetailFragment
import com.`is`.android.views.passwordreset.PasswordResetFragment
import com.`is`.android.views.roadmapv2.RoadMapFragment
import com.`is`.android.views.trip.TripSearchViewModel
import com.`is`.android.views.trip.resultsv2.TripResultsV2Fragment
import com.`is`.android.views.trip.search.TripSearchFragment
import com.`is`.android.views.user.UserViewModel
import com.ncapdevi.fragnav.BottomBarOptions
import com.ncapdevi.fragnav.FABOptions
import com.ncapdevi.fragnav.NavComponentOptions
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavListener
import com.ncapdevi.fragnav.NavigationInteractions
import com.ncapdevi.fragnav.TabLayoutOptions
import com.ncapdevi.fragnav.ToolbarOptions
import de.greenrobot.event.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The main screen: a drawer (or a bottom bar) of sections, each section shown as a fragnav root
 * fragment or started as an activity. Other screens drive it through [display], the EventBus
 * events [MainSectionEvent] and [MainMenuEvent], and links opening the app.
 */
open class MainCalbeRio : BaseActivity(), NavListener, Trackable, SectionActionInterface,
    DeepLinkingHelper.OnDeepLinkParsed, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate. Navigation, back handling and state saving all go through it, so nothing
     * may use it before onCreate.
     */
    override lateinit var navController: NavController

    /**
     * Built by initSections in onCreate. It is the lookup for section types, menu ids and
     * fragments, used by display, back and tracking.
     */
    lateinit var sections: Sections

    /**
     * The section on screen; starts on home.
     */
    lateinit var currentSection: Section<*>

    /**
     * The drawer item tapped last; the section is opened once the drawer has closed.
     */
    var currentMenuItem: MenuItem? = null
    var sectionHasBeenClicked = false

    private var drawerLayout: DrawerLayout? = null
    private var navigationView: NavigationView? = null
    private var drawerToggle: MainDrawerToggle? = null
    private var bottomView: BottomNavigationView? = null
    private lateinit var toolbar: Toolbar
    private var deepLinkingHelper: DeepLinkingHelper? = null
    /**
     * Set by hasDeepLinkInfo. While it is true, the launch news screen is not pushed over what the
     * link opens.
     */
    private var hasDeepLink = false

    /**
     * Supplies the disruption count for the bottom-bar badge and the one-time launch-news event.
     */
    private val mainActivityViewModel: MainActivityViewModel by viewModel()

    /**
     * The sections of this app; a flavour's main activity gives its own set.
     */
    open fun initSections(): Sections = Sections(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        bottomView = findViewById(R.id.bottom_navigation)

        // The sections must exist before the navigation view gets them and before currentSection
        // and the roots are derived from them.
        sections = initSections()
        navigationView?.let {
            sections.setNavigationView(it)
            it.setNavigationItemSelectedListener(this)
        }
        sections.updateDisplay()
        // When the set has no home section, this falls back to the section getSelectedSection
        // gives for 0. In drawer mode, currentSection then picks the starting root index.
        currentSection = sections.findSectionByType(Section.HOME) ?: sections.getSelectedSection(0)

        val withBottomBar = Parameters.hasBottomBar()
        navController = NavController(
            this,
            R.id.frame_container,
            findViewById<AppBarLayout>(R.id.appbar),
            toolbar,
            findViewById<TabLayout>(R.id.tab_layout),
            drawerLayout,
            if (withBottomBar) bottomView else null,
            findViewById<FloatingActionButton>(R.id.fab)
        )
        // The toolbar, tab, bottom-bar and FAB styling built by defaultOptions. The menu icon is
        // left out in bottom-bar mode.
        navController.setDefaultOptions(defaultOptions(withBottomBar))

        if (withBottomBar) {
            // The bottom bar replaces the drawer: its items are the roots.
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            // This requires the layout to hold bottom_navigation whenever hasBottomBar is true;
            // otherwise the non-null assertion throws here.
            val bottom = bottomView!!
            bottom.visibility = View.VISIBLE
            val roots = BottomNavigationViewMapper().addFragmentItems(bottom)
            // Starts on root index 0. savedInstanceState is the bundle that
            // navController.onSaveInstanceState filled, handed back on recreation.
            navController.setRootFragments(roots, true, savedInstanceState, 0)
            // A tap is matched to a root by menu item id. An item with no root navigates nowhere,
            // but returning true still shows it as selected.
            bottom.setOnNavigationItemSelectedListener { item ->
                roots.firstOrNull { it.first.itemId == item.itemId }?.let { navController.navigate(it.second) }
                true
            }
            // getContentIfNotHandled yields each count only once, so a count already applied is
            // not applied again.
            mainActivityViewModel.disruptionCounter.observe(this, Observer<Event<Int>> { event ->
                event.getContentIfNotHandled()?.let { showDisruptionBadge(it) }
            })
        } else {
            bottomView?.visibility = View.GONE
            drawerLayout?.let {
                drawerToggle = MainDrawerToggle(
                    this, this, it, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close
                )
                // The toggle only listens: the navigation icon is set by the NavController.
                it.addDrawerListener(drawerToggle!!)
            }
            // Drawer mode: each section's menu item and fragment become one root of the
            // NavController.
            val roots = sections.sectionFragments.map { Pair<MenuItem?, Fragment>(it.first, it.second) }
            // The position of currentSection's fragment among the roots; for example, home as the
            // third root gives 2. If no root matches, indexOfFirst gives -1, which is raised to 0.
            val homeIndex = roots.indexOfFirst { it.second == currentSection.fragment }.coerceAtLeast(0)
            navController.setRootFragments(roots, false, savedInstanceState, homeIndex)
        }

        observeFavoritesForTracking()

        // Observed in both modes. Because getContentIfNotHandled runs before the hasDeepLink
        // check, the event is used up even when a link skips the news, so the news does not show
        // later.
        mainActivityViewModel.launchNewsEvent.observe(this, Observer<Event<Unit>> { event ->
            // A link opening the app has its own screen to show first.
            if (event.getContentIfNotHandled() != null && !hasDeepLink) {
                navController.navigate(LaunchNewsFragment())
            }
        })

        // The trip screens ask through their shared view model for the search form, filled with the search.
        val tripSearchViewModel = ViewModelProviders.of(this).get(TripSearchViewModel::class.java)
        tripSearchViewModel.startEditTripSearchScreen.observe(this, Observer<Unit> {
            // A null value is ignored. After navigating, onEditTripSearchDisplayed reports to the
            // view model that the form was shown.
            if (it == null) return@Observer
            navController.navigate(TripSearchFragment.newInstance(true))
            tripSearchViewModel.onEditTripSearchDisplayed()
        })
        // The user's view model, which the screens share, refreshes the user and renews the token.
        getViewModel<UserViewModel>()

        // Registered while the activity lives: section and menu events also come from screens
        // opened over it.
        EventBus.getDefault().register(this)
        // Created before handleIntent, which uses it to check dynamic links. It is released in
        // onDestroy.
        deepLinkingHelper = DeepLinkingHelper(this)
        // Only on a fresh start, so a recreated activity neither opens the launch intent again nor
        // counts another launch.
        if (savedInstanceState == null) {
            handleIntent(intent)
            // Each launch counts towards the app survey, offered only where the network has one.
            AppSurvey.onAppLaunched(this)
            if (Contents.get().isNetworkAvailable && Contents.get().network.hasSurvey()) {
                AppSurvey.showSurveyIfNeeded(this)
            }
        }
    }

    /**
     * Keeps the Mixpanel people properties in line with the user's favourite places and journeys.
     */
    @Suppress("UNCHECKED_CAST")
    private fun observeFavoritesForTracking() {
        // The cast requires the Application to implement FavoritesConfigurationProvidingApp;
        // otherwise it throws ClassCastException. The unchecked casts below only fix the generic
        // types that the observers expect.
        val favoritesManager = FavoritesManager.getInstance(application as FavoritesConfigurationProvidingApp)
        (favoritesManager.favoritePlaces as LiveData<Resource<List<IFavoritePlace<Any>>>>)
            .observe(this, FavoritePlacesObserver)
        (favoritesManager.favoriteJourneys as LiveData<Resource<List<IFavoriteSearch<Any>>>>)
            .observe(this, FavoriteSearchesObserver)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored. Otherwise it replaces the activity's intent, so later reads
        // see the latest launch, and is then handled like a launch intent.
        intent?.let {
            setIntent(it)
            handleIntent(it)
        }
    }

    /**
     * Opens what the intent asks for: a link, a disruption push or a menu section.
     */
    private fun handleIntent(intent: Intent) {
        deepLinkingHelper?.checkDynamicLink(intent, this)
        // The link check runs first. An intent without extras stops here, and a disruption push
        // takes precedence over a section extra.
        val extras = intent.extras ?: return
        if (PushNotificationHelper.DISRUPTION == extras.getString(PushNotificationHelper.SECTION_FROM_EXTERNAL_KEY)) {
            display(Section.LINES_TRAFFIC, extras)
        } else if (extras.containsKey("section")) {
            // The int extra is passed to getSelectedSection as it is. If no section comes back,
            // displaySection ignores it.
            displaySection(sections.getSelectedSection(extras.getInt("section")), extras)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the NavController's state in the bundle that onCreate later passes to
        // setRootFragments.
        navController.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // Undoes the EventBus registration from onCreate, releases the link helper and detaches
        // the drawer toggle.
        EventBus.getDefault().unregister(this)
        deepLinkingHelper?.release()
        drawerToggle?.let { drawerLayout?.removeDrawerListener(it) }
        super.onDestroy()
    }

    /**
     * Back is handled in this order: an open drawer closes; then the screen may handle the key
     * itself; then the current stack pops; then back from another section's root leads home;
     * finally the default behaviour runs.
     */
    override fun onBackPressed() {
        drawerLayout?.let {
            if (it.isDrawerOpen(GravityCompat.START)) {
                it.closeDrawer(GravityCompat.START)
                return
            }
        }
        // false: the screen handled the key itself.
        if (!navController.onBackPressed()) return
        // True when a screen was popped off the current stack.
        if (navController.popBack()) return
        // At the root of a section other than home, back leads home first.
        if (currentSection.type != Section.HOME && navController.onRootStatePressed()) {
            // When no home section exists, back falls through to the default behaviour.
            sections.findSectionByType(Section.HOME)?.let {
                displaySection(it, null)
                return
            }
        }
        super.onBackPressed()
    }

    // region Sections

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        currentMenuItem = item
        sectionHasBeenClicked = true
        // closeDrawer returns Unit, so the elvis runs selectSection only when there is no drawer
        // layout. With a drawer, the section opens after the drawer has closed.
        drawerLayout?.closeDrawer(GravityCompat.START) ?: selectSection()
        return true
    }

    /**
     * Opens the section of the drawer item tapped last (home when none).
     */
    fun selectSection() {
        // With no tap recorded yet, the home item id is used.
        val itemId = currentMenuItem?.itemId ?: R.id.nav_home
        displaySection(sections.getSelectedSection(itemId), null)
    }

    override fun display(type: Int, options: Bundle?) {
        // Types with no section are ignored.
        val section = sections.findSectionByType(type) ?: return
        displaySection(section, options)
    }

    /**
     * Intent sections start an activity with the options as extras and leave currentSection
     * unchanged. Fragment sections become current. CONTACT_US runs its handler. Every section
     * reaching here is tracked as a page, even one matching no branch.
     */
    private fun displaySection(section: Section<*>?, options: Bundle?) {
        if (section == null) return
        when {
            section.isIntent -> {
                val intent = Intent(section.targetIntent)
                options?.let { intent.putExtras(it) }
                startActivity(intent)
            }
            section.fragment != null -> {
                currentSection = section
                // Switches to the section's root, then drops the screens opened above it.
                navController.navigate(section.fragment!!, options)
                navController.popBackToRootFragment()
            }
            section.type == Section.CONTACT_US -> Tools.handleContactItem(this)
        }
        // The type goes in as a string. getMapped turns it back into the section's title, for
        // example "3" becomes the title of the type-3 section, and keeps the string when no
        // section matches.
        ISApp.tagManager.track(getMapped(section.type.toString()), "page", getContext(section.title ?: "", "page"))
    }

    /**
     * Shows a back arrow in place of the menu icon while a screen shows a detail of its own; the
     * drawer is locked meanwhile.
     */
    fun setBackDrawerToggle(backEnabled: Boolean) {
        if (backEnabled) {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            toolbar.setNavigationOnClickListener { onBackPressed() }
        } else {
            // In bottom-bar mode the drawer stays locked, as onCreate left it.
            if (!Parameters.hasBottomBar()) drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            (navController.currentFragment as? NavigationInteractions)?.let {
                navController.setInteractions(it)
            }
        }
    }

    fun updateRSSwitch() {
        sections.updateRSSwitchSection()
    }

    private fun showDisruptionBadge(count: Int) {
        // With no disruptions item in the bar, the position is -1 and nothing changes. A count of
        // 3 shows "3"; a count of 0 or less clears the badge.
        val position = navController.findFragmentPositionById(R.id.navigation_disruptions) ?: -1
        if (position < 0) return
        if (count > 0) {
            navController.setBottomBarNotification(position, count.toString())
        } else {
            navController.clearBottomBarNotification(position)
        }
    }

    /**
     * EventBus calls this on the main thread for each posted MainSectionEvent, while the activity
     * is registered.
     */
    fun onEventMainThread(event: MainSectionEvent) {
        display(event.type, event.options)
    }

    fun onEventMainThread(event: MainMenuEvent) {
        // Refreshes the drawer items, the RS switch section and the options menu after a menu
        // change.
        sections.updateDisplay()
        updateRSSwitch()
        invalidateOptionsMenu()
    }

    private fun defaultOptions(withBottomBar: Boolean): List<NavComponentOptions> {
        val primary = Tools.color(R.color.networkPrimaryColor)
        val onPrimary = Tools.color(R.color.white)
        // Unselected tab text is the on-primary colour with alpha 179 of 255; selected text is
        // fully opaque. In bottom-bar mode the toolbar gets no menu icon.
        return listOf(
            ToolbarOptions.Builder()
                .setDefaultMenuIcon(if (withBottomBar) null else R.drawable.ic_menu_white_24dp)
                .setDefaultBackIcon(R.drawable.ic_arrow_back_white_24dp)
                .setColor(onPrimary)
                .setIconColor(onPrimary)
                .setBgColor(primary)
                .build(),
            TabLayoutOptions.Builder()
                .setBackgroundColor(primary)
                .setIndicatorColor(onPrimary)
                .setTextNormalAndSelectedColors(Pair(ColorUtils.setAlphaComponent(onPrimary, 179), onPrimary))
                .build(),
            BottomBarOptions.Builder().setEnabled(withBottomBar).build(),
            FABOptions.Builder().build()
        )
    }

    // endregion

    // region NavListener

    override fun fragmentResumed(fragment: NavigationInteractions, enableAnimations: Boolean?) {
        // The pages of a screen (its child fragments) leave the bars to that screen.
        if ((fragment as? Fragment)?.parentFragment != null) return
        // Only top-level fragments reach here, and their interactions drive the bars. When the
        // fragment is a section's root, currentSection follows it, for example after back or a
        // bottom-bar tap.
        navController.setInteractions(fragment, enableAnimations)
        (fragment as? Fragment)?.let { sections.findSectionByFragment(it) }?.let { currentSection = it }
    }

    override fun <T : NavComponentOptions> updateNavComponent(option: T?, enableAnimations: Boolean?) {
        // Passes a single option change from a screen straight to the NavController.
        navController.setInteraction(option, enableAnimations)
    }

    // endregion

    // region Trackable

    override fun getMapped(route: String): String =
        route.toIntOrNull()?.let { sections.findSectionByType(it)?.title } ?: route

    /**
     * Every page here is tagged with chapter "menu" and the route as the second chapter.
     */
    override fun getContext(route: String, viewType: String): List<ISTag<*>> =
        listOf(BaseTag("chapter1", "menu"), BaseTag("chapter2", route))

    // endregion

    // region DeepLinkingHelper.OnDeepLinkParsed

    override fun hasDeepLinkInfo(hasDeepLinkInfo: Boolean) {
        // Read by the launch-news observer in onCreate.
        hasDeepLink = hasDeepLinkInfo
    }

    override fun onTripCreated(dialog: ProgressDialog?, tripParameter: TripParameter?) {
        // The progress dialog is closed whatever the outcome. A null trip means the link's trip
        // could not be loaded.
        dialog?.takeIf { it.isShowing }?.dismiss()
        if (tripParameter == null) {
            Tools.toast(this, getString(R.string.deeplinking_error_loading_trip))
            return
        }
        // The results screen reads the trip from the shared Contents, so it must be stored before
        // that screen opens.
        Contents.get().tripParameters = tripParameter
        TripResultsV2Fragment.showFragment(this)
    }

    override fun onGuidingArgsCreated(guidingArgs: GuidingArgs?) {
        guidingArgs?.let { startActivity(GuidingActivity.getIntent(this, it)) }
    }

    override fun onJourneyCreated(journey: Journey?) {
        journey ?: return
        // The detail draws and lists the journey against the trip searched; a link's journey is
        // its own trip, from its start to its end.
        Contents.get().tripParameters = TripParameter().apply {
            from = com.`is`.android.domain.poi.POI(journey.from)
            to = com.`is`.android.domain.poi.POI(journey.to)
        }
        // The single journey is both the list and the one shown, in read-only context, so there is
        // nothing to page through.
        navController.navigate(
            MultimodalJourneyDetailFragment.newInstance(
                this, RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS, listOf(journey), journey
            )
        )
    }

    override fun onDisplayFavoriteJourney(favoriteJourneyName: String?) {
        favoriteJourneyName ?: return
        // The journey may have been removed since the notification was set.
        LegacyFavoriteJourneyManager.getInstance()?.getFavoriteJourneyWithName(favoriteJourneyName) ?: return
        // Opened by name once the lookup above has found the journey.
        navController.navigate(RoadMapFragment.newInstance(favoriteJourneyName))
    }

    override fun onResetPasswordRequested(email: String?, token: String?) {
        // Email and token become the reset screen's arguments; null values are stored as they are.
        val args = Bundle()
        args.putString(PasswordResetFragment.PASSWORD_REQUEST_EMAIL, email)
        args.putString(PasswordResetFragment.PASSWORD_REQUEST_TOKEN, token)
        navController.navigate(PasswordResetFragment(), args)
    }

    // endregion
}
