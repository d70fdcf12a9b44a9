/*
 * Password-reset step of the login flow. It shows one email field and, on submit, asks the hosting
 * LoginFlowCallback to reset the password for the text entered. validate lets the submit through
 * only when that field reports itself valid. The fragment registers as the field's watcher, so
 * edits to the field reach it.
 */
package com.is.android.views.authentication.login.fragments;

import androidx.appcompat.widget.AppCompatTextView;

import com.is.android.R;
import com.is.android.components.view.RegisterItem;
import com.is.android.tools.StringTools;
import com.is.android.views.authentication.commons.fragments.FlowBaseFragment;
import com.is.android.views.authentication.login.callbacks.LoginFlowCallback;

public class ForgetFragment extends FlowBaseFragment<LoginFlowCallback> {

    RegisterItem username;

    @Override
    protected String getTitle() {
        return getString(R.string.forgot_password_title);
    }

    @Override
    protected void onSubmit() {
        manager.resetPassword(username.getText());
    }

    @Override
    protected String getSubmitLabel() {
        return getString(R.string.reset_password_button);
    }

    @Override
    protected void init() {

        username = (RegisterItem) rootView.findViewById(R.id.EditEmail);
        username.setWatcher(this);


        //titleTextView
        AppCompatTextView titleTextView = (AppCompatTextView) rootView.findViewById(R.id.title_registration_steps);
        // The title is set only when the layout has a title view and the title is not empty.
        // getTitle here always returns a non-empty resource string.
        if (StringTools.isNotEmpty(getTitle()) && titleTextView != null) {
            titleTextView.setText(getTitle());
        }

    }

    @Override
    protected boolean validate() {
        return username.isValid();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.forgot_password_activity;
    }
}
