package com.is.android.helper.tracking.mixpanel;

import android.content.Context;
import android.location.LocationManager;

import com.calberio.tagmanager.adapers.mixpanel.ISMixPanelAdapter;
import com.is.android.Contents;
import com.is.android.domain.user.User;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Management of mixpanel analytics.
 */
public class MixPanelAdapter extends ISMixPanelAdapter {

    // Keys for the MixPanel list
    public static final String TRIP_SEARCH = "search";// Recherche d'un itineraire
    /**
     * Each constant's value is the event key sent to MixPanel. It must also be listed in getKeys
     * to be included there.
     */
    public static final String TRIP_DATE = "date"; // Ouverture du choix de date avec ou pas le flux data
    public static final String TRIP_OPTIONS = "options"; // Ouverture des options avec ou pas le flux data
    public static final String TRIP_RESULTS_TC = "results-tc";// Recherche d'un itineraire
    public static final String TRIP_RESULTS_BIKE = "results-bike";// Recherche d'un itineraire à velo
    public static final String TRIP_RESULTS_RIDESHARING = "results-covoit";// Recherche d'un itineraire en covoiturage
    public static final String TRIP_RESULTS_RIDESHARING_EXTERNAL = "results-covoit-external";// Recherche d'un itineraire en covoiturage externe
    public static final String TRIP_RESULTS_TAXI = "results-taxi";// Recherche d'un itineraire en taxi
    public static final String TRIP_RESULTS_CAR = "results-car";// Recherche d'un itineraire en voiture
    public static final String TRIP_NO_RESULTS_TC = "noresults-tc";// Aucun resultats pour Itineraire
    public static final String TRIP_NO_RESULTS_BIKE = "noresults-bike";// Aucun resultats pour Itineraire vélo
    public static final String TRIP_NO_RESULTS_RIDESHARING = "noresults-covoit";// Aucun resultats pour Itineraire RideSharing
    public static final String TRIP_NO_RESULTS_RIDESHARING_EXTERNAL = "noresults-covoit-external";// Aucun resultats pour Itineraire externe RideSharing
    public static final String TRIP_DODGE = "dodge"; // Esquive du trajet
    /**
     * Démarrage de nav vers un trajet.
     * Normalement parce qu'on a cliqué sur un itinéraire.
     */
    public static final String TRIP_GO = "go";

    /**
     * Names of the result parameters.
     */
    public class Parameter {
        public static final String BIKE = "result_bike";
        public static final String BUS = "result_bus";
        public static final String METRO = "result_metro";
        public static final String TRAM = "result_tram";
        public static final String EARLY = "result_early";
        public static final String TIME = "result_time";
        public static final String MULTIMODAL = "result_multimodal";
    }

    public static final String AROUND_ME_BURGER = "around-burger"; // Ouverture menu BURGER depuis Around me
    public static final String AROUND_ME_RESULT = "around-result"; // Utilisation du bouton de recherche autour de moi.
    /**
     * Some keys contain spaces. The values are sent as they are written.
     */
    public static final String FIRST_OPEN = "first open";

    // Appel du 3117
    public static final String OPEN_APP = "open app";
    public static final String HOME_3117 = "3117";
    public static final String HOME_MAP_NEWS = "home-une"; //Newsfeeds sur la map

    // Burger menu
    public static final String HOME_BURGER = "home-burger"; // Ouverture menu BURGER depuis accueil
    public static final String HOUR_BURGER = "hour-burger"; // Ouverture menu BURGER depuis horaires
    public static final String TRAFIC_BURGER = "trafic-burger"; // Ouverture menu BURGER depuis traffic
    public static final String PLAN_BURGER = "plan-burger"; // Ouverture menu BURGER depuis plan
    public static final String ITINERARY_BURGER = "itinerary-burger"; // Ouverture menu BURGER depuis Itine
    public static final String SETTINGS_BURGER = "settings-burger"; // Ouverture menu BURGER depuis Settings
    public static final String CONTACT_BURGER = "contact-burger"; // Ouverture menu BURGER depuis Contact
    public static final String SURVEY_BURGER = "avis-burger"; // Ouverture menu BURGER depuis le sondage
    public static final String PARKING_BURGER = "parking-burger"; // Ouverture menu BURGER depuis Parking


    // Menu ButtonBar
    public static final String HOUR_BOTTOM = "hour-bottom"; // Ouverture horaires depuis Menu bas
    public static final String TRAFIC_BOTTOM = "trafic-bottom"; // Ouverture TRAFIC depuis Menu bas
    public static final String AROUND_BOTTOM = "around-bottom"; // Ouverture AROUND me depuis Menu bas
    public static final String JOURNEY_BOTTOM = "journey-bottom"; // Ouverture JOURNEY depuis Menu bas
    public static final String HOME_BOTTOM = "home-bottom"; // Ouverture HOME depuis Menu bas
    public static final String MENU_BOTTOM = "menu-bottom"; // Ouverture MENU depuis Menu bas

    public static final String PARKING_MAP_MARKER = "map-parking"; // Click depuis un marker sur la map
    public static final String PARKING_RESULT = "parking"; // Click depuis la page détails d'un point sur la map
    public static final String PARKING_MAP_RELAI = "map-relai"; // Click depuis un marker sur la map
    public static final String PARKING_RESULT_RELAI = "relai"; // Click depuis la page détails d'un point sur la map
    public static final String PARKING_MAP_CARSHARE = "map-carshare"; // Click depuis un marker sur la map
    public static final String PARKING_RESULT_CARSHARE = "carshare"; // Click depuis la page détails d'un point sur la map


    // Schedules
    public static final String SCHEDULES_BUS = "hour-bus";
    public static final String SCHEDULES_METRO = "hour-metro";
    public static final String SCHEDULES_TRAM = "hour-tram";
    public static final String SCHEDULES_TRAIN_RER = "hour-rer";
    public static final String SCHEDULES_BUS_LINE = "hour-bus-2";
    public static final String SCHEDULES_METRO_LINE = "hour-metro-2";
    public static final String SCHEDULES_TRAM_LINE = "hour-tram-2";
    public static final String SCHEDULES_TRAIN_LINE = "hour-train-2";
    public static final String SCHEDULES_BUS_STOP = "hour-bus-3";
    public static final String SCHEDULES_TRAM_STOP = "hour-tram-3";
    public static final String SCHEDULES_METRO_STOP = "hour-metro-3";
    public static final String SCHEDULES_TRAIN_SEARCH = "hour-train-3";
    public static final String SCHEDULES_BUS_TIMETABLE = "hour-bus-4";
    public static final String SCHEDULES_METRO_TIMETABLE = "hour-metro-4";
    public static final String SCHEDULES_TRAM_TIMETABLE = "hour-tram-4";
    public static final String SCHEDULES_TRAIN_TIMETABLE = "hour-train-4";
    public static final String SCHEDULES_RER_LINE = "hour-rer-2";
    public static final String SCHEDULES_RER_SEARCH = "hour-rer-3";
    public static final String SCHEDULES_RER_TIMETABLE = "hour-rer-4";
    public static final String SCHEDULES_FAVORITES = "hour-fav";

    // Traffic
    public static final String TRAFFIC_SOON = "trafic-soon";
    public static final String TRAFFIC_NOW = "trafic-now";
    public static final String TRAFFIC_METRO = "trafic-metro";
    public static final String TRAFFIC_TRAM = "trafic-tram";
    public static final String TRAFFIC_BUS = "trafic-bus";
    public static final String TRAFFIC_TRAIN = "trafic-train";

    // Favorites
    public static final String FAVORITES_BURGER = "favoris-burger";
    public static final String FAVORITES_ADD = "favoris-add-spot";
    public static final String FAVORITES_ADDED = "favoris-added-spot";
    public static final String FAVORITES_HOME = "favoris-home";
    public static final String FAVORITES_WORK = "favoris-work";
    /**
     * Property names shared by setFavoriteProperties and getUserProperties. Both sides must use
     * the same names.
     */
    private static String HAS_WORK = "hasWork";
    private static String HAS_HOME = "hasHome";
    private static String HAS_SHOP = "hasShop";
    private static String HAS_SCHOOL = "hasSchool";
    private static String HAS_NB_FAV = "nbFav";
    private static String HAS_TRAJET = "hasTrajet";

    // RideSharing
    public static final String RIDESHARING_NEW_TRIP_BURGER = "new-journey-burger"; //Menu Burger nouvelle page
    public static final String RIDESHARING_MY_TRIPS_BURGER = "my-journey-burger"; //Menu Burger my trips page
    public static final String RIDESHARING_EVENTS_BURGER = "events-burger"; //Menu Burger evenement.
    public static final String RIDESHARING_CREATE_AD = "create-ad";
    public static final String RIDESHARING_DYNAMIC = "dynamic";
    public static final String RIDESHARING_RESULT = "classic";
    public static final String RIDESHARING_RESPOND = "ad-response";
    public static final String RIDESHARING_RESPONSE_PICKUP = "ad-response-take";
    public static final String RIDESHARING_RESPONSE_DROPOFF = "ad-response-drop";
    public static final String RIDESHARING_RESPONSE_TIME = "ad-response-time";
    public static final String RIDESHARING_RESPONSE_OK = "ad-response-ok";

    // Ticketing
    public static final String TICKETING_BURGER = "pay-burger"; // Ouverture menu BURGER depuis Cartes
    public static final String TICKETING_BOTTOM = "pay-bottom"; // Ouverture Cartes & tickets depuis Menu bas


    // Create Account - First Onboarding
    public static final String CREATE_ACCOUNT = "signup-1-create";
    public static final String CREATE_ACCOUNT_PHONE = "signup-2-phone";
    public static final String CREATE_ACCOUNT_CONFIRM = "signup-3-confirm";
    public static final String CREATE_ACCOUNT_CODE = "signup-4-code";
    public static final String CREATE_ACCOUNT_INFOS = "signup-5-infos";
    public static final String CREATE_ACCOUNT_PICTURE = "signup-6-pic";
    public static final String CREATE_ACCOUNT_DONE = "signup";


    // Home shutter
    public static final String HOME_SHUTTER_FAV_HOME = "shutter-home"; //ouverture depuis le shutter
    public static final String HOME_SHUTTER_FAV_WORK = "shutter-work"; //ouverture depuis le shutter
    public static final String HOME_SHUTTER_FAV_SHOP = "shutter-shop"; //ouverture depuis le shutter
    public static final String HOME_SHUTTER_JOURNEY = "shutter-journey"; //ouverture depuis le shutter
    public static final String HOME_SHUTTER_HISTORY = "shutter-history"; //ouverture depuis le shutter
    public static final String HOME_SHUTTER_MENU = "shutter-dot"; //ouverture depuis le shutter
    public static final String HOME_SHUTTER_BANNERS = "shutter-banners"; //Caroussel des Mls unes

    /**
     * Set by setFavoriteProperties and read by getUserProperties. It stays null until the first
     * call.
     */
    private JSONObject favoriteProperties;
    /**
     * Set by setFavoriteJourneys and read by getUserProperties. It stays null until the first
     * call.
     */
    private JSONObject hasFavoriteJourneys;
    private JSONObject properties;


    //Init
    public MixPanelAdapter(Context context, String currentToken){
        super(context, currentToken);
    }

    /**
     * Replaces the whole favorites snapshot on each call. A null argument means that key is absent
     * from the object.
     */
    public void setFavoriteProperties(Boolean hasHome, Boolean hasWork, Boolean hasShop, Boolean hasSchool, Integer nbFavs){
        JSONObject info = new JSONObject();

        try {
            info.put(HAS_WORK, hasWork);
            info.put(HAS_HOME, hasHome);
            info.put(HAS_SHOP, hasShop);
            info.put(HAS_SCHOOL, hasSchool);
            info.put(HAS_NB_FAV,nbFavs);
        } catch (JSONException e) {
            // On failure the partially filled object is still stored.
            Timber.w(e);
        }

        favoriteProperties = info;
    }

    /**
     * Builds a new object on each call, so the previous value is discarded.
     */
    public void setFavoriteJourneys(Boolean hasJourneys) {
        hasFavoriteJourneys = new JSONObject();
        try {
            hasFavoriteJourneys.put(HAS_TRAJET, hasJourneys);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current user properties again by calling trackPeople.
     */
    public void updateTrackPeople(){
        trackPeople();
    }

    @Override
    public List<String> getKeys(){
        // The list of event keys this adapter declares. A new constant has to be added here as
        // well.
        return Arrays.asList(
                // Calc ROute
                TRIP_GO,
                TRIP_SEARCH,
                TRIP_OPTIONS,
                TRIP_DATE,
                TRIP_RESULTS_TC,
                TRIP_RESULTS_BIKE,
                TRIP_RESULTS_RIDESHARING,
                TRIP_RESULTS_TAXI,
                TRIP_RESULTS_CAR,
                TRIP_RESULTS_RIDESHARING_EXTERNAL,
                TRIP_DODGE,
                TRIP_NO_RESULTS_TC,
                TRIP_NO_RESULTS_BIKE,
                TRIP_NO_RESULTS_RIDESHARING,
                TRIP_NO_RESULTS_RIDESHARING_EXTERNAL,
                // Around me
                AROUND_ME_BURGER,
                AROUND_ME_RESULT,
                // Login
                FIRST_OPEN,
                OPEN_APP,
                HOME_3117,
                // Burger menu
                HOME_BURGER,
                HOUR_BURGER,
                TRAFIC_BURGER,
                PLAN_BURGER,
                ITINERARY_BURGER,
                SETTINGS_BURGER,
                CONTACT_BURGER,
                SURVEY_BURGER,
                PARKING_BURGER,
                // Menu ButtonBar
                HOUR_BOTTOM,
                TRAFIC_BOTTOM,
                AROUND_BOTTOM,
                JOURNEY_BOTTOM,
                HOME_BOTTOM,
                MENU_BOTTOM,
                // Parking
                PARKING_MAP_MARKER,
                PARKING_RESULT,
                PARKING_MAP_RELAI,
                PARKING_RESULT_RELAI,
                PARKING_MAP_CARSHARE,
                PARKING_RESULT_CARSHARE,
                // Traffic
                TRAFFIC_SOON,
                TRAFFIC_NOW,
                TRAFFIC_TRAIN,
                TRAFFIC_METRO,
                TRAFFIC_TRAM,
                TRAFFIC_BUS,
                // Schedules
                SCHEDULES_TRAIN_RER,
                SCHEDULES_RER_LINE,
                SCHEDULES_TRAIN_LINE,
                SCHEDULES_RER_SEARCH,
                SCHEDULES_TRAIN_SEARCH,
                SCHEDULES_RER_TIMETABLE,
                SCHEDULES_TRAIN_TIMETABLE,
                SCHEDULES_METRO,
                SCHEDULES_METRO_LINE,
                SCHEDULES_METRO_STOP,
                SCHEDULES_METRO_TIMETABLE,
                SCHEDULES_TRAM,
                SCHEDULES_TRAM_LINE,
                SCHEDULES_TRAM_STOP,
                SCHEDULES_TRAM_TIMETABLE,
                SCHEDULES_BUS,
                SCHEDULES_BUS_LINE,
                SCHEDULES_BUS_STOP,
                SCHEDULES_BUS_TIMETABLE,
                SCHEDULES_FAVORITES,
                // Favorites
                FAVORITES_BURGER,
                FAVORITES_ADD,
                FAVORITES_ADDED,
                FAVORITES_HOME,
                FAVORITES_WORK,
                // RideSharing
                RIDESHARING_MY_TRIPS_BURGER,
                RIDESHARING_NEW_TRIP_BURGER,
                RIDESHARING_EVENTS_BURGER,
                RIDESHARING_CREATE_AD,
                RIDESHARING_DYNAMIC,
                RIDESHARING_RESULT,
                RIDESHARING_RESPOND,
                RIDESHARING_RESPONSE_PICKUP,
                RIDESHARING_RESPONSE_DROPOFF,
                RIDESHARING_RESPONSE_TIME,
                RIDESHARING_RESPONSE_OK,
                // Ticketing
                TICKETING_BURGER,
                TICKETING_BOTTOM,
                // Create Account
                CREATE_ACCOUNT,
                CREATE_ACCOUNT_PHONE,
                CREATE_ACCOUNT_CONFIRM,
                CREATE_ACCOUNT_CODE,
                CREATE_ACCOUNT_INFOS,
                CREATE_ACCOUNT_PICTURE,
                CREATE_ACCOUNT_DONE,

                HOME_MAP_NEWS,
                HOME_SHUTTER_BANNERS,
                HOME_SHUTTER_JOURNEY,
                HOME_SHUTTER_FAV_SHOP,
                HOME_SHUTTER_FAV_WORK,
                HOME_SHUTTER_FAV_HOME,
                HOME_SHUTTER_HISTORY,
                HOME_SHUTTER_MENU
        );
    }

    /**
     * Builds the people properties from the current user, the role, the GPS state and the
     * favorites snapshots.
     */
    @Override
    public JSONObject getUserProperties() {

        // With no user, an empty object is returned and the favorites snapshots are not read.
        if (Contents.get().getUserManager().getUser() == null) {
            return new JSONObject();
        }
        User currentUser = Contents.get().getUserManager().getUser();
        properties = new JSONObject();

        // Only the GPS provider counts toward hasGeoloc. When no location service is returned, the
        // value stays false.
        LocationManager locationManager = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );
        boolean isGpsOn = false;
        if(locationManager != null){
            isGpsOn  = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        try {
            properties.put("$firstname", currentUser.getFirstname());
            properties.put("$phone", currentUser.getPhone());
            properties.put("$email", currentUser.getEmail());
            // isDriver and isRider come from the same role value, so at most one of them can be
            // true.
            properties.put("isDriver", (Contents.get().getRole() == Contents.UserRole.DRIVER));
            properties.put("isRider", (Contents.get().getRole() == Contents.UserRole.PASSENGER));
            properties.put("hasGeoloc", isGpsOn);
            properties.put("isAndroid", true);

            // JSONObject.get throws if a key is missing, for example when a null was passed to
            // setFavoriteProperties. That throw ends in the catch below.
            if(favoriteProperties != null){
                //Favorites
                properties.put(HAS_WORK, favoriteProperties.get(HAS_WORK)); //hasWork [ oui/non ]
                properties.put(HAS_HOME, favoriteProperties.get(HAS_HOME)); //hasHome [ oui/non ]
                properties.put(HAS_SHOP, favoriteProperties.get(HAS_SHOP)); //hasShop [ oui/non ]
                properties.put(HAS_SCHOOL, favoriteProperties.get(HAS_SCHOOL)); //hasSchool [ oui/non ]
                properties.put(HAS_NB_FAV, favoriteProperties.get(HAS_NB_FAV));
            }

            if(hasFavoriteJourneys != null) {
                properties.put(HAS_TRAJET, hasFavoriteJourneys.get(HAS_TRAJET));
            }

        } catch(JSONException e) {
            Timber.d(e);
            return new JSONObject();
        }
        return properties;
    }
}
