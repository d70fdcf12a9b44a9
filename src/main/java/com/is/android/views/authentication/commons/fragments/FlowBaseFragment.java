/*
 * Base for wizard-step fragments hosted by a ManagerActivity. newInstance creates the fragment and
 * stores the host as manager. onCreateView inflates the subclass layout, loads or creates the
 * credentials user, binds the submit button and then calls init. Submit runs validate and calls
 * onSubmit only when it passes, while every text change and each resume re-run validate to enable
 * or disable the button.
 */
package com.is.android.views.authentication.commons.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.commons.ManagerActivity;
import com.is.android.views.authentication.commons.callbacks.FlowCallback;

/**
 * Common class for modal wizard fragments
 * @param <T> class for the implemented callback
 */
public abstract class FlowBaseFragment<T extends FlowCallback>
        extends Fragment
        implements TextWatcher {

    protected View rootView;

    protected Button submitButton;
    /**
     * Set to true on the first submit click; subclasses can read it to decide whether validate
     * shows errors.
     */
    protected boolean displayError = false;
    protected T manager;

    protected User currentUser;

    public static <T extends FlowBaseFragment, L extends ManagerActivity & FlowCallback> T newInstance(final Class<T> clazz, final L manager) {
        // The host serves both as the context for instantiate and as the manager, and manager is
        // set directly on the field rather than through arguments.
        final FlowBaseFragment fragment = (FlowBaseFragment) instantiate(manager, clazz.getName());
        fragment.manager = manager;
        //noinspection unchecked
        return (T) fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        rootView = inflater.inflate(getLayoutRes(), container, false);

        // Keeps this instance across configuration changes, so the manager field set in
        // newInstance stays on it.
        setRetainInstance(true);
        currentUser = Contents.get().getUserManager().getOrCreateCredentialsUser();
        if (getArguments() != null) {
            // A custom-phone-number argument, when present, overrides the phone on the credentials
            // user.
            if (getArguments().containsKey("custom-phone-number")) {
            currentUser.setPhone(getArguments().getString("custom-phone-number"));
            }
        }
        submitButton = rootView.findViewById(R.id.ButtonSubmit);

        final FragmentActivity activity = getActivity();
        // Without an attached activity the view is returned with no submit handling, no init and
        // no toolbar setup.
        if (activity == null) {
            return rootView;
        }

        if (hasSubmitButton()) {
            submitButton.setOnClickListener(view -> {
                Tools.hideKeyboard(getActivity());
                displayError = true;
                if (validate()) {
                    onSubmit();
                }
            });
            submitButton.setText(getSubmitLabel());
        }

        init();
        Tools.configureToolbar((AppCompatActivity) activity, R.id.toolbar, "", Tools.ToolbarMode.WHITE);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasSubmitButton()) {
            submitButton.setEnabled(validate());
        }
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
        if (hasSubmitButton()) {
            submitButton.setEnabled(validate());
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    protected abstract int getLayoutRes();

    @NonNull
    protected abstract String getTitle();

    @NonNull
    protected abstract String getSubmitLabel();

    /**
     * Subclasses without a submit button return false so that the enabling and click wiring are
     * skipped.
     */
    protected boolean hasSubmitButton() {
        return true;
    }

    protected abstract void init();

    protected abstract boolean validate();

    protected abstract void onSubmit();

}
