/*
 * Sends app screen views and gestures to the AT Internet tracker and supplies the event keys and
 * preference-based custom variables that go with them. init sets up the library's default tracker,
 * and track returns early until it has run. isTracking filters event names against getKeys, either
 * by exact match or by prefix for keys ending in "_". track then builds a Screen or Gesture and
 * applies the chapters, custom variables and level 2 before sending it. The carsharing provider
 * list and the interval are static and shared by every instance, while lvl2 belongs to each
 * instance.
 */
package com.is.android.helper.tracking.xiti;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.BusinessObject;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.Debugger;
import com.atinternet.tracker.Gesture;
import com.atinternet.tracker.Screen;
import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;
import com.calberio.data.transport.Modes;
import com.calberio.tagmanager.adapers.TagAdapter;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.calberio.tagmanager.tags.RecursiveTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Adapter plugged into the tag manager; its keys decide which events reach track, and its static
 * helpers build the custom-variable tags that callers pass in as params.
 */
public class XitiAdapter extends TagAdapter{

    public static final String HOME = "home";

    public static final String HOME_WELCOME = "home_accueil";
    /**
     * Constants ending in "_" act as prefixes in isTracking, so any event starting with them is
     * tracked when they are listed in getKeys.
     */
    public static final String WELCOME_PREFIX = "accueil" + "_";
    public static final String ROUTE_PREFIX = "RI_";
    public static final String RESULT_PREFIX = "resultat" + "_";
    public static final String WELCOME = "accueil";
    public static final String MENU = "menu_principal";

    public static final String ROUTE = "rechercher_itineraire";
    public static final String SEARCH = "recherche";
    public static final String SEARCH_HOME = "recherche_home";
    public static final String SEARCH_FAVORITES = "recherche_favoris";
    public static final String SEARCH_HISTORY = "recherche_historique";

    public static final String ERROR = "erreur";
    public static final String RESULT = "resultat";
    public static final String RESULT_BICYCLE = "resultat_velo";
    public static final String RESULT_CARSHARING = "resultat_covoiturage";
    public static final String DETAIL = "detail";

    public static final String FORM = "formulaire";
    public static final String RESPONSE = "reponse";

    public static final String AROUND_PREFIX = "AP_";
    public static final String STATION = "station";
    public static final String STATION_PREFIX = STATION + "_";
    public static final String LINE = "ligne";
    public static final String LINE_PREFIX = LINE + "_";
    public static final String NOW = "maintenant";
    public static final String WILL = "a_venir";
    public static final String AROUND = "a_proximite";
    public static final String PLACE = "lieu";
    public static final String DATE = "date";
    public static final String JOURNEY = "trajet";
    public static final String BOOK_PREFIX = "reserver_";

    public static final String MAP_PREFIX = "CP_";
    public static final String MAP = "plan";

    public static final String TRAIN = "train";
    public static final String METRO = "metro";
    public static final String TRAMWAY = "tram";
    public static final String BUS = "bus";
    public static final String BICYCLE = "velo";
    public static final String TRANSPORT = "transport";

    public static final String SCHEDULES_PREFIX = "FH_";
    public static final String SCHEDULES = "mes_horaires";

    public static final String MY_FAVORITES_PREFIX = "MF_";
    public static final String MY_FAVOURITES = "mes_favoris";
    public static final String ADD_FAVORITES = "ajout_favoris";
    public static final String FAVORITES = "favoris";
    public static final String CARSHARING = "covoiturage";

    public static final String OTHER = "autre";
    public static final String TRAFIC_INFO_PREFIX = "IT_";
    public static final String TRAFIC_INFO = "info_trafic";
    public static final String DETAIL_PREFIX = "detail" + "_";

    public static final String CONSULT_MAP = "consulter_plan";
    public static final String OTHER_MAP = "autre_plan";
    public static final String MAP_DETAIL = "plan_detail";

    public static final String LEGALS = "mentions";
    public static final String LEGAL_MENTIONS = LEGALS + "_legales";

    public static final String SETTINGS = "reglages";

    public static final String SURVEY = "sondage_avis";

    /**
     * Only the combined ALERTE_3117 key appears in getKeys, so "3117" or "alerte" alone is not
     * tracked.
     */
    public static final String _3117 = "3117";
    public static final String ALERTE = "alerte";
    public static final String REDIRECT_PREFIX = "rediriger" + "_";
    public static final String ALERTE_3117 = _3117 + "_" + ALERTE;

    public static final String SERVICES = "services";

    /**
     * track reads these three keys from params and copies their String values into the screen or
     * gesture chapters.
     */
    public static final String CHAPTER_1 = "chapter1";
    public static final String CHAPTER_2 = "chapter2";
    public static final String CHAPTER_3 = "chapter3";
    /**
     * A tag with this key must be a RecursiveTag whose child keys are numeric custom-variable
     * indices, such as "4" from getCustomInterval.
     */
    public static final String CUSTOM = "customVars";

    public static final String NOTIFICATION_ADD = "notification_add";
    public static final String CLICK_FAVORITES = "favoris_click";
    public static final String CLICK_HISTORY = "historique_click";
    public static final String FAVORITES_ADD = "favoris_add";

    public static final String CROWDSOURCING_POSITION_SELECT = "crowdsourcing_position_selectionner";
    public static final String CROWDSOURCING_POSITION_MOVE = "crowdsourcing_position_deplacer";
    public static final String CROWDSOURCING_POSITION_SEND = "crowdsourcing_position_envoyer";

    /**
     * The two elevator state values below are not in getKeys, and no listed prefix matches them,
     * so isTracking returns false for them.
     */
    public static final String CROWDSOURCING_ELEVATOR_STATE = "ascenceurs_etat";
    public static final String CROWDSOURCING_ELEVATOR_NOT_WORKING = "ascenceurs_etat_marche";
    public static final String CROWDSOURCING_ELEVATOR_WORKING = "ascenceurs_etat_panne";
    public static final String CROWDSOURCING_ELEVATOR_SIGNAL = "crowdsourciing_ascenceurs_signaler";
    public static final String CROWDSOURCING_ELEVATOR_SEND = "crowdsourciing_ascenceurs_envoyer";

    /**
     * Raw provider names, with duplicates kept; addCarsharingProvider stores them lowercased, so
     * the count below reflects every addition.
     */
    private static List<String> carsharingProviders;
    /**
     * Rebuilt from scratch on each getCarsharingProviders call, so holding the returned list gives
     * a snapshot.
     */
    private static List<String> carsharingProvidersUnique;

    /**
     * Stays null until init runs; track and the debugger both depend on it.
     */
    private Tracker tracker;

    /**
     * Shared across instances and sent as custom variable index 4; getInterval reports "0" until
     * setInterval is called.
     */
    private static int interval;
    /**
     * -1 means unset; track applies level 2 only when this is zero or more.
     */
    private int lvl2  = -1;

    public static void setInterval(final int interval) {
        XitiAdapter.interval = interval;
    }

    /**
     * Removes duplicates in first-seen order by checking contains on each item, e.g. ["a","b","a"]
     * gives ["a","b"]; it returns an empty list when nothing has been set.
     */
    public static List<String> getCarsharingProviders(){
        carsharingProvidersUnique = new ArrayList<>();
        if(carsharingProviders != null) {
            for (String provider : carsharingProviders) {
                if (!carsharingProvidersUnique.contains(provider)) {
                    carsharingProvidersUnique.add(provider);
                }
            }
        }
        return carsharingProvidersUnique;
    }

    /**
     * Counts duplicates, unlike getCarsharingProviders: for ["a","b","a"] this returns 3 while the
     * unique list has 2.
     */
    public static int getCarsharingProvidersCount(){
        if(carsharingProviders != null){
            return carsharingProviders.size();
        }else {
            return 0;
        }
    }

    /**
     * Stores the given list itself, so later addCarsharingProvider calls append to the caller's
     * list and names passed here are not lowercased.
     */
    public static void setCarsharingProviders(List<String> carsharingProviders) {
        XitiAdapter.carsharingProviders = carsharingProviders;
    }

    @Override
    protected void init(final Context context) {
        // Resets the shared provider list, so providers added before init are discarded.
        XitiAdapter.carsharingProviders = new ArrayList<>();
        HashMap<String, Object> config = new HashMap<>();
        config.put("log", "logi242");
        config.put("logSSL", "logs1242");
        config.put("site", 492122);
        config.put("campaignLastPersistence", true);
        config.put("enableBackgroundTask", false);
        config.put("enableCrashDetection", true);

        // Uses the library's default tracker singleton, so every adapter instance ends up
        // configured on the same tracker.
        tracker = ATInternet.getInstance().getDefaultTracker();


        // The callback only logs; track may run before configuration has finished.
        tracker.setConfig(config, new SetConfigCallback() {
            @Override
            public void setConfigEnd() {
                Timber.i("Xiti initialized");
            }
        }, true);
    }

    @Override
    protected void initDebug(final Context context, final boolean debug) {
        // Creating the debugger needs the tracker, so this branch expects init to have run first.
        if(debug) {
            Debugger.create(context, tracker);
            Debugger.setViewerVisibility(true);
        }else {
            try {
                Debugger.setViewerVisibility(false);
            }catch(NullPointerException e){
                StringTools.isNotEmpty(e.getMessage());
            }
        }
    }

    @Override
    public void track(final String path, final String event, final List<ISTag> params, final boolean performance) {
        // Before init, tracking calls are silently dropped.
        if(tracker == null){
            return;
        }
        BusinessObject businessObj = null;
        List<ISTag> tagValues = new ArrayList<>();
        // Works on a copy of params; a null params list makes addAll throw.
        tagValues.addAll(params);

        // Only "event" yields a Gesture; "page" and any other value, including typos, fall back to
        // a Screen, while a null event makes the switch throw.
        switch (event) {
            case "page":
                businessObj = tracker.Screens().add(path);
                break;
            case "event":
                businessObj = tracker.Gestures().add(path);
                break;
            default:
                businessObj = tracker.Screens().add(path);
                break;
        }

        if (businessObj instanceof Screen) {
            for (ISTag tagParam : tagValues) {
                // The value is cast to String, so a non-String chapter value throws
                // ClassCastException.
                if (tagParam.getKey().equals(XitiAdapter.CHAPTER_1)) {
                    ((Screen) businessObj).setChapter1((String) tagParam.getValue());
                }
                if (tagParam.getKey().equals(XitiAdapter.CHAPTER_2)) {
                    ((Screen) businessObj).setChapter2((String)tagParam.getValue());
                }
                if (tagParam.getKey().equals(XitiAdapter.CHAPTER_3)) {
                    ((Screen) businessObj).setChapter3((String) tagParam.getValue());
                }

                ((Screen) businessObj).CustomVars().add(1, Locale.getDefault().getLanguage(), CustomVar.CustomVarType.App);

                // The language custom variable just above is added once per tag inside the loop,
                // so with empty params no language variable is attached at all.
                if (tagParam.getKey().equals(CUSTOM)) {
                    // Each child key goes through Integer.parseInt, so a non-numeric key such as
                    // "x" throws NumberFormatException; child "4" from getCustomInterval becomes
                    // screen variable 4.
                    final List<ISTag> params2 = ((RecursiveTag) tagParam).getValue();
                    for (ISTag tagCustom : params2) {
                        ((Screen) businessObj).CustomVars().add(Integer.parseInt(tagCustom.getKey()), (String) tagCustom.getValue(), CustomVar.CustomVarType.Screen);
                    }
                }
            }
            // setLvl2 affects every later call on this instance until it is set back below zero.
            if(lvl2 > -1) {
                ((Screen) businessObj).setLevel2(lvl2);
            }
            ((Screen) businessObj).sendView();

        }else{
            // Gestures receive only chapters and level 2; customVars tags and the language
            // variable are ignored on this path.
            for(ISTag tagParam : tagValues){
                if(tagParam.getKey().equals(XitiAdapter.CHAPTER_1)){
                    ((Gesture)businessObj).setChapter1((String) tagParam.getValue());
                }
                if(tagParam.getKey().equals(XitiAdapter.CHAPTER_2)){
                    ((Gesture)businessObj).setChapter2((String) tagParam.getValue());
                }
                if(tagParam.getKey().equals(XitiAdapter.CHAPTER_3)){
                    ((Gesture)businessObj).setChapter3((String) tagParam.getValue());
                }
            }
            if(lvl2 > -1) {
                ((Gesture) businessObj).setLevel2(lvl2);
            }
            ((Gesture) businessObj).sendTouch();
        }

    }

    @Override
    public List<String> getKeys() {
        // Built fresh on each call as a fixed-size list; isTracking scans it in order for every
        // event.
        List<String> keys = Arrays.asList(
                HOME,
                HOME_WELCOME,
                WELCOME,
                MENU,
                ROUTE_PREFIX,
                ROUTE,
                SEARCH_HOME,
                SEARCH_FAVORITES,
                SEARCH_HISTORY,
                NOTIFICATION_ADD,
                CLICK_FAVORITES,
                CLICK_HISTORY,
                ERROR,
                FAVORITES_ADD,
                CARSHARING,
                WELCOME_PREFIX,
                DETAIL_PREFIX,
                RESULT_BICYCLE,
                RESULT_CARSHARING,
                MY_FAVOURITES,
                LINE_PREFIX,
                STATION_PREFIX,
                RESULT_PREFIX,
                RESULT,
                FORM,
                RESPONSE,
                TRANSPORT,
                BICYCLE,
                TRAIN,
                METRO,
                TRAMWAY,
                BUS,
                DETAIL,
                SCHEDULES,
                SCHEDULES_PREFIX,
                LINE,
                STATION,
                ADD_FAVORITES,
                FAVORITES,
                AROUND,
                AROUND_PREFIX,
                SEARCH,
                MAP,
                MAP_PREFIX,
                OTHER,
                TRAFIC_INFO,
                TRAFIC_INFO_PREFIX,
                MY_FAVORITES_PREFIX,
                NOW,
                WILL,
                CONSULT_MAP,
                OTHER_MAP,
                MAP_DETAIL,
                SETTINGS,
                LEGALS,
                LEGAL_MENTIONS,
                SURVEY,
                ALERTE_3117,
                SERVICES,
                CROWDSOURCING_POSITION_SELECT,
                CROWDSOURCING_POSITION_MOVE,
                CROWDSOURCING_POSITION_SEND,
                CROWDSOURCING_ELEVATOR_STATE,
                CROWDSOURCING_ELEVATOR_SIGNAL,
                CROWDSOURCING_ELEVATOR_SEND);

        return keys;
    }

    @Override
    public boolean isTracking(final String event, final String eventType, final List<ISTag> params) {

        // eventType is checked only for null, and params are never read here.
        if(event == null || eventType == null){
            return false;
        }

        final List<String> keys = getKeys();

        for(String key : keys){
            // A prefix key matches any longer name, e.g. "ligne_12" matches "ligne_"; plain keys
            // need an exact match, so "lignes" is rejected.
            if(key.endsWith("_") && event.startsWith(key)){
                return true;
            }else if(key.equals(event)){
                return true;
            }
        }
        return false;
    }

    /**
     * Read at call time, so getCustomParams with touch picks up the latest setInterval value.
     */
    public static final String getInterval(){
        return String.valueOf(interval);
    }

    public static final ISTag getCustomInterval(){

        // The value is fixed when the tag is built; a later setInterval does not change a tag
        // already returned.
        final List<ISTag> tags = new ArrayList<>();
        // Wraps the current interval under custom variable index 4 inside a customVars tag so track can
        // forward it as a custom variable.
        tags.add(new BaseTag("4", String.valueOf(interval)));

        return new RecursiveTag(CUSTOM, tags);
    }

    public static List<ISTag> getCustomParams(Context context) {
        // Passes touch as false, so custom variable index 4 is left out.
        return getCustomParams(context, false);
    }

    /**
     * Preferences come from the application context; the given context only supplies the default
     * walk-speed string. The result maps custom indices 1, 2, 3, optional 4 and 5, each as a
     * String value.
     */
    public static List<ISTag> getCustomParams(Context context, final boolean touch) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());

        // When unset, null switches the mode source to the network's trip search modes further
        // down.
        String prefModes = preferences.getString("pref_transport_modes", null);
        String modesList = "";

        // Defaults to true, so a fresh install reports "oui".
        boolean showAll = preferences.getBoolean("pref_display_all_accessibilities", true);
        String showAccessibility = showAll ? "oui" : "non";

        String walkSpeed = preferences.getString("pref_walk_speed", context.getResources().getString(R.string.default_walk_speed));
        String walkspeedValue;
        // Known codes "0", "1" and "2" become labels; any other stored value passes through as is,
        // e.g. "3" stays "3".
        switch (walkSpeed) {
            case "0":
                walkspeedValue = "bon";
                break;
            case "1":
                walkspeedValue = "normal";
                break;
            case "2":
                walkspeedValue = "difficile";
                break;
            default:
                walkspeedValue = walkSpeed;
        }

        boolean wheelchair = preferences.getBoolean("pref_wheelchair", false);
        String preferPmr = wheelchair ? "oui" : "non";

        // Without a network, modesList stays "" and index 1 is sent as an empty string.
        if (Contents.get().isNetworkAvailable()) {
            List<Modes> modes = prefModes != null ? Tools.deserializeForStorage(prefModes) : Contents.get().getNetwork().getTripSearchModes();

            for (Modes m : modes) {
                String mode = XitiAdapter.getMode(m.getMode());
                // Modes that getMode does not know map to "" and are skipped, so no empty entries
                // or stray commas appear: train, an unknown mode and bus give "train,bus".
                if (!TextUtils.isEmpty(mode)) {
                    modesList += (TextUtils.isEmpty(modesList) ? "" : ",") + mode;
                }
            }
        }

        List<ISTag> tags = new ArrayList<>();
        tags.add(new BaseTag("1", modesList)); //liste des modes
        tags.add(new BaseTag("2", showAccessibility)); //Afficher toutes les accessibilités
        tags.add(new BaseTag("3", walkspeedValue)); //Vitesse de marche
        // Index 4 is added only for touch events, so page views carry indices 1, 2, 3 and 5.
        if (touch) {
            tags.add(new BaseTag("4", getInterval()));//interval choisi
        }
        tags.add(new BaseTag("5", preferPmr)); //Préférer Handicap

        return tags;
    }

    /**
     * Get the mode name depending on the mode enum.
     *
     * @param modeStr the mode string from the PT Data
     */
    public static String getMode(String modeStr) {

        // Null or empty input, and any mode not listed below, returns "".
        if (StringTools.isNotEmpty(modeStr)) {
            // Train, RER and the combined "train_rer" style value all report as "train".
            if (modeStr.equals(Modes.TRAIN.getMode())
                    || modeStr.equals(Modes.RER.getMode())
                    || modeStr.equals(Modes.TRAIN.getMode() + "_" + Modes.RER.getMode())) {

                return TRAIN;
            } else if (modeStr.equals(Modes.BUS.getMode())) {
                return BUS;
            } else if (modeStr.equals(Modes.METRO.getMode())) {
                return METRO;
            } else if (modeStr.equals(Modes.TRAMWAY.getMode())) {
                return TRAMWAY;
            } else if (modeStr.equals(Modes.BIKE.getMode()) || modeStr.equals(Modes.BIKES.getMode())) {
                return BICYCLE;
            }
        }

        return "";
    }


    public static String getMainLine(final String lineId) {
        // indexOf returns -1 when there is no colon, making the index 0, which selects the null
        // result.
        int substringIdx = lineId.indexOf(':') + 1;
        // Keeps everything after the first colon, e.g. "a:b:c" gives "b:c" and "abc:" gives ""; a
        // null lineId throws.
        return substringIdx != 0 ? lineId.substring(substringIdx) : null;
    }

    public XitiAdapter(Context context){
      super(context, null);
    }

    public int getLvl2() {
        return lvl2;
    }

    /**
     * Pass -1, or any negative value, to stop level 2 from being applied to later track calls.
     */
    public void setLvl2(final int lvl2) {
        this.lvl2 = lvl2;
    }

    /**
     * Getter for Xiti {@link ATInternet}.
     *
     * @return - a xiti tracker {@link Tracker} object
     */
    public Tracker getTracker() {
        return tracker;
    }

    @Override
    public String getName() {
        return "Xiti";
    }

    public static void addCarsharingProvider(final String provider) {
        // Lazily creates the list, so adding works even before init; init then clears what was
        // added.
        if(carsharingProviders == null) {
            carsharingProviders = new ArrayList<>();
        }

        if(provider != null) {
            // Lowercasing uses the default locale, and duplicates are kept here and removed only
            // in getCarsharingProviders.
            XitiAdapter.carsharingProviders.add(provider.toLowerCase());
        }
    }
}
