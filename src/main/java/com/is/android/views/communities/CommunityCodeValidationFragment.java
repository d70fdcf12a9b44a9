/*
 * Second step of closed-community validation. The typed code is checked locally for format, then
 * sent to the user service with the community id and the email from the arguments. On a 200
 * response the returned token is stored in the user manager and the listener's onCodeValid is
 * posted to the handler. Failures show snackbars chosen by HTTP status. The title, field, button
 * and snackbar anchor come from FieldValidationFragment.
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

import com.google.android.material.snackbar.Snackbar;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.data.remote.request.CheckCommunityCodeRequest;
import com.is.android.data.remote.response.CheckCommunityCodeResponse;
import com.is.android.tools.FormTools;
import com.is.android.tools.Tools;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class CommunityCodeValidationFragment extends FieldValidationFragment {

    private CommunityValidationListener listener;
    private String communityId;
    private String communityName;
    private String email;

    /**
     * Posts to the looper of the thread that created the fragment.
     */
    private final Handler handler = new Handler();

    /**
     * The bundle should hold community_id, community_name and email, which onCreate reads; a
     * missing key becomes null.
     */
    public static CommunityCodeValidationFragment newInstance(Bundle bundle, CommunityValidationListener listener) {
        CommunityCodeValidationFragment fragment = new CommunityCodeValidationFragment();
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
        email = getArguments().getString("email", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        title.setText(getString(R.string.check_code));
        fieldWrapper.setHint(getString(R.string.code));
        // The text class with the password variation, so the code is masked.
        validateField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                validCode();
            }
        });
        return v;
    }

    private void validCode() {
        boolean withError = false;

        String code = validateField.getText().toString();
        // An empty code skips the format check and is still sent; only a non-empty code that fails
        // FormTools.isCodeValid is stopped, with a snackbar.
        if (!TextUtils.isEmpty(code) && !FormTools.isCodeValid(code)) {
            Tools.showSnack(snackbarPosition, R.string.error_invalid_format_code, 1000);
            withError = true;
        }
        if (!withError) {
            callWSCheckCode();
        }

    }

    private void callWSCheckCode() {
        String p = getActivity().getResources().getString(R.string.process_check_code);
        // Indeterminate progress dialog that the callback dismisses on both success and failure.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", p, true);

        CheckCommunityCodeRequest checkCode = new CheckCommunityCodeRequest();
        checkCode.code = validateField.getText().toString();
        checkCode.email = email;
        Contents.get().getUserService().validateCommunityCode(communityId, checkCode, new Callback<CheckCommunityCodeResponse>() {
            @Override
            public void success(CheckCommunityCodeResponse checkCommunityCodeResponse, Response response) {
                dialog.dismiss();
                // Only status 200 counts; any other success status just closes the dialog and
                // shows nothing more.
                if (response.getStatus() == 200) {
                    Tools.showSnack(snackbarPosition, R.string.valid_code, Snackbar.LENGTH_SHORT);
                    if (listener != null) {
                        // The token is stored under the community id, and only when a listener
                        // exists.
                        Contents.get().getUserManager().setCommunityCodeRequest(communityId, checkCommunityCodeResponse.token);
                        // Posting runs onCodeValid after this callback and its snackbar call have
                        // returned.
                        handler.post(new Runnable() {
                            public void run() {
                                listener.onCodeValid();
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                dialog.dismiss();
                // Nothing more is shown once the user has left the screen.
                if (!isAdded()) {
                    return;
                }

                if (null != error.getResponse()) {
                    // 400 means a wrong code and 404 names the community. Any other status, or no
                    // response at all as on a network failure, shows the generic message followed
                    // by Retrofit's error message.
                    switch (error.getResponse().getStatus()) {
                        case 400:
                            Tools.showSnack(snackbarPosition,
                                    R.string.invalid_code,
                                    -1);
                            break;
                        case 404:
                            Tools.showSnack(snackbarPosition,
                                    getString(R.string.community_validation_community_error, communityName),
                                    -1);
                            break;
                        default:
                            Tools.showSnack(snackbarPosition,
                                    getString(R.string.error_checking_code) + error.getMessage(),
                                    -1);
                            break;
                    }
                } else {
                    Tools.showSnack(snackbarPosition,
                            getString(R.string.error_checking_code) + error.getMessage(),
                            -1);
                }
            }
        });
    }

}
