/*
 * Credentials step of the login flow. It builds on the shared authentication fragment, which
 * supplies the login and password fields. Submitting first makes the classic logger the current
 * social logger, so later requests name that provider, then passes the credentials to the
 * activity. The forgot-password link opens the reset step.
 */
package com.is.android.views.authentication.login.fragments;

import android.view.View;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.views.authentication.commons.fragments.AuthenticationFlowBaseFragment;
import com.is.android.views.authentication.login.callbacks.LoginFlowCallback;
import com.is.android.views.user.register.SocialClassic;

public class LoginFragment extends AuthenticationFlowBaseFragment<LoginFlowCallback> {
    protected TextView forgotText;

    @Override
    protected void onSubmit() {
        UserManager.setCurrentSocial(UserManager.getSocialInstance(SocialClassic.class, getActivity()));
        manager.doLogin(login.getText(), password.getText());
    }

    protected void init() {
        super.init();
        this.forgotText = (TextView) rootView.findViewById(R.id.TextForgot);
        forgotText.setVisibility(View.VISIBLE);
        forgotText.setOnClickListener(v -> manager.onForget());
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.credentials_fragment;
    }

    @Override
    protected String getTitle() {
        // No title is returned, so no title text is set for this step.
        return null;
    }

}
