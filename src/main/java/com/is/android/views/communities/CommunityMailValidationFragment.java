/*
 * First step of closed-community validation. The user enters an email, which is checked locally;
 * the user service is then asked to send a code to it for the community from the arguments. On a
 * 200 response the listener's onMailValid gets the email, and the code fragment reads an email
 * argument when it checks the code. Errors are mapped to snackbars by HTTP status.
 */
package com.is.android.views.communities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.data.remote.request.SendCommunityCodeRequest;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class CommunityMailValidationFragment extends FieldValidationFragment {

    private CommunityValidationListener listener;
    private String communityId;
    private String communityName;
    /**
     * Posts listener calls to the looper of the thread that created the fragment.
     */
    private final Handler handler = new Handler();

    public static CommunityMailValidationFragment newInstance(Bundle bundle, CommunityValidationListener listener) {
        CommunityMailValidationFragment fragment = new CommunityMailValidationFragment();
        fragment.setListener(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(CommunityValidationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        communityId = getArguments().getString("community_id", null);
        communityName = getArguments().getString("community_name", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        title.setText(R.string.email_validation);
        fieldWrapper.setHint(getString(R.string.pro_prompt_email));
        validateField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Shown as soon as the view is built, naming the community from the arguments.
        Tools.showSnack(snackbarPosition,
                getString(R.string.community_validation_chosen, communityName),
                2000);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invalid input keeps the keyboard open and only sets an error on the field.
                if (validEmail(validateField)) {
                    hideKeyboard();
                    sendCode();
                }
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns true only for non-empty text that FormTools.isEmailValid accepts. Empty text gets
     * the required-field error, bad text gets the invalid-email error, and valid text clears any
     * earlier error.
     */
    private boolean validEmail(EditText editText) {
        boolean withError = false;
        String email = editText.getText().toString();
        if (TextUtils.isEmpty(email)) {
            editText.setError(getString(R.string.error_field_required));
            withError = true;
        } else if (!FormTools.isEmailValid(email)) {
            editText.setError(getString(R.string.error_invalid_email));
            withError = true;
        } else {
            editText.setError(null);
        }

        return !withError;
    }

    private void sendCode() {
        validateField.setError(null);
        String email = validateField.getText().toString();

        // The address fills the placeholder in the send_code_mail text, and the result is shown in
        // the progress dialog.
        String dialogText = String.format(getContext().getResources().getString(R.string.send_code_mail), email);

        callWSSendMail(dialogText, email);
    }

    private void callWSSendMail(String dialogText, final String email) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", dialogText, true);

        SendCommunityCodeRequest request = new SendCommunityCodeRequest();
        request.email = email;
        Contents.get().getUserService().sendCommunityCodeVerification(request, communityId, new ResponseCallback() {
            @Override
            public void success(Response response) {
                dialog.dismiss();
                int status = response.getStatus();
                Timber.i("status " + status);
                // Only status 200 moves on, and both the snackbar and the callback need a
                // listener, so without one nothing is shown.
                if (status == 200) {
                    if (listener != null) {
                        Tools.showSnack(snackbarPosition, R.string.code_sent_mail, 1000);
                        handler.post(new Runnable() {
                            public void run() {
                                listener.onMailValid(email);
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                // Conversion errors are logged as errors; other failures are logged as info with
                // their message.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.i("status " + error.getMessage());
                }
                if (null != error.getResponse()) {
                    // 400, 403 and 404 each have their own message, and other statuses show
                    // nothing. A missing response, as on a network failure, shows the generic
                    // check error plus Retrofit's message.
                    switch (error.getResponse().getStatus()) {
                        case 400:
                            Tools.showSnack(snackbarPosition, R.string.community_error400, 1000);
                            break;
                        case 403:
                            Tools.showSnack(snackbarPosition, R.string.community_error403, 1000);
                            break;
                        case 404:
                            Tools.showSnack(snackbarPosition, R.string.community_error404, 1000);
                            break;
                    }
                } else {
                    Tools.showSnack(snackbarPosition, getString(R.string.error_checking_code) + error.getMessage(), 1000);
                }
            }
        });
    }
}
