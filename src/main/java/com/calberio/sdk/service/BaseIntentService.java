/*
 * Abstract base for intent services that get Dagger member injection through DaggerIntentService.
 */
package com.calberio.sdk.service;

import dagger.android.DaggerIntentService;

public abstract class BaseIntentService extends DaggerIntentService {

    public BaseIntentService(String name) {
        super(name);
    }
}
