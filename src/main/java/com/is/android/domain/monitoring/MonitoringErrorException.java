/*
 * Wraps a monitoring error code or a transport error message for MonitoringCallback.onFailure.
 */
package com.is.android.domain.monitoring;

public class MonitoringErrorException extends Exception {

	public MonitoringErrorException(String message) {
		super(message);
	}
}
