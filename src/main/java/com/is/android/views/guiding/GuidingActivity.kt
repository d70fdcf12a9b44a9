/*
 * Runs a guidance screen. On creation it sets the layout, makes the status bar see-through and
 * adds two fragments, one for the map and one for the steps. Before it hands the intent's
 * GuidingArgs to GuidingViewModel, it checks for location permission and then for high-accuracy
 * location settings. BikeGuidingViewModel also gets the args, but only for bike journeys with bike
 * guiding turned on. When a permission prompt or a settings fix returns,
 * onRequestPermissionsResult or onActivityResult runs the same check again. Observed LiveData show
 * dialogs for step endings and geofence errors, and bike navigation status refreshes the steps
 * list.
 */
package com.`is`.android.views.guiding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.`is`.android.R
import com.`is`.android.Parameters
import com.`is`.android.domain.trip.results.JourneyType
import com.`is`.android.nornetor.domain.NavigationStatus
import com.`is`.android.infrastructure.location.FusedLocationClient
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.BaseActivity
import com.`is`.android.views.guiding.geofencing.GuidingGeofencingHelper
import com.`is`.android.views.guiding.geofencing.GuidingManager
import com.`is`.android.views.guiding.map.GuidingMapFragment
import com.`is`.android.views.guiding.model.GuidingStep
import com.`is`.android.views.guiding.model.getGuidingSteps
import com.`is`.android.views.guiding.steps.GuidingStepsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class GuidingActivity : BaseActivity() {

    /**
     * Read once from the intent extras and null when the extra is missing. The apply block puts
     * journeySteps into the journey before any caller sees it, so every reader gets a journey that
     * has its steps set.
     */
    private val guidingArgs: GuidingArgs? by lazy {
        intent.extras?.getParcelable<GuidingArgs>(INTENT_ARGS)?.apply {
            journey.setSteps(journeySteps)
        }
    }

    /**
     * These views are looked up lazily, so they must not be used before setContentView in
     * onCreate. root_view may be null, and then setStatusBarPadding adds no listener.
     */
    private val stop_guidance: View by lazy { findViewById<View>(R.id.stop_guidance) }
    private val back: View by lazy { findViewById<View>(R.id.back) }
    private val root_view: View? by lazy { findViewById<View>(R.id.root_view) }
    /**
     * Set by initMapFragment and initStepsFragment, either to the fragment already in the fragment
     * manager or to a new one.
     */
    private var stepsFragment: GuidingStepsFragment? = null
    private var mapFragment: GuidingMapFragment? = null

    /**
     * Kept so that onAlertStepEnding shows no more than one ending-step dialog at a time.
     */
    private var endingStepDialog: AlertDialog? = null

    internal val viewModel: GuidingViewModel by viewModel()
    internal val bikeGuidingViewModel: BikeGuidingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guiding_activity)

        setStatusBarTransparency()
        // Setup may finish later, after a permission prompt or a settings fix returns, so the
        // observers below are registered whether or not the view models have been set up yet.
        initViewModelIfPossible()

        // Emissions of null are ignored, so only a non-null value opens the dialog.
        viewModel.alertStepEnding
            .observe(this, Observer {
                if (it != null) {
                    onAlertStepEnding()
                }

            })
        viewModel.notifyGeofenceException.observe(this, Observer {
            if (it != null) {
                alertGeofenceException(it)
            }
        })
        // Every status is forwarded, repeated values included.
        bikeGuidingViewModel.guidingStatus.observe(this, Observer {
            onBikeGuidingStatus(it)
        })
        initViews()
    }

    private fun initViewModelIfPossible() {
        // The block runs only when permission is held and the settings check succeeds, and it does
        // nothing when guidingArgs is null. This method can run more than once (from onCreate,
        // onActivityResult and onRequestPermissionsResult), and each run calls init again.
        checkPermissionsAndLocSettings {
            guidingArgs?.let { args ->
                if (JourneyType.BIKES.contains(args.journey.journeyType) && Parameters.hasBikeGuiding(this)) {
                    bikeGuidingViewModel.loadBikeGuidanceItinerary(args)
                }
                viewModel.init(args)
            }
        }

    }

    /**
     * When checkLocPermission returns false, neither the settings check nor the callback runs
     * here. The flow picks up again in onRequestPermissionsResult.
     */
    private fun checkPermissionsAndLocSettings(successCallback: (() -> Unit)? = null) {
        if (checkLocPermission()) {
            checkLocationSettings(this, successCallback)
        }
    }

    private fun checkLocPermission(): Boolean {
        // The requester gives this activity for any prompt and the same message whether or not a
        // rationale is asked for. On cancel it shows the geofence error dialog, whose OK button
        // finishes the activity.
        return FusedLocationClient.checkPermission(object : FusedLocationClient.PermissionRequester {
            override fun getActivityContext(): Activity {
                return this@GuidingActivity
            }

            override fun getPermissionMessage(rationale: Boolean): String {
                return getString(R.string.guiding_geofence_permission_text)
            }

            override fun onCancel() {
                alertGeofenceException(null)
            }

        }, true)
    }

    /**
     * Asks the settings client whether the current device settings meet a high-accuracy location
     * request. Both listeners are tied to the activity, so they are removed when the activity
     * stops.
     */
    private fun checkLocationSettings(activity: Activity, successCallback: (() -> Unit)? = null) {
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
            .setAlwaysShow(true)
        val request = builder.build()

        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
            .addOnSuccessListener(activity,
                OnSuccessListener<LocationSettingsResponse> {
                    successCallback?.invoke()
                })
            .addOnFailureListener(activity, OnFailureListener { e ->
                if (e is ResolvableApiException) {
                    // The system dialog opens with REQUEST_CHECK_SETTINGS, and its answer arrives
                    // in onActivityResult. If the intent cannot be sent, only a warning is logged,
                    // and no dialog or callback follows.
                    try {
                        // Ask the user to turn on location
                        e.startResolutionForResult(activity, FusedLocationClient.REQUEST_CHECK_SETTINGS)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // Ignore the error.
                        Timber.w("checkLocationSettings sendEx $sendEx")
                    }

                } else {
                    // A failure that cannot be resolved shows the error dialog with a null
                    // exception, so it uses the default unavailable message and ends the screen.
                    Timber.w("checkLocationSettings failure not resolvable")
                    alertGeofenceException(null)
                }
            })
    }

    /**
     * Both view models are told when the screen resumes, but only the bike one is told when it
     * pauses.
     */
    override fun onResume() {
        super.onResume()

        viewModel.onMainScreenResumed()
        bikeGuidingViewModel.onBroughtToForeground()
    }

    override fun onPause() {
        super.onPause()

        bikeGuidingViewModel.onSentToBackground()
    }

    private fun initViews() {
        // Stopping needs confirmation. OK stops both guidances and then finishes. The back button
        // below finishes without stopping either one.
        stop_guidance.setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.guiding_close_prompt_title)
                .setMessage(R.string.guiding_close_prompt_text)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    viewModel.onStopGuiding()
                    bikeGuidingViewModel.stopNavigation()
                    finish()
                }.setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        back.setOnClickListener {
            finish()
        }

        initMapFragment()
        initStepsFragment()
    }

    private fun initMapFragment() {
        // After the activity is recreated, findFragmentById returns the restored fragment, so no
        // second copy is added to the container.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment_container) as GuidingMapFragment?
        if (mapFragment == null) {
            val fragment = GuidingMapFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.map_fragment_container, fragment)
                .commit()
            mapFragment = fragment
        }
    }

    private fun initStepsFragment() {
        // Same reuse as initMapFragment, so a recreated activity keeps a single steps fragment.
        stepsFragment = supportFragmentManager.findFragmentById(R.id.steps_fragment_container) as GuidingStepsFragment?
        if (stepsFragment == null) {
            val fragment = GuidingStepsFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .add(R.id.steps_fragment_container, fragment)
                .commit()
            stepsFragment = fragment
        }
    }

    private fun alertGeofenceException(geofenceException: GuidingManager.GeofenceException?) {
        // How the message is chosen: a null exception or a non-ApiException keeps the unavailable
        // text. GEOFENCE_NOT_AVAILABLE keeps it too. GEOFENCE_TOO_MANY_GEOFENCES switches to the
        // too-many text. Any other status code shows the permission text only when
        // GuidingGeofencingHelper reports that permissions are missing.
        var messageRes = R.string.guiding_geofence_error_unavailable_text
        val exception: Exception? = geofenceException?.exception

        if (exception is ApiException) {
            if (exception.statusCode == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                messageRes = R.string.guiding_geofence_error_unavailable_text

            } else if (exception.statusCode == GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES) {
                messageRes = R.string.guiding_geofence_error_too_many_geofences_text

            } else if (!GuidingGeofencingHelper.checkPermissions(this)) {
                messageRes = R.string.guiding_geofence_permission_text
            }
        }

        // The dialog cannot be cancelled and its only button finishes, so every geofence error
        // closes the guidance screen.
        AlertDialog.Builder(this)
            .setTitle(R.string.guiding_geofence_error_title)
            .setMessage(messageRes)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                finish()
            }
            .show()
    }

    private fun onAlertStepEnding() {
        // A new dialog is built only when none exists yet or the last one has been dismissed.
        // Alerts that come while a dialog is showing are dropped.
        if (endingStepDialog == null || !endingStepDialog!!.isShowing) {
            endingStepDialog = AlertDialog.Builder(this)
                .setMessage(R.string.guiding_ending_step_notif_text)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_CHECK_SETTINGS is the request code passed to startResolutionForResult in
        // checkLocationSettings; on return the whole permission and settings check runs again whatever the result code, so a
        // refused resolution prompts again rather than being reported here.
        if (requestCode == FusedLocationClient.REQUEST_CHECK_SETTINGS) {
            initViewModelIfPossible()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // REQUEST_CODE_PERMISSION is the request code FusedLocationClient uses for its permission
        // prompt; any other code goes to the superclass. Only the first grant result is examined, and an
        // empty result array counts as a refusal.
        if (requestCode == FusedLocationClient.REQUEST_CODE_PERMISSION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initViewModelIfPossible()
            } else {
                alertGeofenceException(null)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun setStatusBarTransparency() {
        // On API 23 and above, content is laid out under a transparent status bar with light-bar
        // icons. On API 21 and 22, a translucent status flag is set along with the colour from
        // Tools.firstColorDark. Below API 21 nothing changes, and no padding is added.
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT

            setStatusBarPadding()
        } else if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Tools.firstColorDark()

            setStatusBarPadding()
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
    private fun setStatusBarPadding() {
        // Pushes the back and stop buttons below the status bar by adding the top inset to each
        // button's top margin.
        root_view?.setOnApplyWindowInsetsListener { _, insets ->
            val backParams = back.layoutParams as ConstraintLayout.LayoutParams
            // The inset is added to the margin the view already has. For example, a 16 px margin
            // with a 63 px inset gives 79 px.
            backParams.topMargin += insets.systemWindowInsetTop
            back.layoutParams = backParams

            val stopParams = stop_guidance.layoutParams as ConstraintLayout.LayoutParams
            stopParams.topMargin += insets.systemWindowInsetTop
            stop_guidance.layoutParams = stopParams

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    private fun onBikeGuidingStatus(navigationStatus: NavigationStatus) {
        // Every status refreshes the steps adapter, whatever the journey type.
        viewModel.updateStepsAdapter.postValue(Unit)
        // The current step moves only for a bike-sharing journey that is in progress and is
        // currently in its bike section.
        if (guidingArgs?.journey?.journeyType == JourneyType.BIKESHARING && navigationStatus == NavigationStatus.IN_PROGRESS && bikeGuidingViewModel.isGuidanceInBikeSection()) {
            // The index of the first SharedBike guiding step. For example, the steps [Walk,
            // SharedBike, Walk] give 1. When there is no such step, or the args are null, the
            // value is -1 and nothing is selected.
            val sharedBikeIndex = guidingArgs?.journey?.getGuidingSteps()?.indexOfFirst { it is GuidingStep.Bike.SharedBike }
                ?: -1
            if (sharedBikeIndex > -1) {
                viewModel.selectCurrentStepIndex(sharedBikeIndex)
            }
        }
    }

    companion object {
        const val INTENT_ARGS = "intent_args"
        const val INTENT_OPTIONS_GEOFENCES = "intent_options_geofences"

        /**
         * A null highlightGeofences is stored as false, so the extra is always a Boolean.
         */
        fun getIntent(context: Context, args: GuidingArgs, highlightGeofences: Boolean? = false): Intent {
            return Intent(context, GuidingActivity::class.java).apply {
                putExtra(INTENT_ARGS, args)
                putExtra(INTENT_OPTIONS_GEOFENCES, highlightGeofences ?: false)
            }
        }
    }
}
