/*
 * Registration step with one code field and a resend button. init binds the field and registers
 * the fragment as its watcher. validate reports the form ready only when the field is not empty.
 * onSubmit hands the typed text to the flow manager's checkCode.
 */
package com.is.android.views.authentication.registration.fragments;

import com.is.android.R;
import com.is.android.components.view.RegisterItem;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;

/**
 * Registration step where the user types the code sent to the phone number (or e-mail address)
 * given, or asks for it again.
 */
public class ValidationCodeFragment extends RegistrationFlowBaseFragment<RegistrationFlowCallback> {

    /**
     * Null until init runs, so validate and onSubmit rely on init having been called first.
     */
    RegisterItem code;

    @Override
    protected void onSubmit() {
        manager.checkCode(code.getText());
    }

    @Override
    protected String getSubmitLabel() {
        return getString(R.string.next);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.validation_code_fragment;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.check_code);
    }

    @Override
    protected boolean validate() {
        return !code.isEmpty();
    }

    @Override
    protected void init() {
        code = rootView.findViewById(R.id.code);
        code.setWatcher(this);
        // Resending asks the manager through onRequestValidationCode with true; the manager
        // decides what the flag means.
        rootView.findViewById(R.id.resend_code).setOnClickListener(v -> manager.onRequestValidationCode(true));
    }
}
