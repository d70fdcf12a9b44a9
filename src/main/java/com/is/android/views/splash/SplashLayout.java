/*
 * Splash view for Boogi networks that looks up per-network image and name resources by appending
 * the current network id to fixed prefixes. build runs when the view is created and again when the
 * activity calls it after a network is chosen. When there is no image, no name and
 * checkBackgroundHeader is false, the custom container is hidden. Otherwise it shows only the
 * parts that were found.
 */
package com.is.android.views.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.tools.Tools;

public class SplashLayout extends LinearLayout {

    /**
     * For network id 12, the lookups are "splash_boogi_12" and "splash_app_name_12"; the code
     * treats a result of 0 as not found.
     */
    private static final String SPLASH_BOOGI_PREFIX = "splash_boogi_";
    private static final String SPLASH_APP_NAME_PREFIX = "splash_app_name_";

    View container;
    View defaultSplash;

    public SplashLayout(Context context) {
        super(context);
        init(context);
    }

    public SplashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        inflate(context, R.layout.splash_boogi_layout, this);
        container = findViewById(R.id.splash_boogi_container);
        defaultSplash = findViewById(R.id.splash_boogi_default);

        build();
    }

    public void build() {

        // Reads the stored network id through the application context, not this view's context.
        Context context = ISApp.getAppContext();
        int networkId = Parameters.getNetwork(context);
        int imgResource = Tools.getResourcesFromName(context, SPLASH_BOOGI_PREFIX + networkId);
        int appNameRes = Tools.getStringResourceByName(SPLASH_APP_NAME_PREFIX + networkId);

        setDefaultSplash(
                !Tools.checkBackgroundHeader(this) && imgResource == 0 && appNameRes == 0);

        ImageView imgView = (ImageView) container.findViewById(R.id.image);
        TextView nameView = (TextView) container.findViewById(R.id.splash_boogi_name);
        TextView welcome = (TextView) container.findViewById(R.id.splash_boogi_welcome_on_label);

        // Each part is shown only when its resource was found, and the welcome label follows the
        // name.
        imgView.setVisibility(imgResource != 0 ? VISIBLE : GONE);
        nameView.setVisibility(appNameRes != 0 ? VISIBLE : GONE);
        welcome.setVisibility(appNameRes == 0 ? GONE : VISIBLE);

        if (imgResource != 0) {
            imgView.setImageResource(imgResource);
        }
        if (appNameRes != 0) {
            nameView.setText(appNameRes);
        }

        // For the Sibra network, the welcome label stays hidden even when a name exists.
        if (NetworkIds.isSibra()) {
            welcome.setVisibility(GONE);
        }
    }

    /**
     * True hides the custom container and false shows it; the default view's own visibility is
     * left unchanged here.
     */
    private void setDefaultSplash(boolean defaultSplash) {
        container.setVisibility(defaultSplash ? GONE : VISIBLE);
    }
}
