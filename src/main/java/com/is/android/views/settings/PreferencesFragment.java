/*
 * Builds the settings screen from a preference XML resource and attaches click and change handlers
 * to each category it finds: general, trip, notification, traffic alerting, accessibility, "more"
 * and the hidden demo category. Two flows reload network data through FetchNetworkService and wait
 * for its "INTENT_DONE_FETCHING_NETWORK" broadcast. One toggles scholar lines and the other
 * changes the server address; the address flow keeps oldAddress so a failed or mismatched reload
 * can restore it. Language and some hidden options restart the process through an alarm. When the
 * view is destroyed, both receivers are unregistered and a logged-in user's trip preferences are
 * saved.
 */
package com.is.android.views.settings;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.SwitchPreference;
import android.support.v4.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.calberio.settings.ui.licenses.LicensesFragment;
import com.calberio.tagmanager.adapers.TagAdapter;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.data.local.CacheWebService;
import com.is.android.domain.alerting.AlertingCompat;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.user.TripPlanner;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserPreferences;
import com.is.android.helper.LocaleHelper;
import com.is.android.infrastructure.services.FetchNetworkService;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainMenuEvent;
import com.is.android.views._start.StartFlowActivity;
import com.is.android.views.base.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Implements Trackable so the legal-notice click can pass this fragment to the tag manager;
 * getContext(String, String) and getMapped supply its fixed tag data.
 */
public class PreferencesFragment extends PreferenceFragment implements Trackable {

    /**
     * These keys are passed to findPreference, so they must match keys declared in the preference
     * resource, otherwise the lookups return null.
     */
    public static final String PREF_LANGUAGES = "pref_app_locale_language";
    public static final String CONTACT_US = "pref_contact_us";
    public static final String CATEGORY_PREF_KEY_ACCESSIBILITY = "pref_accessibilities";
    public static final String CATEGORY_PREF_KEY_NOTIFICATION = "pref_notification";
    public static final String PREF_KEY_NOTIF_TRAFFIC = "pref_notif_traffic";
    public static final String PREF_KEY_NOTIF_TRAFFIC_ENABLE = "pref_notif_traffic_enable";
    public static final String PREF_KEY_OPEN_SOURCE_LIBRARIES = "pref_open_source_libraries";
    public static final String PREF_KEY_LEGALS = "pref_legals";
    public static final String PREF_KEY_POLICY = "pref_privacy";
    public static final String PREF_KEY_WALLET_LEGALS = "pref_wallet_legals";
    public static final String PREF_KEY_MORE = "pref_more";
    public static final String PREF_KEY_HIDDEN = "pref_hidden";
    public static final String PREF_KEY_ALERTING_SUBSCRIBER_ID = "pref_alerting_subscriber_id_info";
    public static final String SENT_TOKEN_TO_SERVER = "sent_toserver";

    /**
     * Protected, like the configure steps that fill them; prefcontactus, preflegals and
     * prefLanguage are set in configureMorePref, not in bindViews.
     */
    protected PreferenceCategory moreCategory;
    protected ListPreference prefLanguage;
    protected Preference preflegals;
    protected Preference prefcontactus;
    protected Preference prefLaunchNews;
    protected AccessibilityPreferencesCategory accessibilityCategory;
    protected HiddenPreferencesCategory hiddenCategory;
    private NotificationPreferencesCategory notifCategory;
    private PreferenceCategory alertingNotifCategory;
    private TripPreferencesCategory tripCategory;
    private GeneralPreferencesCategory generalCategory;
    private Preference prefWalletTerms;
    /**
     * Created on demand in changeServer and set back to null by resetAddress after it is
     * unregistered; the null check in changeServer keeps it from being registered twice.
     */
    private BroadcastReceiver networkReloaded;
    /**
     * Created once with the fragment; it is registered for each scholar-line reload and
     * unregistered when a scholar-mode result arrives.
     */
    private BroadcastReceiver schoolOptionChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Yields -1 when the extra is absent, so only scholar-mode broadcasts enter this
            // branch; any other result on the same action only reaches the dialog dismissal below.
            int mode = intent.getIntExtra("FETCH_NETWORK_SERVICE_MODE", -1);
            if (mode == FetchNetworkService.RELOAD_WITH_SCHOLAR_LINES) {
                if (getContext() != null) {
                    // One-shot registration: reloadWithScholarLines registers it again for the
                    // next reload.
                    getContext().unregisterReceiver(schoolOptionChanged);
                }

                // Success alone is not enough: the fetched network id must also equal the stored
                // one, otherwise the address is restored just as it is on failure.
                if (intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false)) {
                    // Success alone is not enough: the fetched id must match the stored network,
                    // otherwise the previous address is restored as for a failure.
                    if (intent.getIntExtra("INTENT_SUCCESS_FETCHING_ID", -1) == Parameters.getNetwork(context)) {

                        // On a matching reload, cached trip parameters are dropped, the FCM token
                        // is unregistered and EventBus subscribers are told to refresh the main
                        // menu.
                        Contents.get().clearTripParameters();
                        logoutFcmServer();
                        EventBus.getDefault().post(new MainMenuEvent());

                    } else {
                        // resetAddress writes oldAddress back and starts a plain refetch.
                        resetAddress();
                    }
                } else {
                    resetAddress();
                }
            }
            // loadingDialog is shared, so this closes whichever progress dialog was last shown.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

        }
    };
    /**
     * configureAlertingNotifPref clears this flag, and onResume re-runs that method only while it
     * is true.
     */
    private boolean mustRefreshAlertingNotifCategory;
    /**
     * Shared by the scholar reload, the server change and the alerting toggle; each new flow
     * overwrites it with its own dialog.
     */
    private ProgressDialog loadingDialog;
    /**
     * The address saved by changeServer just before it is overwritten, used by resetAddress for
     * rollback.
     */
    private String oldAddress;
    private Preference openSourceLibraries;

    /**
     * The order matters: preferences must be inflated before bindViews can find them, the
     * configure steps read the bound fields, and updateDisplay runs last to remove what should not
     * be shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        bindViews();
        configure();
        configureActions();
        updateDisplay();
    }

    /**
     * Each lookup returns null when the key is missing from the resource, and each cast throws
     * ClassCastException if the XML declares a different preference class.
     */
    protected void bindViews() {
        moreCategory = (PreferenceCategory) getPreferenceScreen().findPreference(PREF_KEY_MORE);
        tripCategory = (TripPreferencesCategory) getPreferenceScreen().findPreference("pref_trip");
        notifCategory = (NotificationPreferencesCategory) getPreferenceScreen().findPreference(CATEGORY_PREF_KEY_NOTIFICATION);
        alertingNotifCategory = (PreferenceCategory) getPreferenceScreen().findPreference(PREF_KEY_NOTIF_TRAFFIC);
        accessibilityCategory = (AccessibilityPreferencesCategory) getPreferenceScreen().findPreference(CATEGORY_PREF_KEY_ACCESSIBILITY);
        generalCategory = (GeneralPreferencesCategory) getPreferenceScreen().findPreference("pref_general");
        hiddenCategory = (HiddenPreferencesCategory) getPreferenceScreen().findPreference(PREF_KEY_HIDDEN);
        openSourceLibraries = findPreference(PREF_KEY_OPEN_SOURCE_LIBRARIES);
    }

    /**
     * Categories are configured only when present; the notification category is removed entirely
     * when the has_journeys_alarm_notifications resource flag is false.
     */
    protected void configure() {
        if (generalCategory != null) {
            generalCategory.configure();
        }
        if (accessibilityCategory != null) {
            accessibilityCategory.configure();
        }
        if (notifCategory != null) {
            if (getResources().getBoolean(R.bool.has_journeys_alarm_notifications)) {
                notifCategory.configure(getActivity());
            } else {
                getPreferenceScreen().removePreference(notifCategory);
            }
        }
        configureMorePref();
        configureAlertingNotifPref();
        // Navigation works only when the fragment has a parent, which is cast to SettingsFragment;
        // returning true marks the click as handled.
        openSourceLibraries.setOnPreferenceClickListener(preference -> {
            if (getParentFragment() != null) {
                ((SettingsFragment) getParentFragment()).findNavController().navigate(LicensesFragment.class);
            }
            return true;
        });
    }

    /**
     * The lambdas return null to satisfy Kotlin Unit-returning callback types expected by the
     * category classes.
     */
    protected void configureActions() {
        if (generalCategory != null) {
            generalCategory.setScholarPreferenceChange(this::reloadWithScholarLines);
            generalCategory.setBoogiNetworkClick(() -> {
                if (getActivity() != null) {
                    // Uses the activity's startActivityForResult, so the result is delivered to
                    // the activity rather than to this fragment.
                    getActivity().startActivityForResult(new Intent(getActivity(), SettingsChangeBoogiNetworkActivity.class), 888);
                }
                return null;
            });
        }
        // accessibilityCategory is used without a null check here and in updateDisplay, so the
        // accessibility key must exist in the resource.
        accessibilityCategory.setOnTTSOptionsClick(this::onTtsClick);
        accessibilityCategory.setOnTTSInstallClick(this::onTtsInstallClick);
    }

    /**
     * Shows a modal loading dialog, re-initialises Contents, clears cached data for the current
     * network and starts the service in scholar mode; schoolOptionChanged handles the outcome.
     */
    private Unit reloadWithScholarLines() {
        if (getContext() == null) {
            return null;
        }
        loadingDialog = ProgressDialog.show(getContext(), "", getResources().getString(R.string.loading_data), true);
        Contents.init(getActivity().getApplication());
        CacheWebService.cleanData(Parameters.getNetwork(getContext()));

        // Registering before startService means the done broadcast cannot arrive before a receiver
        // is listening.
        if (schoolOptionChanged != null) {
            getContext().registerReceiver(schoolOptionChanged, new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));
        }

        Intent intent = new Intent(getContext(), FetchNetworkService.class);
        intent.putExtra("FETCH_NETWORK_SERVICE_MODE", FetchNetworkService.RELOAD_WITH_SCHOLAR_LINES);
        if (getActivity() != null) {
            getActivity().startService(intent);
        }

        return null;
    }


    /**
     * Opens the system text-to-speech settings by action string; FLAG_ACTIVITY_NEW_TASK starts
     * that screen in its own task.
     */
    private Unit onTtsClick() {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


        return null;
    }

    /**
     * Tries the store app's search scheme first, and if no activity can handle it, falls back to
     * the same search on the web.
     */
    private Unit onTtsInstallClick() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=tts")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=tts")));
        }

        return null;
    }

    /**
     * Called only from updateDisplay in demo mode. Each getter on hiddenCategory may return null,
     * and each preference is wired only when it is present.
     */
    protected void configureHiddenPref() {

        hiddenCategory.configure();

        Preference changeServer = hiddenCategory.getChangeServerUrlPreferences();
        if ((changeServer != null) && (getActivity() != null)) {
            changeServer.setOnPreferenceClickListener(preference -> {
                if (getActivity() == null) {
                    return false;
                }
                // The dialog is inflated on every click, so it always shows the current address.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View view = inflater.inflate(R.layout.settings_preferences_urlchange_layout, null);

                TextView topView = view.findViewById(R.id.title);
                // The header is tinted with the network colour only when network data has loaded.
                if (Contents.get().isNetworkAvailable()) {
                    topView.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
                }

                final EditText newUrl = view.findViewById(R.id.newurl);
                newUrl.setBackground(null);
                // Pre-filled with the stored address; getOrConfigureAddress may also set it up
                // first.
                newUrl.setText(Parameters.getOrConfigureAddress(getActivity()));

                builder.setView(view)
                        .setPositiveButton(R.string.change_base_url, (dialog, id) -> {
                            hideKeyboard(newUrl);
                            changeServer(newUrl.getText().toString());
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return true;
            });
        }

        Preference changeNetwork = hiddenCategory.getChangeNetworkPreferences();
        if (changeNetwork != null) {
            changeNetwork.setOnPreferenceClickListener(preference -> {
                // Picks the network chooser: the Boogi-specific screen when NetworkIds.isBoogi is
                // true, the list screen otherwise.
                if (NetworkIds.isBoogi(ISApp.getAppContext())) {
                    startActivity(new Intent(getActivity(), SettingsChangeBoogiNetworkActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), SettingsChangeNetworkListActivity.class));
                }
                return false;
            });
        }

        // Builds the multi-select from the tag manager's adapters. Each entry shows the adapter's
        // name and stores its class simple name, so stored values follow class names, and the
        // order follows the map's iteration order.
        MultiSelectListPreference debugTagPreferences = hiddenCategory.getDebugTagPreference();
        if (debugTagPreferences != null) {
            CharSequence[] entries;
            CharSequence[] values;
            List<String> entryTags = new ArrayList<>();
            List<String> debugValues = new ArrayList<>();
            Map<String, TagAdapter> tagAdapters = ISApp.Companion.getTagManager().getTagAdapters();
            for (Map.Entry<String, TagAdapter> tagAdapterEntry : tagAdapters.entrySet()) {
                TagAdapter adapter = tagAdapterEntry.getValue();
                entryTags.add(adapter.getName());
                debugValues.add(adapter.getClass().getSimpleName());
            }

            // The stored selection becomes the default; onPause pushes the current selection to
            // BaseActivity.updateDebugTag.
            Set<String> defaultValues = Parameters.getDebugTag(ISApp.getAppContext());

            entries = entryTags.toArray(new CharSequence[entryTags.size()]);
            values = debugValues.toArray(new CharSequence[debugValues.size()]);
            debugTagPreferences.setEntries(entries);
            debugTagPreferences.setEntryValues(values);
            debugTagPreferences.setDefaultValue(defaultValues);
        }

        Preference aroundMePref = hiddenCategory.getHomeAroundMePreference();
        // Returning true lets the new value be saved before the restart dialog relaunches the app.
        Preference.OnPreferenceChangeListener preferenceChangeListener = (preference, newValue) -> {
            showDialogBeforeApplicationRestart();
            return true;
        };

        if (aroundMePref != null) {
            aroundMePref.setOnPreferenceChangeListener(preferenceChangeListener);
        }

        Preference closeHiddenBtn = hiddenCategory.getCloseHiddenCatPreference();
        if (closeHiddenBtn != null) {
            closeHiddenBtn.setOnPreferenceClickListener(preference -> {
                closeHiddenPref();
                return true;
            });
        }
        Preference crashAppBtn = hiddenCategory.getCrashAppPreference();
        if (crashAppBtn != null) {
            crashAppBtn.setOnPreferenceClickListener(preference -> {
                // Throws an uncaught RuntimeException on the main thread, which ends the process.
                throw new RuntimeException("This is a crash launched by a developer");
            });
        }

        Preference alertingSubscriptionIdPref = hiddenCategory.findPreference(PREF_KEY_ALERTING_SUBSCRIBER_ID);
        if (alertingSubscriptionIdPref != null) {
            // Removed when neither alerting nor monitoring is enabled; otherwise the summary shows
            // the subscriber id or a placeholder while it is empty.
            if (!AlertingCompat.hasAlertingOrStifMonitoringEnabled()) {
                hiddenCategory.removePreference(alertingSubscriptionIdPref);
            } else {
                String subscriberId = AlertingCompat.getSubscriberId();
                alertingSubscriptionIdPref.setSummary(TextUtils.isEmpty(subscriberId) ? getString(R.string.pref_stif_subscriber_id_unregistered) : subscriberId);
                alertingSubscriptionIdPref.setOnPreferenceClickListener(preference -> {
                    // The summary is copied, which is the id itself, because the click only acts
                    // when the id is non-empty.
                    if (!TextUtils.isEmpty(subscriberId) && getActivity() != null) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.pref_stif_subscriber_id_name), preference.getSummary());
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                        Tools.toast(getActivity(), getString(R.string.pref_stif_subscriber_id_copied));
                    }
                    return true;
                });
            }
        }
        Preference fcmTokenPref = hiddenCategory.getFcmTokenPreference();
        if (fcmTokenPref != null) {
            // Hidden when Firebase is disabled or the token is empty; otherwise a shortened token
            // is shown and the full token is copied on click.
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            if (!ISApp.Companion.getFirebaseEnable() || StringTools.isEmpty(fcmToken)) {
                hiddenCategory.removePreference(fcmTokenPref);
            } else {
                // Tokens under 30 characters are shown whole. For a 40-character token the length
                // is 12, so the summary is the first 12 characters, "......", and substring(28),
                // which is the last 12.
                int fcmTokenLengthDisplayed = fcmToken.length() < 30 ? fcmToken.length() : 12;
                fcmTokenPref.setSummary(fcmToken.length() < 30 ? fcmToken : (fcmToken.substring(0, fcmTokenLengthDisplayed)
                    + "......" + fcmToken.substring((fcmToken.length() - fcmTokenLengthDisplayed))));
                fcmTokenPref.setOnPreferenceClickListener(preference -> {
                    if (!TextUtils.isEmpty(fcmToken) && getActivity() != null) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(getString(R.string.pref_fcm_token), fcmToken);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                        }
                        Tools.toast(getActivity(), getString(R.string.pref_fcm_token_copied));
                    }
                    return true;
                });
            }
        }

    }

    /**
     * Leaves demo mode from the hidden menu: removes the category, clears the stored flag, tells
     * menu subscribers to refresh and shows a toast.
     */
    public void closeHiddenPref() {

        if (getActivity() == null) {
            return;
        }

        getPreferenceScreen().removePreference(hiddenCategory);

        if (getActivity() != null) {
            Parameters.setDemoMode(getActivity(), false);
            EventBus.getDefault().post(new MainMenuEvent());
            Tools.toast(getActivity(), getActivity().getResources().getString(R.string.deactivate_demo));
        }
    }

    /**
     * Alerting state can change while the fragment is paused, so it is rebuilt here only when the
     * flag asks for it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mustRefreshAlertingNotifCategory) {
            configureAlertingNotifPref();
        }
    }

    /**
     * Visibility pass run after configuration. It shows or hides the hidden category by demo mode,
     * drops an empty general category, hides contact in ridesharing mode and hides wallet terms
     * when not applicable.
     */
    protected void updateDisplay() {
        if (Parameters.isDemoMode(getContext())) {
            // The hidden category is added back before being configured, since bindViews found it
            // in the inflated screen and removal happens only in the other branch or
            // closeHiddenPref.
            getPreferenceScreen().addPreference(hiddenCategory);
            configureHiddenPref();
        } else {
            if (hiddenCategory != null) {
                getPreferenceScreen().removePreference(hiddenCategory);
            }
        }

        if ((generalCategory != null) && (generalCategory.getPreferenceCount() <= 0)) {
            getPreferenceScreen().removePreference(generalCategory);
        }
        if (Parameters.isRidesharingMode(getActivity())) {
            if (prefcontactus != null) {
                moreCategory.removePreference(prefcontactus);
            }
        }

        // Wallet terms stay when network data is not loaded, unless NetworkIds.isCarLaCroix is
        // true; they are removed when a loaded network has the wallet disabled.
        if (prefWalletTerms != null &&
                ((Contents.get().isNetworkAvailable() && !Contents.get().getNetwork().enableWallet())
                        || NetworkIds.isCarLaCroix())) {
            moreCategory.removePreference(prefWalletTerms);
        }

        // The TTS preferences are removed on every call, whatever the other conditions are.
        accessibilityCategory.removeTtsPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the debug tag selection made in the hidden menu whenever the screen is left.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).updateDebugTag();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is common for schoolOptionChanged because it unregisters itself; the
        // exception is only logged.
        try {
            if (networkReloaded != null && getContext() != null) {
                getContext().unregisterReceiver(networkReloaded);
            }
            if (schoolOptionChanged != null && getContext() != null) {
                getContext().unregisterReceiver(schoolOptionChanged);
            }
        } catch (IllegalArgumentException e) {
            Timber.d(e);
        }
        // Trip preferences are persisted only for a logged-in user, once per view destruction.
        if (Contents.get().isUserLoggedIn()) {
            saveUserTripPreferences();
        }
    }

    /**
     * Keeps the user's existing TripPlanner, or starts a new one, and copies it with the speeds,
     * excluded modes and wheelchair flag from the trip category plus the accessibilities, then
     * saves it. tripCategory and accessibilityCategory must be bound.
     */
    private void saveUserTripPreferences() {
        User user = Contents.get().getUserManager().getUser();
        user.initPreferences();
        UserPreferences prefs = user.getPreferences();
        TripPlanner tripPlanner = prefs.getTripPlanner() != null ? prefs.getTripPlanner() : new TripPlanner();
        prefs.setTripPlanner(tripPlanner.copy(tripCategory.getBikeSpeed(),
                tripCategory.getWalkSpeed(),
                tripCategory.getExcludedTransportModes(),
                accessibilityCategory.getAccessibilities(),
                tripCategory.getWheelchair()));
        UserPreferencesRepository.INSTANCE.saveUserTripPlanner(prefs);
    }

    /**
     * The flag is cleared first so onResume does not repeat the work. The category is removed when
     * the feature is off, and the switch is disabled while no cached subscription lines exist.
     */
    private void configureAlertingNotifPref() {
        mustRefreshAlertingNotifCategory = false;
        if (alertingNotifCategory == null) {
            return;
        }
        if (!AlertingCompat.hasAlertingOrStifMonitoringEnabled()) {
            getPreferenceScreen().removePreference(alertingNotifCategory);
            return;
        }

        // The preference under this key must be a SwitchPreference, or the cast fails.
        SwitchPreference enableAlertingNotif = (SwitchPreference) alertingNotifCategory.findPreference(PREF_KEY_NOTIF_TRAFFIC_ENABLE);
        enableAlertingNotif.setEnabled(!AlertingCompat.getCachedSubscriptionsLines().isEmpty());
        // The checked state reflects the current subscriptions, not a stored preference value.
        enableAlertingNotif.setChecked(AlertingCompat.hasLineEnabledSubscriptions());
        enableAlertingNotif.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean enabled = (Boolean) newValue;
                // Passes this anonymous listener along so the failure path can reattach the same
                // instance.
                updateAlertingNotifsStatus(enableAlertingNotif, enabled, this);
                return true;
            }
        });
    }

    /**
     * Shows a transparent progress dialog while the subscriptions are toggled remotely. Returning
     * true from the change listener has already applied the new state, so on failure the switch is
     * set back to the opposite of enabled.
     */
    private void updateAlertingNotifsStatus(SwitchPreference switchPreference, boolean enabled,
            Preference.OnPreferenceChangeListener onPreferenceChangeListener) {
        loadingDialog = Tools.createTransparentProgressDialog(getActivity());
        loadingDialog.show();
        AlertingCompat.toggleLinesSubscriptionsStatus(enabled,  () -> {
            // Success
            loadingDialog.dismiss();
            return Unit.INSTANCE;
        }, (error) -> {
            // Failure
            loadingDialog.dismiss();
            //Reset previous state
            switchPreference.setOnPreferenceChangeListener(null);
            switchPreference.setChecked(!enabled);
            switchPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
            return Unit.INSTANCE;
        });
    }

    /**
     * Requires moreCategory and the language and legals preferences to exist, since they are used
     * without null checks. The other entries are optional.
     */
    protected void configureMorePref() {
        prefLanguage = (ListPreference) moreCategory.findPreference(PREF_LANGUAGES);
        setLanguageListPreferenceData(prefLanguage);
        prefLanguage.setOnPreferenceChangeListener((preference, newValue) -> {
            // The entry values are index strings, so the value "2" gives index 2, which selects
            // the locale; the index string is stored with it.
            int index = prefLanguage.findIndexOfValue(newValue.toString());
            Pair<Locale, String> data = new Pair<Locale, String>(LocaleHelper.localeFromLanguageSelector(getContext(), index), "" + index);
            LocaleHelper.setLocale(getContext(), data);
            // A restart is offered only when a locale was resolved.
            if (data.first != null && getActivity() != null) {
                showDialogBeforeApplicationRestart();
            }
            return true;
        });

        preflegals = moreCategory.findPreference(PREF_KEY_LEGALS);
        preflegals.setOnPreferenceClickListener(preference -> {
            // The disclaimer URL resource is a format string that receives the stored network id.
            String url = String.format(getResources().getString(R.string.url_disclamer), Parameters.getNetwork(getContext()));
            Tools.openInternalViewInBrowser(getActivity(), url, R.string.pref_legals);
            ISApp.Companion.getTagManager().track(this, "mentions_legales", "page");
            return true;
        });
        Preference preflegalsPolicy = moreCategory.findPreference(PREF_KEY_POLICY);
        // A privacy_link resource of "NA", compared case-insensitively, removes the privacy entry;
        // otherwise the entry opens that link.
        if (getString(R.string.privacy_link).equalsIgnoreCase("NA") && moreCategory != null && preflegalsPolicy != null) {
            moreCategory.removePreference(preflegalsPolicy);
        } else if (preflegalsPolicy != null) {
            preflegalsPolicy.setOnPreferenceClickListener(preference -> {
                Tools.openInternalViewInBrowser(getActivity(), getString(R.string.privacy_link), R.string.menu_item_privacy);
                return true;
            });
        }
        prefWalletTerms = moreCategory.findPreference(PREF_KEY_WALLET_LEGALS);
        if (prefWalletTerms != null) {
            prefWalletTerms.setOnPreferenceClickListener(preference -> {
                Tools.openExternalViewInBrowser(getActivity(), getResources().getString(R.string.url_wallet_terms));
                return true;
            });
        }
        prefcontactus = moreCategory.findPreference(CONTACT_US);

        if (prefcontactus != null) {
            prefcontactus.setOnPreferenceClickListener(preference -> {
                Tools.handleContactItem(getActivity());
                return true;
            });
        }
    }


    /**
     * Both the OK button and, on API 17 and later, any dismissal restart the app; older versions
     * make the dialog non-cancelable so OK is the only exit. After OK, System.exit ends the
     * process, so the dismiss callback never also runs.
     */
    private void showDialogBeforeApplicationRestart() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.settings_language_app_restart_dialog_message);
        builder.setPositiveButton(getString(R.string.KEY_OK), (dialog, which) -> restartApplicationForLanguageChange());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setOnDismissListener(dialog -> restartApplicationForLanguageChange());
        } else {
            builder.setCancelable(false);
        }
        builder.create().show();
    }

    /**
     * Schedules StartFlowActivity through an RTC alarm 100 ms ahead and then exits the process, so
     * the app starts fresh with the new settings. FLAG_CANCEL_CURRENT replaces any earlier pending
     * intent with request code 0.
     */
    private void restartApplicationForLanguageChange() {
        if (getActivity() == null) {
            return;
        }
        // schedule StartFlowActivity, then kill the process
        Intent mStartActivity = new Intent(getActivity(), StartFlowActivity.class);
        int mPendingIntentId = 0;
        PendingIntent mPendingIntent = PendingIntent.getActivity(getActivity(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        if (mgr != null) {
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        }
        System.exit(0);
    }


    /**
     * Skipped when NetworkIds.isStif is true. The token is unregistered without waiting, and
     * failures are only logged: conversion errors as errors, the rest as warnings.
     */
    private void logoutFcmServer() {
        if (!NetworkIds.isStif()) {
            Contents.get().getInstantService().unRegisterGcm(FirebaseInstanceId.getInstance().getToken(), new retrofit.Callback<Object>() {
                @Override
                public void failure(RetrofitError error) {
                    if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                        Timber.e(error);
                    } else {
                        Timber.w("Failed to logout " + error);
                    }
                }

                @Override
                public void success(Object o, Response response) {

                }
            });
        }
    }

    /**
     * Order matters: oldAddress must be read before setAddress overwrites it, cached results are
     * cleared for the current network, Contents is re-initialised against the new address, and the
     * receiver is registered before the service starts in CHANGERSERVER mode.
     */
    private void changeServer(String address) {
        if (getContext() == null) {
            return;
        }
        loadingDialog = ProgressDialog.show(getContext(), "", getContext().getResources().getString(R.string.loading_data), true);
        // Removes the alerting subscriber tied to the current server before switching.
        AlertingCompat.deleteSubscriber(null);

        oldAddress = Parameters.getOrConfigureAddress(getContext());
        CacheWebService.cleanResultsFromNetwork(Parameters.getNetwork(getActivity()));
        setAddress(address, getContext());
        Contents.init(getActivity().getApplication());

        if (networkReloaded == null) {
            networkReloaded = onNetworkReloaded();
            getContext().registerReceiver(networkReloaded, new IntentFilter("INTENT_DONE_FETCHING_NETWORK"));
        }
        Intent intent = new Intent(getContext(), FetchNetworkService.class);
        intent.putExtra("FETCH_NETWORK_SERVICE_MODE", FetchNetworkService.CHANGERSERVER);
        if (getActivity() != null) {
            getActivity().startService(intent);
        }
    }

    /**
     * The Firebase topic unsubscribe and resubscribe surround the stored address change, so the
     * topics are redone around the new address.
     */
    private void setAddress(String address, Context context) {
        ISApp.Companion.firebaseUnSubscribeTopic();
        Parameters.setAddress(context, address, true);
        ISApp.Companion.firebaseSubscribeTopic();
    }

    /**
     * Accepts only a successful CHANGERSERVER reload whose id equals the stored network. It then
     * rebuilds the database, clears trip data and the user, broadcasts a local disconnect,
     * unregisters FCM and confirms with a toast. Any other result shows an error toast and rolls
     * back while the activity is alive.
     */
    @NonNull
    private BroadcastReceiver onNetworkReloaded() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only a successful mode-2 reload whose id equals the stored network is accepted;
                // any other result shows an error and rolls back to oldAddress.
                if (intent.getBooleanExtra("INTENT_SUCCESS_FETCHING_NETWORK", false) && intent.getIntExtra("FETCH_NETWORK_SERVICE_MODE", -1) == FetchNetworkService.CHANGERSERVER) {

                    if (intent.getIntExtra("INTENT_SUCCESS_FETCHING_ID", -1) == Parameters.getNetwork(context)) {
                        Contents.get().initDatabase();
                        Contents.get().clearTripParameters();
                        Contents.get().getUserManager().clearUser();
                        LocalBroadcastManager.getInstance(ISApp.getAppContext()).sendBroadcast(new Intent("INTENT_USER_DISCONNECTED"));
                        logoutFcmServer();
                        EventBus.getDefault().post(new MainMenuEvent());

                        if (getContext() != null) {
                            Tools.toast(ISApp.getAppContext(), getContext().getResources().getString(R.string.valid_address));
                        }
                    } else {
                        // The rollback is skipped if the activity is gone or finishing, since
                        // resetAddress needs it; the toast also needs the fragment attached.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            if (isAdded() && getContext() != null) {
                                Tools.toast(ISApp.getAppContext(), getContext().getResources().getString(R.string.error_change_addr));
                            }
                            resetAddress();
                        }
                    }
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (isAdded() && getContext() != null) {
                            Tools.toast(ISApp.getAppContext(), getContext().getResources().getString(R.string.error_change_addr));
                        }
                        resetAddress();
                    }
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        };
    }

    /**
     * Index 0 is always the device-language label whatever code sits there, and the other indices
     * use the locale display name of their code. Codes {x, fr, de} give the values "0", "1" and
     * "2". The array needs at least one element.
     */
    private void setLanguageListPreferenceData(ListPreference lp) {
        String[] languagesCodes = getContext().getResources().getStringArray(R.array.settings_languages_codes);
        CharSequence[] entries = new CharSequence[languagesCodes.length];
        CharSequence[] entryValues = new CharSequence[languagesCodes.length];
        entryValues[0] = "0";
        entries[0] = getContext().getResources().getString(R.string.app_lang_device);
        for (int i = 1; i < languagesCodes.length; i++) {
            entryValues[i] = "" + i;
            entries[i] = new Locale(languagesCodes[i]).getDisplayName();
        }
        lp.setEntries(entries);
        lp.setEntryValues(entryValues);
    }

    /**
     * Uses the field's window token; it does nothing when the fragment is detached or the service
     * is missing.
     */
    public void hideKeyboard(EditText editText) {
        if (getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Restores oldAddress and re-initialises Contents, then unregisters networkReloaded and sets
     * it to null so the next changeServer registers a fresh one. The refetch is started with no
     * mode extra.
     */
    private void resetAddress() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            setAddress(oldAddress, getActivity());
            Contents.init(getActivity().getApplication());

            if (networkReloaded != null && getContext() != null) {
                getContext().unregisterReceiver(networkReloaded);
                networkReloaded = null;
            }

            Intent refreshAddress = new Intent(getActivity(), FetchNetworkService.class);
            getActivity().startService(refreshAddress);
        }
    }

    /**
     * A Trackable overload, not Fragment.getContext(). It returns the same single tag for any
     * argument.
     */
    @Override
    public List<ISTag> getContext(String arg, String type) {
        List<ISTag> tagList = new ArrayList<>();
        tagList.add(new BaseTag("chapter1", "mentions"));

        return tagList;
    }

    /**
     * Returns "mentions_legales" for any name, the same key the legals click passes to track.
     */
    @Override
    public String getMapped(String name) {
        return "mentions_legales";
    }

}
