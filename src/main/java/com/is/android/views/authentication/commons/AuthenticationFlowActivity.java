/*
 * Entry screen of the authentication flow, offering login, registration and, depending on boolean
 * resources, a skip option over a splash background. The login and register buttons both go
 * through launch, which starts a manager activity for result under one request code. A RESULT_OK
 * coming back under that code broadcasts a local user-connected intent and closes this screen with
 * RESULT_OK. The has_connection_only flag hides registration and makes Back send the task to the
 * background, while has_login_mandatory hides the skip button.
 */
package com.is.android.views.authentication.commons;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.login.LoginManagerActivity;
import com.is.android.views.authentication.registration.RegistrationManagerActivity;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.splash.SplashLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AuthenticationFlowActivity extends BaseActivity {

    //region ----- REQUEST CODE -----

    private static final int FROM_AUTHENTICATION_REQUEST_CODE = 2000;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}
    /**
     * Suffixes appended to the package name in launch to build the implicit intent action.
     */
    private static final String LOGIN = "LOGIN";
    private static final String REGISTER = "REGISTER";

    //endregion

    LinearLayout buttonsConnection;
    Button registerButton;
    TextView orLabel;
    RelativeLayout ignoreButtonContainer;
    Button skipButton;
    SplashLayout splashLayout;


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authentication_flow_activity);
        initViews();
    }


    private void initViews() {
        ignoreButtonContainer = findViewById(R.id.ignoreButtonContainer);
        skipButton = findViewById(R.id.ignoreButton);
        buttonsConnection = findViewById(R.id.buttonsConnection);
        orLabel = findViewById(R.id.orLabel);
        registerButton = findViewById(R.id.registerButton);
        splashLayout = findViewById(R.id.splash_boogi_layout);
        registerButton.setOnClickListener(view -> {
            launch(RegistrationManagerActivity.class, REGISTER);
            ISApp.Companion.getTagManager().track("signup-1-create", null, null, false);
        });
        buttonsConnection.findViewById(R.id.ButtonSubmit).setOnClickListener(view -> launch(LoginManagerActivity.class, LOGIN));
        skipButton.setOnClickListener(view -> {
            // Finishing here sets no result, so the caller receives RESULT_CANCELED.
            finish();
        });
        if (getResources().getBoolean(R.bool.has_connection_only)) {
            registerButton.setVisibility(View.GONE);
            orLabel.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.has_login_mandatory)) {
            ignoreButtonContainer.setVisibility(View.GONE);
        }
        setSplashLayout();
    }

    public void setSplashLayout() {
        // A zero id is taken to mean there is no such drawable, which leaves the layout's own
        // background in place; build runs in either case.
        int resourceId = Tools.getResourcesFromName(this, "bg_splash_layout");
        if (resourceId != 0) {
            Drawable res = getResources().getDrawable(resourceId);
            findViewById(R.id.splash_layout).setBackground(res);
        }
        splashLayout.build();
    }

    private <T extends ManagerActivity> void launch(@NonNull final Class<T> clazz, final String action) {
        // For example, with package a.b and LOGIN the action is a.b.LOGIN; if no activity resolves
        // it, an explicit intent for clazz is started instead.
        final Intent intent = new Intent(getPackageName() + "." + action);
        startActivityForResult(intent.resolveActivity(getPackageManager()) != null ? intent : new Intent(this, clazz),
                FROM_AUTHENTICATION_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result under this screen's request code is passed on to whoever
        // started it; any other result leaves the screen open so the user can choose again.
        if (requestCode == FROM_AUTHENTICATION_REQUEST_CODE && resultCode == RESULT_OK) {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("INTENT_USER_CONNECTED"));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if(getResources().getBoolean(R.bool.has_connection_only)) {
            // Back sends the whole task to the background instead of closing this screen.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
