/*
 * Settings screen that hosts PreferencesFragment in a hidden frame and holds a hidden switch for
 * demo mode. A menu item is inflated only when accessibility is off, and it counts taps. The
 * fifteenth tap in a run with at most one second between taps either closes the hidden
 * preferences, if demo mode is on, or opens a login dialog. Correct demo credentials turn demo
 * mode on, enable ridesharing on the ONDEA network, post a MainMenuEvent and refresh the
 * preferences display. Subclasses can supply their own preferences fragment through initPreference
 * and override activeDemo and deactiveDemo.
 */
package com.is.android.views.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.tools.Tools;
import com.is.android.views.MainMenuEvent;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.Nullable;

public class SettingsFragment extends NavigationFragment {

    /**
     * The login and the password that the dialog's fields must match exactly, in that order.
     */
    private static final String[] DEMO_CREDENTIALS = {"demo", "instant"};
    private static final int TAPS_TO_BE_A_DEVELOPER = 15;
    /**
     * Taps in the current run, reset whenever more than one second passes between taps.
     */
    private int clickNumber;
    /**
     * Time of the previous tap in milliseconds; it starts at 0, so the first tap always begins a
     * new run.
     */
    private long mClickLastTime;
    protected PreferencesFragment preferences;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        configure();
        return rootView;
    }

    protected void initPreference() {
        preferences = new PreferencesFragment();
    }

    private void configure() {
        // Must run before the transaction, because it creates the fragment that is placed into
        // hidden_frame.
        initPreference();
        getChildFragmentManager().beginTransaction()
            .replace(R.id.hidden_frame, preferences)
            .commit();
        // Without this call onCreateOptionsMenu is never invoked for the fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder()
                .setTitle(getString(Parameters.hasBottomBar() ? R.string.bottom_bar_item_settings : R.string.nav_settings))
                .build();
    }

    @Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder()
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!Tools.isAccessibilityOn()) {
            inflater.inflate(R.menu.hidden_settings_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.hidden_item) {
            manageDemoActivation();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void manageDemoActivation() {
        // For example, taps 800 ms apart keep counting, while a 1200 ms pause resets the count to
        // 0 and this tap then makes it 1.
        if (System.currentTimeMillis() -  mClickLastTime > 1000 ) {
            clickNumber = 0;
        }
        mClickLastTime = System.currentTimeMillis();
        clickNumber = clickNumber + 1;

        // Fires only when the count equals 15 exactly; quick taps that reach 16 or more do nothing
        // until a pause starts a new run.
        if (clickNumber == TAPS_TO_BE_A_DEVELOPER) {
            if (Parameters.isDemoMode(getActivity())) {
                /* Prefs hidden */
                deactiveDemo();
            } else {
                showDemoModalView();
            }
        }
    }

    private void showDemoModalView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.settings_demo_dialog, null);
        builder.setView(view);
        // Not cancelable, so only the buttons close the dialog.
        builder.setCancelable(false);
        final EditText loginField = (EditText) view.findViewById(R.id.name);
        final EditText passwordField = (EditText) view.findViewById(R.id.password);

        // Null listeners here; the positive listener is set on the button after show(), since
        // getButton returns the button only then, and that listener replaces the automatic dismiss
        // so input can be validated first.
        builder.setPositiveButton(getResources().getString(android.R.string.ok), null);
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), null);

        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> confirmDemoActivation(loginField, passwordField, alertDialog));
    }

    private void confirmDemoActivation(EditText loginField, EditText passwordField, AlertDialog dialog) {
        InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean cancel = false;
        View focusView = null;

        // Hides the soft keyboard for each field before validating.
        if (loginField != null && keyboard != null) {
            keyboard.hideSoftInputFromWindow(loginField.getWindowToken(), 0);
        }
        if (passwordField != null && keyboard != null) {
            keyboard.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        }

        // Reset errors.
        loginField.setError(null);
        passwordField.setError(null);

        // The password is checked before the login, so when both are empty the login field takes
        // focus because it is assigned last.
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.error_incorrect_password));
            focusView = passwordField;
            cancel = true;
        }
        if (TextUtils.isEmpty(loginField.getText().toString())) {
            loginField.setError(getString(R.string.error_field_required));
            focusView = loginField;
            cancel = true;
        }
        // Empty fields take priority; otherwise a wrong pair only shows a toast and leaves the
        // dialog open, while a match activates demo mode and dismisses the dialog.
        if (cancel) {
            focusView.requestFocus();
        } else if (!loginField.getText().toString().equals(DEMO_CREDENTIALS[0])
          || !passwordField.getText().toString().equals(DEMO_CREDENTIALS[1])) {
            Tools.toast(getActivity(), getActivity().getResources().getString(R.string.error_active_demo));
        } else {
            activeDemo();
            if (dialog != null) dialog.dismiss();
        }
    }


    protected void activeDemo() {
        Tools.toast(getActivity(), getActivity().getResources().getString(R.string.active_demo));
        Parameters.setDemoMode(getActivity(), true);
        // Ridesharing is switched on only when the current network is ONDEA.
        if (Parameters.getNetwork(getContext()) == NetworkIds.ONDEA){
            Parameters.setRidesharingMode(getContext(), true);
        }
        EventBus.getDefault().post(new MainMenuEvent());
        if (preferences != null) preferences.updateDisplay();
    }

    protected void deactiveDemo() {
        // Turning demo mode off is delegated entirely to the preferences fragment.
        preferences.closeHiddenPref();
    }
}
