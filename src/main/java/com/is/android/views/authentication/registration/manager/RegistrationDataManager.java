/*
 * Runs the server calls of a registration flow: sending and checking a verification code by phone
 * or by email, registering the user, and uploading a profile photo. Each public method reads the
 * current user, calls manager.onPreExecute with a progress message, then starts an asynchronous
 * Retrofit call. Its callbacks call onPostExecute before reporting back to the same manager.
 * Failed HTTP replies are mapped to string resources by status code. When there is no response, a
 * generic message is used. Registration chains a second call that checks whether the new user
 * belongs to any community.
 */
package com.is.android.views.authentication.registration.manager;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.data.remote.exception.ErrorResponse;
import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.data.remote.response.RegisterUserResponse;
import com.is.android.domain.user.User;
import com.is.android.infrastructure.fcm.FcmListenerService;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.commons.managers.AuthenticationDataManager;
import com.is.android.views.authentication.registration.RegistrationManagerActivity;
import com.is.android.views.authentication.registration.callbacks.RegistrationDataManagerCallback;
import com.is.android.views.communities.Community;

import java.io.ByteArrayOutputStream;
import java.util.List;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * The intersection bound makes manager satisfy both types, so every callback can call activity
 * methods and callback methods on the one object.
 */
public class RegistrationDataManager<T extends RegistrationManagerActivity & RegistrationDataManagerCallback>
		extends AuthenticationDataManager<T> {

	public RegistrationDataManager(T manager) {
		super(manager);
	}

	/**
	 * resend must not be null, since it is unboxed in the success branch. When true, the user
	 * still sees the sending message, but onValidationCodeSent is skipped so the flow does not
	 * advance a second time.
	 */
	public void callWSSendPhone(final Boolean resend) {
		User currentUser = getCurrentUser();
		String phone = currentUser.getPhone();
		manager.onPreExecute(R.string.process_check_code);

		Contents.get().getUserService().sendPhoneCodeVerification("", phone,
				new ResponseCallback() {
					@Override
					public void success(Response response) {
						manager.onPostExecute();
						// Only a 200 status counts as sent. Any other success status just clears
						// the progress without a message.
						if (response.getStatus() == 200) {
							manager.onMessage(R.string.sending_sms_code);

							if (!resend) {
								manager.onValidationCodeSent();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						manager.onPostExecute();
						// Conversion errors, where the body could not be parsed, are logged at
						// error level. Network and HTTP failures are logged only as warnings.
						if (error.getKind() == RetrofitError.Kind.CONVERSION) {
							Timber.e(error);
						} else {
							Timber.w(error);
						}

						// For example, a 409 reply maps to the already-used message. A 403, or a
						// network failure with no response at all, keeps this generic validation
						// error.
						int resId = R.string.user_validation_error;
						if (error.getResponse() != null) {
							switch (error.getResponse().getStatus()) {
								case 400:
									resId = R.string.user_phone_validation_phone_error;
									break;
								case 404:
								case 500:
									resId = R.string.user_phone_validation_retry;
									break;
								case 409:
									resId = R.string.user_phone_validation_phone_already_used;
									break;
							}
						}
						manager.onMessage(resId);
					}
				});
	}

	/**
	 * Mirrors callWSSendPhone for the email address. There is no 409 case here, so a conflict
	 * falls back to the generic error, while 404 and 500 reuse the phone retry message.
	 */
	public void callWSSendEmail(final Boolean resend) {
		User currentUser = getCurrentUser();
		String email = currentUser.getEmail();
		manager.onPreExecute(R.string.process_check_code);

		Contents.get().getUserService().sendEmailCodeVerification("", email,
				new ResponseCallback() {
					@Override
					public void success(Response response) {
						manager.onPostExecute();
						if (response.getStatus() == 200) {
							manager.onMessage(R.string.sending_email_code);

							if (!resend) {
								manager.onValidationCodeSent();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						manager.onPostExecute();
						if (error.getKind() == RetrofitError.Kind.CONVERSION) {
							Timber.e(error);
						} else {
							Timber.w(error);
						}

						int resId = R.string.user_validation_error;
						if (error.getResponse() != null) {
							switch (error.getResponse().getStatus()) {
								case 400:
									resId = R.string.user_email_validation_error;
									break;
								case 404:
								case 500:
									resId = R.string.user_phone_validation_retry;
									break;
							}
						}
						manager.onMessage(resId);
					}
				});
	}

	/**
	 * Checks the code typed by the user against the phone number. A 400 reply means the code is
	 * wrong and a 404 means the number is unknown. Only conversion errors are logged.
	 */
	public void callWSCheckSmsCode(final String smsCode) {
		User currentUser = getCurrentUser();
		String phone = currentUser.getPhone();
		manager.onPreExecute(R.string.process_check_code);

		Contents.get().getUserService().validatePhoneCode("", phone, smsCode,
				new ResponseCallback() {
					@Override
					public void success(Response response) {
						manager.onPostExecute();
						if (response.getStatus() == 200) {
							manager.onCodeValidationSucceeded();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						manager.onPostExecute();
						if (error.getKind() == RetrofitError.Kind.CONVERSION) {
							Timber.e(error);
						}

						int resId = R.string.error_checking_code;
						if (error.getResponse() != null) {
							switch (error.getResponse().getStatus()) {
								case 400:
									resId = R.string.invalid_code;
									break;

								case 404:
									resId = R.string.unknown_phonenumber;
									break;
							}
						}
						manager.onMessage(resId);
					}
				});
	}

	public void callWSCheckEmailCode(final String emailCode) {
		User currentUser = getCurrentUser();
		// The local named phone holds the email address, which is what validateEmailCode receives.
		String phone = currentUser.getEmail();
		manager.onPreExecute(R.string.process_check_code);

		Contents.get().getUserService().validateEmailCode("", phone, emailCode,
				new ResponseCallback() {
					@Override
					public void success(Response response) {
						manager.onPostExecute();
						if (response.getStatus() == 200) {
							manager.onCodeValidationSucceeded();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						manager.onPostExecute();
						if (error.getKind() == RetrofitError.Kind.CONVERSION) {
							Timber.e(error);
						}

						int resId = R.string.error_checking_code;
						if (error.getResponse() != null) {
							switch (error.getResponse().getStatus()) {
								case 400:
									resId = R.string.invalid_code;
									break;

								case 404:
									resId = R.string.error_sent_mail;
									break;
							}
						}
						manager.onMessage(resId);
					}
				});
	}

	/**
	 * The progress indicator stays up across both calls. onPostExecute runs only in the nested
	 * communities callback or when registration itself fails.
	 */
	public void sendUserToServer() {
		final RegisterUserRequest user = getData();
		Timber.d(user.toJson());
		manager.onPreExecute(R.string.attempt_register);

		Contents.get().getUserService()
				.register(user, new Callback<RegisterUserResponse>() {

					@Override
					public void success(@NonNull RegisterUserResponse registerUserResponse,
										Response response) {
						// Log the new user in, then send the push token to the server
						Contents.get().getUserManager()
								.newUserLogged(user, registerUserResponse, response);
						if (ISApp.Companion.getFirebaseEnable()) {
							FcmListenerService.updateTokenToServer();
						}

						// Check if user is in a community
						Contents.get().getUserService().getCommunities(
								new Callback<List<Community>>() {
									@Override
									public void success(
											@NonNull List<Community> communitiesResults,
											Response response) {
										manager.onPostExecute();
										// The second argument is true when the list has at least
										// one entry. For example, one community gives true and an
										// empty list gives false.
										manager.onUserCreated(user,
												!communitiesResults.isEmpty());
									}

									@Override
									public void failure(RetrofitError error) {
										manager.onPostExecute();
										if (error.getKind() == RetrofitError.Kind.CONVERSION) {
											Timber.e(error);
										}
										// A failed community lookup still completes registration,
										// treating the user as belonging to no community.
										manager.onUserCreated(user, false);
									}
								});
					}

					@Override
					public void failure(RetrofitError error) {
						if (error.getKind() == RetrofitError.Kind.CONVERSION) {
							Timber.e(error);
						}
						manager.onPostExecute();
						// Tries to read the error body as ErrorResponse. The body is parsed once
						// for the type check and again for the cast. A parse failure is caught and
						// logged, so the generic register error is shown instead.
						ErrorResponse errorResponse = null;
						try {
							if (error.getBodyAs(ErrorResponse.class) instanceof ErrorResponse) {
								errorResponse = (ErrorResponse) error
										.getBodyAs(ErrorResponse.class);
							}
						} catch (RuntimeException e) {
							Timber.w(e);
						}
						if (errorResponse != null) {
							// The server-supplied message text is shown to the user as is.
							manager.onMessage(errorResponse.message);
							Timber.i(error, errorResponse.message);
						} else {
							manager.onMessage(R.string.error_register);
							Timber.w(error);
						}
					}
				});
	}

	/**
	 * Compresses the bitmap to PNG, where the quality argument of 0 is ignored because PNG is
	 * lossless. The bytes are then Base64-encoded and sent as an image and ext pair, keyed by the
	 * current user's email.
	 */
	public void sendPhotoToServer(Bitmap thumb, String extension) {
		String encodedImage;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();

		// URL_SAFE writes '-' and '_' in place of '+' and '/' in the encoded text.
		encodedImage = Base64.encodeToString(byteArray, Base64.URL_SAFE);

		String request = String.format("image=%s&ext=%s", encodedImage, extension);
		manager.onPreExecute(R.string.saving);

		final User currentUser = getCurrentUser();

		Contents.get().getUserService()
				.saveUserImage(currentUser.getEmail(), Tools.geTypedOutput(request),
						new Callback<User>() {
							@Override
							public void success(User user, Response response) {
								manager.onPostExecute();
								// Only the image URL returned by the server is copied onto the
								// current user. That user is then stored and saved through the
								// user manager before the activity is told.
								currentUser.setImageUrl(user.getImageUrl());
								Contents.get().getUserManager().setUser(currentUser);
								Contents.get().getUserManager().update();
								manager.onPhotoUploaded();
							}

							@Override
							public void failure(RetrofitError error) {
								manager.onPostExecute();
								if (error.getKind() == RetrofitError.Kind.CONVERSION) {
									Timber.e(error);
								}
								manager.onMessage(R.string.image_saving_error);
								// onPhotoUploaded is also called on failure, after the error
								// message, so the flow moves on without a photo.
								manager.onPhotoUploaded();
							}
						});
	}
}
