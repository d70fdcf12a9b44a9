package fr.nornetor.core.itinerary.webservices;

import fr.nornetor.core.NornetorSdk;
import fr.nornetor.core.utils.Strings;

import okhttp3.HttpUrl;

/**
 * Builds the URLs of the itinerary API from the base address and the API key set up in {@link NornetorSdk}.
 * They are read at each call, so a client made before the setup uses them once it is done.
 */
public class NornetorApiUrlBuilder {

    static final String API_KEY_PARAMETER = "key";

    /**
     * @return a builder of the itineraries URL, holding the API key
     * @throws IllegalStateException when no valid base address is set
     */
    public HttpUrl.Builder base() {
        String baseAddress = NornetorSdk.getBaseAddress();
        // An empty address is refused before parsing; HttpUrl.parse returns null for text that is
        // not an http or https URL, so both end at the check below.
        HttpUrl url = Strings.isNullOrEmpty(baseAddress) ? null : HttpUrl.parse(baseAddress);
        if (url == null) {
            throw new IllegalStateException("No valid Nornetor API address: " + baseAddress);
        }
        HttpUrl.Builder builder = url.newBuilder();
        String apiKey = NornetorSdk.getApiKey();
        // With no key, the parameter is left out rather than sent empty.
        if (!Strings.isNullOrEmpty(apiKey)) {
            builder.addQueryParameter(API_KEY_PARAMETER, apiKey);
        }
        return builder;
    }
}
