/*
 * Keeps the signed-in user both in memory and in a SQLite user table, along with cached loyalty
 * points and a pending community code stored in SharedPreferences. getUserFromDatabase restores
 * connectedUser from the table at startup. setUser and newUserLogged replace the stored row,
 * update rewrites that row by its database id, and clearUser wipes the row, the loyalty cache and
 * the in-memory user. setUser and newUserLogged clear the pending community code, so it must be
 * set before newUserLogged to be applied. Social loggers and the current social logger are held in
 * static fields, so every UserManager instance shares them.
 */
package com.is.android.domain.user.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.data.local.InstantDatabaseHelper;
import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.data.remote.request.UserUpdateRequest;
import com.is.android.data.remote.response.RegisterUserResponse;
import com.is.android.domain.user.User;
import com.is.android.domain.user.UserLoyalty;
import com.is.android.helper.SharedPreferencesHelper;
import com.is.android.tools.Tools;
import com.is.android.views.communities.CommunityCodeRequest;
import com.is.android.views.user.Provider;
import com.is.android.views.user.register.SocialLogger;

import java.util.HashMap;
import java.util.Map;

import retrofit.client.Response;

import timber.log.Timber;

import static com.is.android.domain.user.datasource.UserTable.TABLE_USER;
import static com.is.android.domain.user.datasource.UserTable._ADDRESS;
import static com.is.android.domain.user.datasource.UserTable._CITY;
import static com.is.android.domain.user.datasource.UserTable._COMMUNITY_IDS;
import static com.is.android.domain.user.datasource.UserTable._EMAIL;
import static com.is.android.domain.user.datasource.UserTable._FIRSTNAME;
import static com.is.android.domain.user.datasource.UserTable._ID;
import static com.is.android.domain.user.datasource.UserTable._IMAGEPHOTO;
import static com.is.android.domain.user.datasource.UserTable._LASTNAME;
import static com.is.android.domain.user.datasource.UserTable._PASS;
import static com.is.android.domain.user.datasource.UserTable._PHOTO;
import static com.is.android.domain.user.datasource.UserTable._POSTALCODE;
import static com.is.android.domain.user.datasource.UserTable._REFRESHTOKEN;
import static com.is.android.domain.user.datasource.UserTable._SCOPE;
import static com.is.android.domain.user.datasource.UserTable._SOCIAL_LOGIN_PROVIDER;
import static com.is.android.domain.user.datasource.UserTable._TEL;
import static com.is.android.domain.user.datasource.UserTable._TOKEN;
import static com.is.android.domain.user.datasource.UserTable._TOKENTYPE;
import static com.is.android.domain.user.datasource.UserTable._USER_ID;

public class UserManager {
	private static final String LOYALTY_POINTS = "points";
	/**
	 * Sentinel meaning loyalty points have not yet been read from preferences; real values come
	 * from the server or default to 0.
	 */
	private static final int NOT_INITIALIZED = -1;

	private int loyaltyPoints = NOT_INITIALIZED;
	private Context context;
	/**
	 * Shared by all instances and keyed by the logger class's simple name, so each logger class
	 * gets at most one cached instance.
	 */
	private static Map<String, SocialLogger> socials = new HashMap<>();
	private static SocialLogger currentSocial;
	private User connectedUser;
	private User credentialsUser;
	private CommunityCodeRequest communityCodeRequest;
	private String oauthToken;

	public UserManager(Context context) {
		this.context = context;
	}

	/**
	 * Creates the logger lazily through its no-argument constructor and calls init with the
	 * context only on first creation; later calls return the cached instance and ignore their
	 * context. If construction fails, the error is logged, nothing is cached and null is returned,
	 * so the next call tries again.
	 */
	public static <T extends SocialLogger> T getSocialInstance(Class<T> clazz, Context context) {
		SocialLogger instance = socials.get(clazz.getSimpleName());
		if (instance == null) {
			try {
				instance = clazz.newInstance();
				instance.init(context);
				socials.put(clazz.getSimpleName(), instance);
			} catch (InstantiationException e) {
				Timber.e(e);
			} catch (IllegalAccessException e) {
				Timber.e(e);
			}
		}
		return (T) instance;
	}

	public User getUser() {
		return connectedUser;
	}

	public boolean userLogged() {
		// A user loaded without an access token counts as not logged in.
		return connectedUser != null && connectedUser.getAccessToken() != null;
	}

	/**
	 * Loads the single stored user into connectedUser. With zero rows, or with more than one row
	 * (which is only logged), connectedUser is left as it was.
	 */
	public void getUserFromDatabase() {
		InstantDatabaseHelper db = Contents.get().getDatabase();
		SQLiteDatabase database = db.getReadableDatabase();
		Cursor curs = database.query(TABLE_USER, new String[]{_ID, _USER_ID, _FIRSTNAME, _LASTNAME, _EMAIL, _PHOTO,
						_TEL, _PASS, _PHOTO, _IMAGEPHOTO, _ADDRESS, _POSTALCODE, _CITY, _TOKENTYPE, _TOKEN,
						_REFRESHTOKEN, _SCOPE, _COMMUNITY_IDS, _SOCIAL_LOGIN_PROVIDER}, "", null,
				"", null, null);

		if (curs != null) {
			if (curs.getCount() > 1) {
				Timber.w("Many user problems");
			} else {
				while (curs.moveToNext()) {
					User user = new User();
					user.setDatabaseId(curs.getInt(curs.getColumnIndex(_ID)));
					user.setId(curs.getLong(curs.getColumnIndex(_USER_ID)));
					user.setFirstname(curs.getString(curs.getColumnIndex(_FIRSTNAME)));
					user.setLastname(curs.getString(curs.getColumnIndex(_LASTNAME)));
					user.setEmail(curs.getString(curs.getColumnIndex((_EMAIL))));
					user.setPhone(curs.getString(curs.getColumnIndex((_TEL))));
					user.setPassword(curs.getString(curs.getColumnIndex((_PASS))));
					user.setImage(curs.getBlob(curs.getColumnIndex(_PHOTO)));
					user.setImageUrl(curs.getString(curs.getColumnIndex(_IMAGEPHOTO)));
					user.setAddress(curs.getString(curs.getColumnIndex(_ADDRESS)));
					user.setPostalcode(curs.getString(curs.getColumnIndex(_POSTALCODE)));
					user.setCity(curs.getString(curs.getColumnIndex(_CITY)));
					// Token type and token value are restored together as one pair; the
					// refresh-token and scope columns are queried but not copied into the User.
					user.setToken(curs.getString(curs.getColumnIndex(_TOKENTYPE)), curs.getString(curs.getColumnIndex(_TOKEN)));
					user.setCommunityIds(curs.getString(curs.getColumnIndex(_COMMUNITY_IDS)));
					// Only the provider name is restored, and the other two social-login fields
					// are rebuilt as empty strings.
					user.setSocialLogin(new User.SocialLogin(curs.getString(curs.getColumnIndex(_SOCIAL_LOGIN_PROVIDER)), "", ""));
					connectedUser = user;
				}
			}
			curs.close();
		}
	}

	/**
	 * Updating user information in connectedUser object
	 *
	 * @param userUpdateRequest update request
	 */
	public void updateUser(UserUpdateRequest userUpdateRequest) {
		if (connectedUser != null) {
			connectedUser.update(userUpdateRequest);
		}
	}

	public void setUser(User userConnected) {
		// Keeps the session token when the same account is refreshed from a token-less object: if
		// the current user id 42 has a token and the new user id 42 has none, the new one takes
		// the old token type and value.
		if (this.connectedUser != null && this.connectedUser.hasToken() && !userConnected.hasToken() && userConnected.getId() == this.connectedUser.getId()) {
			userConnected.setToken(this.connectedUser.getTokenType(), this.connectedUser.getAccessToken());
		}

		this.connectedUser = userConnected;
		// Any pending community code is dropped whenever a user is set.
		flushCommunityCode();

		try {
			// If getDatabase returns null, the call throws; the database is then initialised and
			// the delete retried. Removing all rows first keeps the table at one user.
			Contents.get().getDatabase().deleteUserDatabase();
		} catch (NullPointerException npe) {
			Contents.get().initDatabase();
			Contents.get().getDatabase().deleteUserDatabase();
		}

		SQLiteDatabase db = Tools.getReadableSQLiteDatabase();
		// The in-memory user is already replaced at this point, so on this path only persistence
		// is skipped.
		if (db == null) {
			Timber.wtf(new Exception("db null on set userconnected"));
			Tools.toast(context, context.getString(R.string.user_update_error));
			return;
		}

		ContentValues value = createContentValues(userConnected);
		if (userConnected.hasToken()) {
			value.put(_TOKENTYPE, userConnected.getTokenType());
			value.put(_TOKEN, userConnected.getAccessToken());
		}

		try {
			long result = db.insert(TABLE_USER, null, value);
			// insert returns -1 on failure; otherwise the row id is kept as the databaseId that
			// update uses in its WHERE clause.
			if (result != -1) {
				userConnected.setDatabaseId((int) result);
			}
		} catch (IllegalStateException ise) {
			Timber.w(ise);
		} finally {
			db.close();
		}
	}

	@NonNull
	private ContentValues createContentValues(User userConnected) {
		ContentValues value = new ContentValues();
		value.put(_USER_ID, userConnected.getId());
		value.put(_FIRSTNAME, userConnected.getFirstname());
		value.put(_LASTNAME, userConnected.getLastname());
		value.put(_PHOTO, userConnected.getImage());
		value.put(_EMAIL, userConnected.getEmail());
		value.put(_TEL, userConnected.getPhone());
		value.putNull(_PASS);
		value.put(_IMAGEPHOTO, userConnected.getImageUrl());
		value.put(_ADDRESS, userConnected.getAddress());
		value.put(_POSTALCODE, userConnected.getPostalcode());
		value.put(_CITY, userConnected.getCity());

		// With no community ids, the column gets the CLASSIC provider's string in place of an id
		// list.
		if (userConnected.getCommunityIds() != null && !userConnected.getCommunityIds().isEmpty()) {
			value.put(_COMMUNITY_IDS, userConnected.getCommunityIdsAsString());
		} else {
			value.put(_COMMUNITY_IDS, Provider.CLASSIC.toString());
		}

		// The provider column is left out entirely when the user has no social login.
		if (userConnected.getSocialLogin() != null) {
			value.put(_SOCIAL_LOGIN_PROVIDER, userConnected.getSocialLogin().getProvider());
		}
		return value;
	}

	/**
	 * Rewrites the row matching connectedUser's databaseId and returns the number of rows changed,
	 * which is 0 if that id no longer matches a row. connectedUser must be non-null.
	 */
	public int update() {
		InstantDatabaseHelper dbHelper = Contents.get().getDatabase();
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		ContentValues values = createContentValues(connectedUser);
		if (connectedUser.hasToken()) {
			values.put(_TOKENTYPE, connectedUser.getTokenType());
			values.put(_TOKEN, connectedUser.getAccessToken());
		}
		int modifications = database.update(UserTable.TABLE_USER, values, UserTable._ID + "=" + connectedUser.getDatabaseId() , null);
		database.close();
		return modifications;
	}

	/**
	 * Deletes the stored row, drops the image bytes before releasing the user, clears the
	 * persisted loyalty points and resets the cache so the next read goes back to preferences.
	 */
	public void clearUser() {
		InstantDatabaseHelper dbHelper = Contents.get().getDatabase();
		dbHelper.deleteUserDatabase();
		dbHelper.close();
		if (connectedUser != null) {
			connectedUser.setImage(null);
			connectedUser = null;
		}
		getLoyaltyPreferences().edit().clear().apply();
		loyaltyPoints = NOT_INITIALIZED;
		SharedPreferencesHelper.userDisconnected(context);
	}

	/**
	 * Updates the in-memory cache and the preferences together so both always hold the same value.
	 */
	public void setLoyaltyPoints(UserLoyalty loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints.points;
		getLoyaltyPreferences().edit().putInt(LOYALTY_POINTS, loyaltyPoints.points).apply();
	}

	/**
	 * The first call after construction or clearUser reads preferences, defaulting to 0; later
	 * calls return the cached field.
	 */
	public int getLoyaltyPoints() {
		if (needToFetchLoyaltyPoints()) {
			loyaltyPoints = getLoyaltyPreferences().getInt(LOYALTY_POINTS, 0);
		}
		return loyaltyPoints;
	}

	private SharedPreferences getLoyaltyPreferences() {
		return context.getSharedPreferences("loyalty", Context.MODE_PRIVATE);
	}

	public boolean needToFetchLoyaltyPoints() {
		return loyaltyPoints == NOT_INITIALIZED;
	}

	/**
	 * Keeps the code in memory for newUserLogged and also writes the id and token to preferences,
	 * each in its own edit.
	 */
	public void setCommunityCodeRequest(String communityId, String communityToken) {
		this.communityCodeRequest = new CommunityCodeRequest(communityId, communityToken);
		SharedPreferences communityCodeRequest = getCommunityCodeRequest();
		communityCodeRequest.edit().putString("communityCodeRequest_id", communityId).apply();
		communityCodeRequest.edit().putString("communityCodeRequest_token", communityToken).apply();
	}

	private void flushCommunityCode() {
		// Clears every key in the communityCodeRequest preferences, not just the two written
		// above.
		context.getSharedPreferences("communityCodeRequest", Context.MODE_PRIVATE).edit().clear().apply();
		this.communityCodeRequest = null;
	}

	private SharedPreferences getCommunityCodeRequest() {
		return context.getSharedPreferences("communityCodeRequest", Context.MODE_PRIVATE);
	}

	/**
	 * Builds the user from the registration request and response and takes the user id from the
	 * response headers. A pending community code becomes the user's first community before it is
	 * flushed, and setUser then persists the user.
	 */
	public void newUserLogged(RegisterUserRequest request, RegisterUserResponse userResponse, Response response) {
		connectedUser = new User(request, userResponse);
		connectedUser.setId(RegisterUserResponse.findUserIdFromHeaders(response));
		if (communityCodeRequest != null) {
			connectedUser.addFirstCommunity(communityCodeRequest.getId());
		}
		flushCommunityCode();
		setUser(connectedUser);
		// The credentials user becomes the same object as the connected user.
		credentialsUser = connectedUser;
	}

	public User getCredentialsUser() {
		return credentialsUser;
	}

	/**
	 * Lazily creates an empty user so callers can fill in credentials step by step.
	 */
	public User getOrCreateCredentialsUser() {
		if (credentialsUser == null) {
			credentialsUser = new User();
		}

		return credentialsUser;
	}

	public void setCredentialsUser(User credentialsUser) {
		this.credentialsUser = credentialsUser;
	}

	public static SocialLogger getCurrentSocial() {
		return currentSocial;
	}

	/**
	 * Static, so the current social logger is shared by every UserManager instance.
	 */
	public static void setCurrentSocial(SocialLogger currentSocial) {
		UserManager.currentSocial = currentSocial;
	}

	public boolean isCurrentUser(User user) {
		// Compares ids only; the argument must be non-null.
		return getUser() != null && getUser().getId() == user.getId();
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

}
