/*
 * Shows a feature image full screen. presentFeature builds the showcase URL from the current
 * network and an id, prefetches it with Picasso, and reports either the URL or a failure message
 * through the callback. onCreate reads a URL from the TUTOURL extra and loads it into the image
 * view. Tapping anywhere closes the screen.
 */
package com.is.android.views.tutorials;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.views.base.BaseActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WalkThroughActivity extends BaseActivity {
    public static final String TUTOURL = "TUTOURL";
    private ImageView mFeatureView;

    public static void presentFeature(final Context context, final String urlId, final IWalkThrough callback) {
        // The format string receives the network first and the id second.
        final String url = context.getString(R.string.showcase_url, Parameters.getNetwork(context), urlId);
        // fetch only downloads into Picasso's cache without a target view, so a later load of the
        // same URL can be served from that cache.
        Picasso.get().load(url).fetch(new Callback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(url);
            }

            @Override
            public void onError(Exception ex) {
                callback.onFailed("Failed to download feature");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window starts without the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walk_through);
        mFeatureView = findViewById(R.id.feature_preview);
        // A tap anywhere on the container closes the screen.
        findViewById(R.id.container).setOnClickListener(view -> finish());

        String url = getIntent().getStringExtra(TUTOURL);

        // With no URL there is nothing to show, so the activity ends at once with a cancelled
        // result.
        if (url == null || url.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            Picasso.get().load(url).into(mFeatureView);
        }

    }
}
