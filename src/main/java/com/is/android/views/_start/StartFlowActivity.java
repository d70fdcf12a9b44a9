/*
 * Hosts the app's start flow. It creates a StartFlowPresenter, attaches itself as the presenter's
 * view, and asks the presenter to run the flow again on every onStart. The presenter decides what
 * comes next and calls back into this activity. From there the activity swaps fragments through
 * the shared StartFlowFragmentManager singleton, shows a retry dialog, starts FetchNetworkService,
 * or hands off to another screen and finishes. Fragments report themselves through configure,
 * which sets the toolbar by fragment tag. The singleton is flushed in onDestroy, so the next
 * instance gets a manager bound to itself.
 */
package com.is.android.views._start;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.SubNetwork;
import com.is.android.infrastructure.services.FetchNetworkService;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.settings.NetworkLoadedInterface;

import java.util.List;

import timber.log.Timber;

public class StartFlowActivity extends BaseActivity implements NetworkLoadedInterface, StartFlowMVP.View {

    public static final int NETWORK_LOADED_RC = 22;

    private StartFlowPresenter startFlowPresenter;
    private Toolbar toolbar;

    @Override
    protected void showOfflineView(boolean offlineViewDisplayed) {
        // not needed here, errors are shown through showErrorDialog()
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_flow_activity);
        initViews();
    }

    private void initViews() {
        this.toolbar = findViewById(R.id.toolbar);

        startFlowPresenter = new StartFlowPresenter();
        // The view is attached here, before onStart runs, so the presenter already has a view when
        // startApplication first calls back into it.
        startFlowPresenter.attachView(this);

        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstance keeps the first activity it was given. Dropping the singleton here stops a
        // later StartFlowActivity from reusing a manager bound to this destroyed one.
        StartFlowFragmentManager.flushInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (startFlowPresenter != null) {
            startFlowPresenter.onStart();
        }
    }

    @Override
    public void onBackPressed() {
        // With exactly one entry, the default handling pops it and finish closes the activity.
        // With more entries, the manager pops one level. With zero, super is not called and back()
        // finds nothing to pop, so the press has no effect.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            super.onBackPressed();
            finish();
        } else {
            StartFlowFragmentManager.getInstance(this).back();
        }
    }

    public void startNetworkCitiesChoiceFragment() {
        StartFlowFragmentManager.getInstance(this).showChooseNetworkFragment();
    }

    public void showOnBoardingFragment() {
        StartFlowFragmentManager.getInstance(this).showOnBoardingFragment();
    }

    public void showSubNetworksSelectionFragment(List<SubNetwork> subNetworks) {
        StartFlowFragmentManager.getInstance(this).showSubNetworksSelectionFragment(subNetworks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (startFlowPresenter != null) {
            // The presenter sends request codes 19 and 100 to the home screen and passes every
            // other result's data to launchActivity.
            startFlowPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * start flow
     */

    @Override
    public void processStartApp() {
        if (startFlowPresenter != null) {
            // The whole flow runs again, including the choice between flow types, so a network
            // changed in the meantime is taken into account.
            startFlowPresenter.startApplication();
        }
    }

    @Override
    public void showErrorDialog() {
        try {
            // The builder is wrapped in AlertDialogCustom so the dialog uses that theme and not
            // the activity's theme.
            ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);
            AlertDialog.Builder alert = new AlertDialog.Builder(ctw);
            View dialogView = getLayoutInflater().inflate(R.layout.splash_error_dialog, null);
            ((TextView) dialogView.findViewById(R.id.title)).setBackgroundColor(getResources().getColor(R.color.is_selection));
            ((TextView) dialogView.findViewById(R.id.error_message)).setText(getResources().getString(R.string.error_network));
            // Retry runs the whole startApplication flow again, not just the request that failed.
            // Quit closes the activity.
            alert.setView(dialogView)
                 .setPositiveButton(R.string.retry, (dialog, which) -> startFlowPresenter.startApplication())
                 .setNegativeButton(R.string.quit, (dialog, which) -> StartFlowActivity.this.finish());
            AlertDialog dialogRender = alert.create();
            // Only the two buttons dismiss the dialog through a choice, so a tap outside cannot
            // leave the flow stuck with nothing on screen.
            dialogRender.setCanceledOnTouchOutside(false);
            // If the activity is already finishing, the dialog is built but never shown.
            if (!isFinishing()) {
                dialogRender.show();
            }
        } catch (WindowManager.BadTokenException e) {
            Timber.d(e);
        }
    }

    @Override
    public void launchActivity(Intent intent) {
        // A null intent still reaches finish(), so this activity closes either way.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void launchHome() {
        // The home intent comes from the inherited getIntentOrDefault with key "MAIN" and class
        // MainCalbeRio. This activity finishes right after, so back cannot return to the start
        // flow.
        startActivity(getIntentOrDefault("MAIN", MainCalbeRio.class));
        finish();
    }

    @Override
    public void startNetworkService() {
        try {
            startService(new Intent(this, FetchNetworkService.class));
        } catch (IllegalStateException e) {
            Timber.w(e);
        }
    }

    @Override
    public void onNetworkLoaded() {
        if (startFlowPresenter != null) {
            startFlowPresenter.onNetworkLoaded();
        }
    }


    /**
     * Navigation stuffs
     */

    @Override
    public void configure(String tag, StartFlowFragmentInterface startFlowFragmentInterface) {
        // The three tags are compared without regard to case. Those screens show no toolbar, and
        // every other tag gets a visible, configured toolbar.
        if (tag.equalsIgnoreCase(StartFlowFragmentManager.REGISTER_LOGIN_TAG) ||
            tag.equalsIgnoreCase(StartFlowFragmentManager.ONBOARDING_FRAGMENT_TAG) ||
            tag.equalsIgnoreCase(StartFlowFragmentManager.SUB_NETWORKS_FRAGMENT_TAG)) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            // A fixed title is set first. It is overwritten below when the fragment supplies its
            // own title and an action bar exists.
            Tools.configureToolbar(this, R.id.toolbar, R.string.settings_change_boogi_network_title, Tools.ToolbarMode.WHITE);

            if (startFlowFragmentInterface != null) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(startFlowFragmentInterface.getTitle());
                    getSupportActionBar().setDisplayHomeAsUpEnabled(startFlowFragmentInterface.shouldShowBackButton());
                }
            }
        }

        // Entering the network chooser clears the stored network, so the choice starts with no
        // network selected. This check uses a case-sensitive equals.
        if (tag.equals(StartFlowFragmentManager.NETWORK_CHOOSE_TAG)) {
            Parameters.resetNetwork(ISApp.getAppContext());
        }
    }

    @Override
    public Context getContext() {
        // The presenter uses this context for its manager refreshes after the network loads.
        return this;
    }
}
