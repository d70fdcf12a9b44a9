/*
 * Base for login-style fragments with a login field and a password field, validated on each edit
 * and on submit, plus optional Facebook, Google and Twitter buttons. init wires the fields and the
 * submit button. When the social login feature is enabled, it also reveals the social area and
 * builds one shared listener before each provider is set up. Each visible social button first
 * records its provider as the current one in UserManager and then triggers that provider's own
 * sign-in. On success the shared listener reads the current provider, copies its token and id into
 * the user, and hands off to manager.doSocialLogin.
 */
package com.is.android.views.authentication.commons.fragments;

import android.content.Intent;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.RegisterItem;
import com.is.android.domain.user.User;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.commons.callbacks.AuthenticationFlowCallback;
import com.is.android.views.user.Provider;
import com.is.android.views.user.register.SocialFacebook;
import com.is.android.views.user.register.SocialGoogle;
import com.is.android.views.user.register.SocialLogger;
import com.is.android.views.user.register.SocialTwitter;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.jetbrains.annotations.NotNull;

/**
 * Common class for authentication fragments
 * @param <T> class for the implemented callback
 */
public abstract class AuthenticationFlowBaseFragment<T extends AuthenticationFlowCallback> extends FlowBaseFragment<T>
        implements TextWatcher {

    private Button twitterButton;

    /**
     * The provider's own button, kept off screen; twitterButton forwards clicks to it.
     */
    private TwitterLoginButton twitterButtonHidden;

    private Button googleButton;
    private ViewGroup layoutTwitter;
    private Button facebookButton;
    private ViewGroup layoutFacebook;

    protected RegisterItem login;
    protected RegisterItem password;

    private SocialLogger.Listener socialListener;

    @NonNull
    @Override
    protected String getSubmitLabel() {
        return getString(R.string.login);
    }

    private void initSocialComponents() {
        twitterButtonHidden = rootView.findViewById(R.id.ButtonTwitterHidden);
        googleButton = rootView.findViewById(R.id.ButtonGoogle);
        facebookButton = rootView.findViewById(R.id.ButtonFacebook);
        twitterButton = rootView.findViewById(R.id.ButtonTwitter);
        LinearLayout layoutSocials = rootView.findViewById(R.id.LayoutSocials);
        layoutFacebook = rootView.findViewById(R.id.LayoutFacebook);
        layoutTwitter = rootView.findViewById(R.id.LayoutTwitter);
        layoutSocials.setVisibility(View.VISIBLE);
        initSocialLogin();
    }
    @Override
    protected void init() {
        login = rootView.findViewById(R.id.EditLogin);
        password = rootView.findViewById(R.id.EditPassword);

        password.setErrorMessage(R.string.error_invalid_password);
        login.setErrorMessage(R.string.error_invalid_phone_email);

        login.setWatcher(this);
        password.setWatcher(this);
        // init runs after FlowBaseFragment has already bound ButtonSubmit, so this rebinds the
        // same view with the same validate-then-submit handler and the login label.
        submitButton = rootView.findViewById(R.id.ButtonSubmit);
        submitButton.setOnClickListener(view -> {
            Tools.hideKeyboard(getActivity());
            // From the first submit on, validate tells the fields to show their errors instead of
            // only toggling the button.
            displayError = true;
            if (validate()) {
                onSubmit();
            }
        });
        submitButton.setText(getSubmitLabel());

        if (Parameters.hasSocialLoginFeature(getContext())) {
            initSocialComponents();
        }
    }

    private void initFacebook() {
        if (!SocialFacebook.isAvailable()) {
            layoutFacebook.setVisibility(View.GONE);
            return;
        }
        final SocialFacebook social = UserManager.getSocialInstance(SocialFacebook.class, getActivity());
        // Logging out first clears any earlier Facebook session before a new login starts.
        LoginManager.getInstance().logOut();
        // An invisible LoginButton is added to the root, only when the root is a ViewGroup, and
        // serves as the click target for facebookButton.
        final LoginButton fbLoginButton = new LoginButton(getContext());
        fbLoginButton.setVisibility(View.GONE);
        if (rootView instanceof ViewGroup) {
            ((ViewGroup)rootView).addView(fbLoginButton);
        }
        social.setFragment(this);
        social.startTracking();
        social.attachView(fbLoginButton);
        social.setListener(socialListener);
        facebookButton.setOnClickListener(v -> {
            UserManager.setCurrentSocial(social);
            fbLoginButton.callOnClick();
        });
        layoutFacebook.setVisibility(SocialFacebook.isAvailable() ? View.VISIBLE : View.GONE);
    }

    private void initTwitter() {
        final SocialTwitter social = UserManager.getSocialInstance(SocialTwitter.class, getActivity());
        social.attachView(twitterButtonHidden);
        social.setListener(socialListener);
        // Without a Twitter client the visible button gets no handler and its layout is hidden.
        if (social.getTwitter() != null) {
            twitterButton.setOnClickListener(view
                    -> {
                UserManager.setCurrentSocial(social);
                twitterButtonHidden.callOnClick();
            });
        }
        layoutTwitter.setVisibility(social.getTwitter() != null ? View.VISIBLE : View.GONE);
    }

    private void initGoogle() {
        final SocialGoogle social = UserManager.getSocialInstance(SocialGoogle.class, getActivity());
        social.attachView(googleButton);
        social.setListener(socialListener);
        googleButton.setOnClickListener(view
                -> {
            UserManager.setCurrentSocial(social);
            final GoogleApiClient client = UserManager.getSocialInstance(SocialGoogle.class, getActivity()).getGoogle();
            final Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(client);
            if (getActivity() != null) {
                // The sign-in result goes to the activity's onActivityResult under
                // Provider.GOOGLE's code, not to this fragment.
                getActivity().startActivityForResult(signInIntent, Provider.GOOGLE.getCode());
            }
        });
    }

    private void initSocialLogin() {
        // Must be assigned before the provider setups below, because each one passes this listener
        // to its social instance.
        socialListener = new SocialLogger.Listener() {

            @Override
            public void onSuccess(@NotNull User user) {
                final SocialLogger social = UserManager.getCurrentSocial();
                currentUser = user;
                // The phone is taken from whatever is currently typed in the login field.
                currentUser.setPhone(login.getText());
                currentUser.setSocialLogin(social.getProvider().toString(), social.getToken(), social.getId());
                Contents.get().getUserManager().setCredentialsUser(currentUser);
                manager.doSocialLogin();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(@NotNull final Exception e) {
                // Failure shows a toast naming the provider, while cancel does nothing.
                Tools.toast(getContext(),
                        getString(R.string.error_message_retrieve_profile, UserManager.getCurrentSocial().getProvider().toString()));
            }
        };
        initFacebook();
        initGoogle();
        initTwitter();
    }

    @Override
    protected boolean validate() {
        login.setDisplayError(displayError);
        password.setDisplayError(displayError);

        // Empty fields fail before isValid is consulted; after that, both fields must pass.
        if (login.isEmpty() || password.isEmpty()) {
            return false;
        }

        return password.isValid() && login.isValid();
    }

}
