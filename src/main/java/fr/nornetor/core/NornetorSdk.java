package fr.nornetor.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import fr.nornetor.core.itinerary.webservices.ItineraryClient;
import fr.nornetor.core.itinerary.webservices.ItineraryClientOkHttp;

/**
 * Entry point of the Nornetor library: holds the API key and the address of the itinerary API, and
 * the shared itinerary client.
 * <p>
 * The address is a setting: the default shared preference {@link #PREF_BASE_ADDRESS} when set,
 * otherwise the app's string resource {@link #DEFAULT_BASE_ADDRESS_RESOURCE}.
 */
public final class NornetorSdk {

    public static final String PREF_BASE_ADDRESS = "pref_nornetor_address";
    public static final String DEFAULT_BASE_ADDRESS_RESOURCE = "nornetor_server_address_default";

    private static String apiKey;
    private static String baseAddress;
    private static ItineraryClient itineraryClient;

    private NornetorSdk() {
    }

    /**
     * @param context any context of the app
     * @param apiKey  key of the app for the Nornetor API
     */
    public static synchronized void setup(Context context, String apiKey) {
        // Calling setup again replaces the key and reads the address again.
        NornetorSdk.apiKey = apiKey;
        String defaultAddress = null;
        // getIdentifier gives 0 when the app has no such string resource. The default address then
        // stays null.
        int resource = context.getResources().getIdentifier(DEFAULT_BASE_ADDRESS_RESOURCE, "string", context.getPackageName());
        if (resource != 0) {
            defaultAddress = context.getString(resource);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored preference wins over the resource. With neither, the base address is null.
        baseAddress = preferences.getString(PREF_BASE_ADDRESS, defaultAddress);
    }

    public static synchronized String getApiKey() {
        return apiKey;
    }

    /**
     * @return the address of the itinerary API, null before {@link #setup(Context, String)}
     */
    public static synchronized String getBaseAddress() {
        return baseAddress;
    }

    /**
     * @return the shared client; it may be taken before the setup, its calls need it done
     */
    public static synchronized ItineraryClient getItineraryClient() {
        // The client is created once under the class lock and shared by every caller. Running
        // setup later does not replace it.
        if (itineraryClient == null) {
            itineraryClient = new ItineraryClientOkHttp();
        }
        return itineraryClient;
    }
}
