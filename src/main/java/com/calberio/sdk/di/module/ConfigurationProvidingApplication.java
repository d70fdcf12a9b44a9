/*
 * Base URLs that the hosting application must supply to the network setup.
 */
package com.calberio.sdk.di.module;

public interface ConfigurationProvidingApplication {
    String provideUserServiceBaseUrl();

    String provideJourneyServiceBaseUrl();
}
