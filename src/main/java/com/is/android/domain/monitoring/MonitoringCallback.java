/*
 * Routes Retrofit monitoring replies so that callers see one success path and one failure path.
 */
package com.is.android.domain.monitoring;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class MonitoringCallback<T extends BaseMonitoringResponse> implements Callback<T> {

	/**
	 * Final so subclasses cannot bypass the err_code check; only replies without an error reach
	 * onSuccess, and the rest go to onFailure.
	 */
	@Override
	public final void success(T generic, Response raw) {
		if (generic.hasError()) {
			onFailure(new MonitoringErrorException(generic.getErr_code()));
		} else {
			onSuccess(generic, raw);
		}
	}

	/**
	 * Here the exception message is the Retrofit error message, not a server err_code.
	 */
	@Override
	public final void failure(RetrofitError error) {
		onFailure(new MonitoringErrorException(error.getMessage()));
	}

	public abstract void onSuccess(T generic, Response raw);
	public abstract void onFailure(MonitoringErrorException error);
}
