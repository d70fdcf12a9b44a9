/*
 * Acts as the application object: on start it stores its context and package name in the
 * companion, starts Koin, then initializes the SDKs, logging, database, tagging, notification
 * channels and journey alarms. The Koin module list joins a fixed set with optional module sets
 * that are loaded by reflection only when a feature flag is on. Order matters: Koin must run
 * before locationClient is resolved, Contents.init before initDatabase, and configureTags before
 * the first-open tracking. It also supplies the favorites configuration (base URL, token, user
 * agent, network id). The companion's shared state is read by static helpers elsewhere in the app.
 */
package com.`is`.android

import android.content.Context
import android.os.Build
import android.preference.PreferenceManager

import androidx.multidex.MultiDexApplication

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.facebook.appevents.AppEventsLogger
import com.facebook.stetho.Stetho
import com.google.android.gms.maps.MapsInitializer
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.calberio.koin.KoinModuleInterface
import com.calberio.koin.network.networkModule
import com.calberio.tagmanager.TagManager
import com.calberio.util.Features
import com.calberio.util.hasFeature
import com.`is`.android.data.local.CacheWebService
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.nornetor.nornetorModule
import com.`is`.android.helper.LocaleHelper
import com.`is`.android.helper.tracking.mixpanel.MixPanelAdapter
import com.`is`.android.helper.tracking.xiti.XitiAdapter
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.infrastructure.notification.NotificationChannelManager
import com.`is`.android.infrastructure.receiver.JourneyNotificationAlarm
import com.`is`.android.koin.remoteDataSourceModule
import com.`is`.android.sharedextensions.getSharedBool
import com.`is`.android.sharedextensions.hasParameter
import com.`is`.android.tools.CrashlyticsTree
import com.`is`.android.tools.logInfoDevice
import com.`is`.android.tools.ReleaseTree
import com.`is`.android.views.mainActivityModule
import com.`is`.android.views.aroundmev3.proximityModule
import com.`is`.android.views.banners.bannerModule
import com.`is`.android.views.disruptions.disruptionModule
import com.`is`.android.views.disruptions.states.boardline.boardLineModule
import com.`is`.android.views.guiding.guidingModule
import com.`is`.android.views.home.bottomsheet.bottomSheetModule
import com.`is`.android.views.launchnews.launchNewsModule
import com.`is`.android.views.passwordreset.updatePasswordModule
import com.`is`.android.views.passwordreset.passwordchanged.passwordChangedModule
import com.`is`.android.views.roadmapv2.roadMapModule
import com.`is`.android.views.schedules.favoritesv2.favoriteNextDepartureModule
import com.`is`.android.views.user.userModule
import com.`is`.android.views.user.register.SocialFacebook
import com.joanzapata.iconify.Iconify
import com.joanzapata.iconify.fonts.FontAwesomeModule
import com.joanzapata.iconify.fonts.MaterialModule

import io.fabric.sdk.android.Fabric

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

import timber.log.Timber

open class ISApp : MultiDexApplication(), FavoritesConfigurationProvidingApp {

    lateinit var locationClient: FusedLocationClient

    override fun onCreate() {
        super.onCreate()

        // These are set first because configureFabric and configureFirebase read the companion's
        // applicationContext, not the instance's.
        ISApp.applicationContext = applicationContext
        ISApp.packageName = applicationContext.packageName

        // Koin has to be started here, before getKoin() resolves locationClient below.
        // getKoinModules is open, so a subclass can change what gets registered.
        startKoin {
            androidContext(this@ISApp)
            modules(getKoinModules())
        }

        configureFacebook()
        configureFabric()

        // Contents.init must come before Contents.get().initDatabase() further down.
        Contents.init(this)

        locationClient = getKoin().get()

        CacheWebService.init(applicationContext)

        Contents.get().initDatabase()

        // Trees are planted only here, so anything logged with Timber in earlier steps, such as a
        // Fabric warning, reaches no tree.
        configureTimber()
        MapsInitializer.initialize(applicationContext)

        configureFirebase()

        Stetho.initializeWithDefaults(this)

        configureAndroidIconify()

        logInfoDevice()

        // This assigns the companion tagManager that the first-open check below uses, so it must
        // run before that check.
        configureTags()

        configureNotificationChannels()

        initJourneyAlarms(this)

        // The flag defaults to true, so "first open" is tracked whenever the preference is
        // missing. This method never sets it to false.
        if (getSharedBool("is_first_launch", true)) {
            tagManager.track("first open")
        }
    }

    /**
     * Returns a mutable list with the fixed modules first, followed by up to three optional
     * feature module sets.
     */
    open fun getKoinModules(): List<Module> {

        val modules: MutableList<Module> = mutableListOf()
        modules.addAll(
            listOf(
                appModule,
                networkModule,
                remoteDataSourceModule,
                mainActivityModule,
                userModule,
                roadMapModule,
                launchNewsModule,
                bannerModule,
                disruptionModule,
                proximityModule,
                favoriteNextDepartureModule,
                bottomSheetModule,
                updatePasswordModule,
                passwordChangedModule,
                guidingModule,
                nornetorModule,
                boardLineModule
            )
        )

        // Loads the named class by reflection, creates it through its no-argument constructor,
        // casts it to KoinModuleInterface and returns its modules. If the class is absent,
        // Class.forName throws, and the exception leaves onCreate.
        val instantiateKoinModuleInterface = { modulePath: String ->
            (Class.forName(modulePath).newInstance() as KoinModuleInterface).koinModules()
        }

        // Each feature is checked on its own, so any combination of the three extra sets can be
        // added.
        if (hasFeature(applicationContext, Features.HomeAroundMe)) {
            modules.addAll(instantiateKoinModuleInterface("com.calberio.homearoundme.HomeAroundMeModules"))
        }

        if (hasFeature(applicationContext, Features.Search)) {
            modules.addAll(instantiateKoinModuleInterface("com.calberio.search.SearchModules"))
        }

        if (hasFeature(applicationContext, Features.ThematicMap)) {
            modules.addAll(instantiateKoinModuleInterface("com.calberio.thematicmap.ThematicMapModules"))
        }

        return modules
    }

    private fun configureNotificationChannels() {
        // Notification channels exist only from API 26 (O), so on older versions no channel is
        // added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannelManager = NotificationChannelManager(this)
            notificationChannelManager.addDisruptionChannel()

            // The disruption channel is always added; the other three depend on resource and
            // network parameters.
            if (hasParameter(R.bool.has_journeys_alarm_notifications)) {
                notificationChannelManager.addFavoriteJourneyChannel()
            }

            if (Parameters.isRidesharingMode(this)) {
                notificationChannelManager.addCarPoolingChannel()
            }

            if (Parameters.hasGuiding(this) || Parameters.hasBikeGuiding(this)) {
                notificationChannelManager.addGuidingChannel()
            }

            notificationChannelManager.create()
        }
    }

    private fun initJourneyAlarms(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Alarms are recreated only when the resource flag and the user preference are both true.
        // The preference defaults to true when it has never been set.
        val journeyNotificationEnabled = preferences.getBoolean("pref_journey_notification", true)
        if (context.resources.getBoolean(R.bool.has_journeys_alarm_notifications) &&
            journeyNotificationEnabled
        ) {

            JourneyNotificationAlarm(context).recreateAll(null, null)
        }
    }

    private fun configureTimber() {
        Timber.plant(ReleaseTree())
        Timber.plant(CrashlyticsTree())
    }

    private fun configureAndroidIconify() {
        Iconify.with(FontAwesomeModule())
        Iconify.with(MaterialModule())
    }

    private fun configureFacebook() {
        if (SocialFacebook.isAvailable()) {
            if (NetworkIds.hasLoginFeature() && SocialFacebook.isAvailable()) {
                AppEventsLogger.activateApp(this)
            }
        }
    }

    /**
     * Mixpanel is always registered. Xiti is added only for the network that NetworkIds.isStif()
     * matches, and its lvl2 is set from a resource before the adapter is added.
     */
    private fun configureTags() {
        tagManager = TagManager()

        // MIXPANEL
        tagManager.addAdapter(MixPanelAdapter(this, resources.getString(R.string.mixpanel_token)))

        // XITI
        if (NetworkIds.isStif()) {
            val xitiAdapter = XitiAdapter(this)
            xitiAdapter.lvl2 = resources.getInteger(R.integer.xiti_config_level2)
            tagManager.addAdapter(xitiAdapter)
        }
    }

    /**
     * The locale is applied to the base context before attaching, so resources read through this
     * application use it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.setDefaultLocale(base))
    }

    // region FavoritesConfigurationProvidingApp implementation

    override fun provideFavoritesBaseUrl() = "${Parameters.getOrConfigureAddress(this)}InstantCore/v3/"

    /**
     * Builds the header value "tokenType accessToken", for example tokenType "Bearer" and
     * accessToken "abc" give "Bearer abc". It returns null when no user is logged in.
     */
    override fun provideAccessToken() = if (Contents.get().isUserLoggedIn) {
        Contents.get().userManager.user.tokenType + " " + Contents.get().userManager.user.accessToken
    } else {
        null
    }

    /**
     * For example, manufacturer "Google" and model "Pixel 4" give "Android-1530-(Google-Pixel 4)".
     */
    override fun provideUserAgent() = "Android-1530-(${Build.MANUFACTURER}-${Build.MODEL})"

    override fun provideNetworkId() = Contents.get().network.id

    // endregion

    companion object {

        /**
         * Reading this before onCreate or before the appContext setter runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var applicationContext: Context

        lateinit var tagManager: TagManager

        /**
         * Only configureFirebase assigns this, and it gates both topic subscription helpers.
         */
        var firebaseEnable = false

        /**
         * The cast throws if the context's application is not an ISApp.
         */
        operator fun get(context: Context): ISApp = context.applicationContext as ISApp

        /**
         * The setter updates the context and packageName together, in the same way onCreate does.
         */
        @JvmStatic
        var appContext: Context
            get() = applicationContext
            set(context) {
                ISApp.applicationContext = context
                ISApp.packageName = context.packageName
            }

        /**
         * Initializes Fabric only once. Any exception is logged as a warning and swallowed, so
         * startup continues.
         */
        fun configureFabric() {
            try {
                if (!Fabric.isInitialized()) {
                    Fabric.with(
                        applicationContext, Crashlytics.Builder()
                            .core(CrashlyticsCore.Builder().disabled(false).build()).build()
                    )
                }
            } catch (e: Exception) {
                Timber.w(e)
            }
        }

        fun configureFirebase() {
            // The flag is recomputed from the current network on each call. If initializeApp
            // throws, the error is logged, but the flag stays true.
            firebaseEnable = NetworkIds.firebaseApps(Parameters.getNetwork(applicationContext))
            if (firebaseEnable) {
                try {
                    FirebaseApp.initializeApp(applicationContext)
                    firebaseSubscribeTopic()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            }
        }

        fun firebaseSubscribeTopic() {
            if (firebaseEnable) {
                // When getTopicName returns null, the elvis return leaves the function without
                // subscribing.
                FirebaseMessaging.getInstance().subscribeToTopic(Parameters.getTopicName(applicationContext) ?: return)
            }
        }

        fun firebaseUnSubscribeTopic() {
            if (firebaseEnable) {
                // A null topic name likewise leaves without unsubscribing.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(Parameters.getTopicName(applicationContext) ?: return)
            }
        }

        /**
         * Set together with applicationContext, either in onCreate or through the appContext
         * setter.
         */
        lateinit var packageName: String
    }
}
