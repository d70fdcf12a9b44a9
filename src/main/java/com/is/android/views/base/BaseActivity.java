package com.is.android.views.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calberio.tagmanager.adapers.TagAdapter;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.view.offline.OfflineViewContainer;
import com.is.android.views.base.events.RetrofitRequestNetworkErrorEvent;
import com.is.android.views.base.events.RetrofitRequestNetworkSuccessEvent;

import java.util.ArrayList;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * Activity that passes its life cycle on to the behaviours added to it, shows the offline banner
 * when a network request fails or succeeds again, and applies the debug flags of the tag adapters.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Added by subclasses and told CREATE, BACK_PRESSED and DESTROY.
     */
    private final ArrayList<BaseActivityBehaviour> behaviours = new ArrayList<>();

    private OfflineViewContainer offlineViewContainer;

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A separate subscriber, so subclasses stay free to register themselves.
        EventBus.getDefault().register(networkEventSubscriber);
        // Only behaviours added before this point hear CREATE.
        notifyBehaviours(BaseActivityState.CREATE);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a change of the debug setting takes effect when the user comes
        // back to the screen.
        updateDebugTag();
    }

    @Override
    public void onBackPressed() {
        notifyBehaviours(BaseActivityState.BACK_PRESSED);
        super.onBackPressed();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        notifyBehaviours(BaseActivityState.DESTROY);
        // Cleared after DESTROY, so no behaviour is kept past the activity.
        behaviours.clear();
        // Same instance as the one registered in onCreate.
        EventBus.getDefault().unregister(networkEventSubscriber);
        super.onDestroy();
    }

    protected void addBehaviour(@NonNull BaseActivityBehaviour behaviour) {
        behaviours.add(behaviour);
    }

    protected void removeBehaviours() {
        behaviours.clear();
    }

    private void notifyBehaviours(BaseActivityState state) {
        // Iterates over a copy, so a behaviour may add or remove behaviours while it is told
        // without a ConcurrentModificationException.
        for (final BaseActivityBehaviour behaviour : new ArrayList<>(behaviours)) {
            behaviour.onActivityEvent(state);
        }
    }

    /**
     * Shows the fragment in the activity's fragment container (registration_container, the
     * sequential flows' layout), on the back stack when asked.
     */
    protected void switchFragment(final Fragment fragment, final boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.registration_container, fragment);
        if (addToBackStack) {
            // The back stack entry is named after the fragment class, so it can be popped by that
            // name.
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    /**
     * The home screen: the activity answering "&lt;package&gt;.MAIN", else the app's launch screen,
     * which leads home.
     */
    protected Intent getIntentOrDefault() {
        Intent intent = new Intent(getPackageName() + ".MAIN");
        // If the app has no launch intent either, the unresolved MAIN intent is returned as it is.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (launchIntent != null) {
                intent = launchIntent;
            }
        }
        return intent;
    }

    /**
     * An intent for the activity this app declares for the action "&lt;package&gt;.&lt;action&gt;", or for
     * the given class when no activity answers it.
     */
    protected Intent getIntentOrDefault(String action, Class<?> defaultClass) {
        Intent intent = new Intent(getPackageName() + "." + action);
        // The explicit class is used only when no activity declares the action.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(this, defaultClass);
        }
        return intent;
    }

    /**
     * Turns the debug mode of each tag adapter on when the hidden setting names it.
     */
    public void updateDebugTag() {
        Set<String> debugTags = Parameters.getDebugTag(this);
        for (TagAdapter adapter : ISApp.Companion.getTagManager().getTagAdapters().values()) {
            // Adapters are matched on their simple class name. An adapter not named is switched
            // off, so removing its name turns its debug mode off at the next resume.
            adapter.setDebug(this, debugTags.contains(adapter.getClass().getSimpleName()));
        }
    }

    /**
     * Hears whether network requests fail or succeed again.
     */
    public class NetworkEventSubscriber {
        /**
         * The onEventMainThread name makes EventBus deliver the event on the main thread, where
         * views may be touched.
         */
        public void onEventMainThread(RetrofitRequestNetworkErrorEvent event) {
            showOfflineView(true);
        }

        public void onEventMainThread(RetrofitRequestNetworkSuccessEvent event) {
            showOfflineView(false);
        }
    }

    /**
     * A single instance, so unregister in onDestroy matches register in onCreate.
     */
    private final NetworkEventSubscriber networkEventSubscriber = new NetworkEventSubscriber();

    /**
     * Slides the offline banner in, or shows the back-online state and slides it away.
     */
    protected void showOfflineView(boolean offlineViewDisplayed) {
        // Global switch: when it is off, the banner is neither shown nor hidden.
        if (!OfflineViewContainer.isOfflineViewEnabled()) {
            return;
        }
        if (offlineViewContainer == null) {
            // Nothing to wrap before setContentView, and nothing to hide when never shown.
            if (!offlineViewDisplayed || getWindow() == null || findViewById(android.R.id.content) == null) {
                return;
            }
            // Built at the first failure and reused after that.
            offlineViewContainer = new OfflineViewContainer.Builder(this).build();
        }
        offlineViewContainer.showOfflineBanner(offlineViewDisplayed, false);
    }
}
