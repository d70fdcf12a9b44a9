/*
 * Contract an app implements to supply the favorites base URL, an optional access token, a network
 * id and a user agent.
 */
package com.is.android.favorites;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface FavoritesConfigurationProvidingApp {
    @NonNull String provideFavoritesBaseUrl();
    @Nullable String provideAccessToken();
    int provideNetworkId();
    @NonNull String provideUserAgent();
}
