/*
 * Stand-in for the unserved android-support-v4-preferencefragment library: a support
 * Fragment that shows an android.preference hierarchy in a list, driving the framework's
 * PreferenceManager (whose fragment-facing methods are not public) as that library does.
 */
package android.support.v4.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Keeps an android.preference screen in a support Fragment, but unlike the library's fragment it
 * saves and restores no preference hierarchy state across recreation and sets no preference tree
 * click listener on the PreferenceManager, so a click on a nested screen is not handed to the
 * fragment.
 */
public abstract class PreferenceFragment extends Fragment {

    private static final int MSG_BIND_PREFERENCES = 0;

    private PreferenceManager preferenceManager;
    private ListView list;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BIND_PREFERENCES) {
                bindPreferences();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = newPreferenceManager(requireActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The library inflates a layout holding the list and an empty view, while this stub
        // returns a bare ListView with the platform list id and no empty view.
        list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        list.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
    }

    @Override
    public void onStop() {
        super.onStop();
        invoke("dispatchActivityStop");
    }

    @Override
    public void onDestroyView() {
        list = null;
        handler.removeMessages(MSG_BIND_PREFERENCES);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        invoke("dispatchActivityDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Method m = PreferenceManager.class.getDeclaredMethod("dispatchActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(preferenceManager, requestCode, resultCode, data);
        } catch (Exception ignored) {
            // not available on this platform: nothing to forward
        }
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod("getPreferenceScreen");
            m.setAccessible(true);
            return (PreferenceScreen) m.invoke(preferenceManager);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPreferenceScreen(PreferenceScreen screen) {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod("setPreferences", PreferenceScreen.class);
            m.setAccessible(true);
            boolean changed = (Boolean) m.invoke(preferenceManager, screen);
            if (changed && screen != null && !handler.hasMessages(MSG_BIND_PREFERENCES)) {
                handler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod("inflateFromResource", Context.class, int.class, PreferenceScreen.class);
            m.setAccessible(true);
            setPreferenceScreen((PreferenceScreen) m.invoke(preferenceManager, requireActivity(), preferencesResId, getPreferenceScreen()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Preference findPreference(CharSequence key) {
        return preferenceManager == null ? null : preferenceManager.findPreference(key);
    }

    private void bindPreferences() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null && list != null) {
            screen.bind(list);
        }
    }

    private void invoke(String method) {
        try {
            Method m = PreferenceManager.class.getDeclaredMethod(method);
            m.setAccessible(true);
            m.invoke(preferenceManager);
        } catch (Exception ignored) {
            // not available on this platform: nothing to dispatch
        }
    }

    private static PreferenceManager newPreferenceManager(Activity activity) {
        try {
            Constructor<PreferenceManager> c = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            c.setAccessible(true);
            return c.newInstance(activity, 100);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
