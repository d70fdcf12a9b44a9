/*
 * Builds registration requests from the stored credentials user and runs a login against a social
 * provider that merges the server profile into that same user. getData and customSocialLogin both
 * read the current social logger held by UserManager. getCurrentUser, inherited from DataManager,
 * returns the user object held by the user manager, so the edits made in copy change that stored
 * object in place. customSocialLogin opens the loading state with onPreExecute, closes it with
 * onPostExecute on both outcomes, and reports errors through onMessage.
 */
package com.is.android.views.authentication.commons.managers;

import android.text.TextUtils;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.data.remote.request.UserLoginRequest;
import com.is.android.domain.user.User;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.tools.date.DateTools;
import com.is.android.views.authentication.AuthenticationManagerActivity;
import com.is.android.views.authentication.commons.callbacks.AuthenticationDataManagerCallback;
import com.is.android.views.authentication.login.callbacks.SocialLoginCallback;
import com.is.android.views.user.register.SocialLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Manager for WS and integration with the activity.
 * Triggers all ws action, receive callback and communicate it to the manager
 */
public class AuthenticationDataManager<T extends AuthenticationManagerActivity & AuthenticationDataManagerCallback> extends DataManager<T> {

	public AuthenticationDataManager(T manager) {
		super(manager);
	}

	/**
	 * Copies each profile field of the current credentials user into a new request. Social login
	 * data is attached only when a current social logger is set.
	 */
	protected RegisterUserRequest getData() {
		SocialLogger social = UserManager.getCurrentSocial();
		RegisterUserRequest request = new RegisterUserRequest();
		request.setGender(getCurrentUser().getGender());
		request.setPhone(getCurrentUser().getPhone());
		request.setPassword(getCurrentUser().getPassword());
		request.setFirstname(getCurrentUser().getFirstname());
		request.setLastname(getCurrentUser().getLastname());
		request.setBirthdate(getCurrentUser().getBirthdate());
		request.setEmail(getCurrentUser().getEmail());
		request.setImageUrl(getCurrentUser().getImageUrl());
		if (social != null) {
			request.setSocialLogin(social.getProvider().toString(), social.getToken(), social.getId());
		}
		return request;
	}

	/**
	 * A current social logger is required, because the provider name is read from it before the
	 * call. The request carries no username, only the password.
	 */
	public void customSocialLogin(String id, final String password, final SocialLoginCallback callback) {
		manager.onPreExecute(R.string.attempt_login);
		final UserLoginRequest request = new UserLoginRequest(null, password);
		Contents.get().getUserService().socialLogin(UserManager.getCurrentSocial().getProvider().toString(), id, request, new Callback<User>() {
			@Override
			public void success(User user, Response response) {
				final User oldUser = getCurrentUser();

				manager.onPostExecute();
				// The server user is merged into the existing credentials user rather than
				// replacing it, so fields copy does not touch, such as the password, are kept.
				copy(user, oldUser);
				SocialLogger social = UserManager.getCurrentSocial();
				social.setToken(password);
				social.setSocialId(oldUser.getEmail());
				Contents.get().getUserManager().setCredentialsUser(oldUser);
				callback.onUserFound();
			}

			@Override
			public void failure(RetrofitError error) {
				manager.onPostExecute();
				if (error.getKind() == RetrofitError.Kind.CONVERSION) {
					Timber.e(error);
				}
				if (error.getResponse() != null) {
					int status = error.getResponse().getStatus();
					// Both 400 and 404 show the invalid email or password message. Any other
					// status, or a failure with no HTTP response, shows the generic error.
					if (status == 400 || status == 404) {
						manager.onMessage(R.string.stif_login_field_error_email_or_password_invalid);
						return;
					}
					manager.onMessage(R.string.error);
				} else {
					manager.onMessage(R.string.error);
				}
			}
		});
	}

	private void copy(User user, User oldUser) {
		oldUser.setFirstname(user.getFirstname());
		oldUser.setLastname(user.getLastname());
		oldUser.setGender(user.getGender());
		// The birthdate is reformatted to day-month-year, so 1990-05-17T08:30:00.000 becomes
		// 17-05-1990. If no date comes back, the raw value is kept.
		Date date = DateTools.getDate(user.getBirthdate(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
		if (date != null) {
			oldUser.setBirthdate(new SimpleDateFormat("dd-MM-yyyy").format(date));
		} else {
			oldUser.setBirthdate(user.getBirthdate());
		}
		if (!TextUtils.isEmpty(user.getCity())) {
			// A city such as "Town (12345)" is split: 12345 becomes the postal code and the
			// trimmed rest, "Town", the city. Without parentheses the city is copied as is, and an
			// empty city leaves both fields untouched.
			Pattern tagSelectingPattern = Pattern.compile("\\((.*?)\\)");
			Matcher tagMatcher = tagSelectingPattern.matcher(user.getCity());
			if (tagMatcher.find()) {
				oldUser.setPostalcode(tagMatcher.group(1));
				oldUser.setCity(user.getCity().replace(tagMatcher.group(0), "").trim());
			} else {
				oldUser.setCity(user.getCity());
			}
		}
		oldUser.setAddress(user.getAddress());
		oldUser.setPhone(user.getPhone());
		oldUser.setAddressDetail(user.getAddressDetail());
		oldUser.setEmail(user.getEmail());
		oldUser.setImageUrl(user.getImageUrl());
		// The country is always overwritten with a fixed value, whatever the server sent.
		oldUser.setCountry("France");
	}

}
