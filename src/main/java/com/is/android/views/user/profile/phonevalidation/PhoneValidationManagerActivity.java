/*
 * Runs a two-step phone check. The first button asks the user service to send a code for the typed
 * number, and only a 200 answer reveals the code field and the validation button. Validating sends
 * the number and the typed code; a 200 answer finishes the activity with RESULT_OK and the number.
 * Both requests share one progress dialog field and one error path that shows a generic toast.
 */
package com.is.android.views.user.profile.phonevalidation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.user.profile.UserUpdateActivity;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import timber.log.Timber;

/**
 * Validates a new phone number of the profile: a code is sent by SMS to the number, and the code
 * typed back validates it. The activity then returns RESULT_OK with the number in
 * {@link UserUpdateActivity#PHONE_NUMBER}.
 */
public class PhoneValidationManagerActivity extends BaseActivity {

    /**
     * Extra that pre-fills the phone field; without it the field starts empty.
     */
    public static final String INTENT_PHONE_NUMBER = "custom-phone-number";

    private EditText phone;
    private EditText code;
    private Button sendCodeButton;
    private Button validateButton;
    /**
     * At most one dialog is tracked, and showProgress dismisses any previous one first, so
     * repeated taps don't stack dialogs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_validation_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.title_confirm_phone);

        phone = findViewById(R.id.phone);
        code = findViewById(R.id.code);
        sendCodeButton = findViewById(R.id.button_send_code);
        validateButton = findViewById(R.id.button_validate);

        phone.setText(getIntent().getStringExtra(INTENT_PHONE_NUMBER));
        // The code step stays hidden until a code has been sent.
        code.setVisibility(View.GONE);
        validateButton.setVisibility(View.GONE);
        sendCodeButton.setOnClickListener(v -> sendCode());
        validateButton.setOnClickListener(v -> validateCode());
    }

    private void sendCode() {
        // Surrounding spaces are dropped, so a field holding only spaces counts as empty.
        String number = phone.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            phone.setError(getString(R.string.phone_validation_empty_number));
            return;
        }
        showProgress();
        Contents.get().getUserService().sendPhoneCodeVerification("", number, new ResponseCallback() {
            @Override
            public void success(Response response) {
                dismissProgress();
                // Any other success status only closes the dialog and leaves the screen as it was.
                if (response.getStatus() == 200) {
                    Tools.toast(PhoneValidationManagerActivity.this, getString(R.string.sending_sms_code));
                    code.setVisibility(View.VISIBLE);
                    validateButton.setVisibility(View.VISIBLE);
                    // After the first send, the same button sends a new code on each tap.
                    sendCodeButton.setText(R.string.phone_validation_resend_code);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onError(error);
            }
        });
    }

    private void validateCode() {
        // The number is read from the field again, so the result carries what the field holds when
        // Validate is tapped.
        String number = phone.getText().toString().trim();
        String smsCode = code.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            code.setError(getString(R.string.phone_validation_empty_code));
            return;
        }
        showProgress();
        Contents.get().getUserService().validatePhoneCode("", number, smsCode, new ResponseCallback() {
            @Override
            public void success(Response response) {
                dismissProgress();
                if (response.getStatus() == 200) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra(UserUpdateActivity.PHONE_NUMBER, number));
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onError(error);
            }
        });
    }

    private void onError(RetrofitError error) {
        dismissProgress();
        // Parse failures are logged; every failure kind, network errors included, shows the same
        // toast.
        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
            Timber.e(error);
        }
        Tools.toast(this, getString(R.string.phone_validation_error));
    }

    private void showProgress() {
        dismissProgress();
        progressDialog = Tools.createTransparentProgressDialog(this);
        progressDialog.show();
    }

    private void dismissProgress() {
        // Tolerates having no dialog, since it runs from showProgress, from every success callback
        // and from onError.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
