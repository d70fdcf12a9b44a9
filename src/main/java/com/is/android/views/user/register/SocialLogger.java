/*
 * Base for each login provider: holds the social id, token, listener and button that subclasses
 * fill in and read. attachView stores the button, lets the subclass configure it through initView,
 * then sets a click listener that records this logger as the current social in UserManager.
 * Subclasses report each login outcome through Listener as success with a User, failure with an
 * exception, or cancellation.
 */
package com.is.android.views.user.register;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.is.android.domain.user.User;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.views.user.Provider;

public abstract class SocialLogger<T extends View> {

    private String socialId;
    private String token;
    private Listener listener;
    private T view;

    public abstract void init(@NonNull Context context);

    @NonNull
    public abstract Provider getProvider();

    public abstract void initView(@NonNull T view);

    public void attachView(T socialButton) {
        view = socialButton;
        initView(view);
        // Set after initView, so each click records this logger in UserManager.
        view.setOnClickListener(v -> UserManager.setCurrentSocial(SocialLogger.this));
    }

    public String getId() {
        return socialId;
    }

    public void setSocialId(String id) {
        this.socialId = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public T getView() {
        return view;
    }

    /**
     * Unlike attachView, stores the view without calling initView or adding the click listener.
     */
    public void setView(T view) {
        this.view = view;
    }

    public abstract boolean onActivityResult(int requestCode, int resultCode, @NonNull Intent data);

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * Receives one of three login outcomes from a subclass.
     */
    public interface Listener {

        void onSuccess(@NonNull User user);

        void onFailure(@NonNull Exception ex);

        void onCancel();
    }
}
