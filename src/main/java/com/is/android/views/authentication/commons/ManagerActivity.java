/*
 * Base for activities that take the user through an ordered list of fragments, with a data manager
 * reporting progress and messages back to it. Subclasses build the list and the data manager in
 * initFlow, which receives true only on a fresh start. move then advances currentIndexFlow one
 * fragment at a time and calls onFlowEnded after the last one, while backward steps go through
 * onBackPressed. A single progress dialog is reused across onPreExecute and onPostExecute calls.
 */
package com.is.android.views.authentication.commons;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.commons.callbacks.DataManagerCallback;
import com.is.android.views.authentication.commons.callbacks.FlowCallback;
import com.is.android.views.authentication.commons.managers.DataManager;
import com.is.android.views.base.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Common class for activities which manage sequential fragments
 * @param <T> class of the implemented data manager
 */
public abstract class ManagerActivity<T extends DataManager> extends BaseActivity implements FlowCallback,
        DataManagerCallback {

    //region ----- FLOW -----

    @Retention(RetentionPolicy.SOURCE)
    public @interface Navigation {}
    public static final int BACKWARD = 0;
    public static final int FORWARD = 1;

    //endregion

    protected View rootView;

    protected T dataManager;
    /**
     * Starts at -1 so the first FORWARD step shows index 0; showCurrentFragment needs this to be a
     * valid index into fragments.
     */
    protected int currentIndexFlow = -1;
    protected List<Fragment> fragments;
    ProgressDialog dialog;

    protected abstract void initFlow(final boolean firstRun);

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_process_activity);
        rootView = findViewById(R.id.registration_container);
        // Unless NetworkIds.isStar() holds, the window pans instead of resizing when the keyboard
        // opens.
        if (!NetworkIds.isStar()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        initFlow(savedInstanceState == null);
    }

    protected void setDataManager(final T dataManager) {
        this.dataManager = dataManager;
    }

    void showCurrentFragment() {
        switchFragment(fragments.get(currentIndexFlow), true);
    }

    //region ----- FLOW CALLBACK -----

    public void move(@ManagerActivity.Navigation final int forward) {
        if (forward == FORWARD) {
            // With three fragments, index 0 moves to 1 and 1 moves to 2; at 2 no fragment remains,
            // so onFlowEnded is called and the index stays at 2.
            if (currentIndexFlow < fragments.size() - 1) {
                currentIndexFlow++;
                showCurrentFragment();
            } else {
                onFlowEnded();
            }
        } else {
            // Any value other than FORWARD is treated as BACKWARD.
            onBackPressed();
        }
    }

    @Override
    public void onNext() {
        move(FORWARD);
    }

    @Override
    public void onPrevious() {
        move(BACKWARD);
    }

    //endregion

    //region ----- MESSAGE CALLBACK -----

    @Override
    public void onPreExecute(@StringRes final int messageRes) {
        // The dialog is created once, indeterminate and with an empty title; later calls only swap
        // its message and show it again if it was dismissed.
        if (dialog == null) {
            dialog = ProgressDialog.show(this, "", getString(messageRes), true);
        } else {
            dialog.setMessage(getString(messageRes));
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onPostExecute() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onMessage(@StringRes final int messageRes, final Object... args) {
        // Formatted resource messages get a longer duration argument (5000) than plain strings
        // (1000).
        Tools.showSnack(rootView, getString(messageRes, args), 5000);
    }

    @Override
    public void onMessage(final String message) {
        Tools.showSnack(rootView, message, 1000);

    }

    //endregion

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up button acts as Back, and super still receives the item afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
