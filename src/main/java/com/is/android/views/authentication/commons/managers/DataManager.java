package com.is.android.views.authentication.commons.managers;

import com.is.android.Contents;
import com.is.android.domain.user.User;
import com.is.android.views.authentication.commons.ManagerActivity;
import com.is.android.views.authentication.commons.callbacks.DataManagerCallback;

/**
 * General Manager for WS and integration with the activity.
 * Triggers all ws action, receive callback and communicate it to the manager
 */
public class DataManager<T extends ManagerActivity & DataManagerCallback> {

	protected T manager;

	/**
	 * Package-private, so only subclasses in this package can create a manager.
	 */
	DataManager(T manager) {
		this.manager = manager;
	}

	/**
	 * Returns the stored credentials user, creating one if none exists, so callers always get a
	 * user to fill in.
	 */
	public User getCurrentUser() {
		return Contents.get().getUserManager().getOrCreateCredentialsUser();
	}

}
