/*
 * Swaps the start flow's screens into start_flow_container of a single activity. The activity is
 * held through a weak reference so the process-wide singleton does not keep it alive. getInstance
 * binds the first activity it receives until flushInstance runs. Each show method goes through
 * changeFragment, which replaces the current fragment under a tag constant and then either pushes
 * a back-stack entry or empties the back stack. Each operation does nothing once the activity is
 * gone or finishing.
 */
package com.is.android.views._start;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.is.android.R;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.SubNetwork;
import com.is.android.views._start.onboarding.OnBoardingFragment;
import com.is.android.views._start.onboarding.OnBoardingStifFragment;
import com.is.android.views._start.switchtoboogi.SwitchToBoogiPagerFragment;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.network.SubNetworksSelectionFragment;
import com.is.android.views.settings.SettingsChangeBoogiNetworkFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

public class StartFlowFragmentManager {

    private static StartFlowFragmentManager instance;

    /**
     * These tags label the fragments here, and StartFlowActivity.configure uses them to decide how
     * the toolbar looks.
     */
    public static final String NETWORK_CHOOSE_TAG = "network_choose_fragment";
    public static final String ONBOARDING_FRAGMENT_TAG = "onboarding_fragment";
    public static final String SUB_NETWORKS_FRAGMENT_TAG = "sub_networks_fragment";
    public static final String REGISTER_LOGIN_TAG = "register_login_fragment";
    public static final String SWITCH_TO_BOOGI_TAG = "switch_to_boogi_tag";

    private WeakReference<BaseActivity> activityWeakReference;

    public StartFlowFragmentManager(BaseActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    /**
     * Later calls ignore their argument and return the manager bound to the first activity, until
     * flushInstance clears it.
     */
    public static StartFlowFragmentManager getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new StartFlowFragmentManager(activity);
        }
        return instance;
    }

    public static void flushInstance() {
        instance = null;
    }

    private void changeFragment(Fragment fragment, int resId, String tag, boolean addToBackStack, int animIn, int animOut, int popin, int popOut) {
        BaseActivity activity = activityWeakReference.get();
        // A collected or finishing activity makes the call do nothing, instead of committing into
        // a dead fragment manager.
        if ((activity != null) && (!activity.isFinishing())) {
            try {
                FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                // All four animation resources must be positive. The short overload passes zeros,
                // so none of the screens shown here animate.
                if (animIn > 0 && animOut > 0 && popin > 0 && popOut > 0) {
                    fragmentTransaction.setCustomAnimations(animIn, animOut, popin, popOut);
                }
                fragmentTransaction.replace(resId, fragment, tag);
                // An unnamed entry lets back() undo this replace. Without one, the back stack is
                // emptied so this screen becomes the root.
                if (addToBackStack) {
                    fragmentTransaction.addToBackStack(null);
                } else {
                    clearBackStack();
                }

                fragmentTransaction.commit();
            } catch (Exception exception) {
                Timber.wtf(exception);
            }
        }
    }

    /**
     * Returns true only when an entry was popped. StartFlowActivity ignores the result.
     */
    public boolean back() {
        BaseActivity activity = activityWeakReference.get();
        if ((activity != null) && (!activity.isFinishing())) {
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                activity.getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        return false;
    }

    private void clearBackStack() {
        // get() cannot be null here, because clearBackStack is only reached after changeFragment
        // has checked the reference.
        FragmentManager manager = activityWeakReference.get().getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued for each entry.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            manager.popBackStack();
        }
    }

    private void changeFragment(Fragment fragment, int resId, String tag, boolean addToBackStack) {
        changeFragment(fragment, resId, tag, addToBackStack, 0, 0, 0, 0);
    }

    void showChooseNetworkFragment() {
        changeFragment(new SettingsChangeBoogiNetworkFragment(), R.id.start_flow_container, NETWORK_CHOOSE_TAG, true);
    }

    void showOnBoardingFragment() {
        // NetworkIds.isStif() selects which onboarding variant is shown.
        Fragment onBoardingFragment = NetworkIds.isStif() ? new OnBoardingStifFragment() : new OnBoardingFragment();
        changeFragment(onBoardingFragment, R.id.start_flow_container, ONBOARDING_FRAGMENT_TAG, true);
    }

    void showSwitchToBoogiFragment() {
        // The back stack is cleared here, so back cannot return to earlier start screens from this
        // one.
        changeFragment(new SwitchToBoogiPagerFragment(), R.id.start_flow_container, SWITCH_TO_BOOGI_TAG, false);
    }

    void showSubNetworksSelectionFragment(List<SubNetwork> subNetworks) {
        changeFragment(SubNetworksSelectionFragment.newInstance(subNetworks), R.id.start_flow_container, SUB_NETWORKS_FRAGMENT_TAG, true);
    }
}
