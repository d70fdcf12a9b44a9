package com.calberio.sdk.tools.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calberio.sdk.R;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * Static helpers that swap fragments into a container using the slide animations.
 */
public class ISActivityTools {

    private ISActivityTools() {
        //utility class
    }

    /**
     * Switch the given childFragment with fromFragment view content.
     *
     * @param fromFragment containing the container view to inject childFragment into
     * @param toFragmentClass fragment to switch content
     * @param container resource id to inject the toFragment view into
     * @param addToBackStack define whether the fragment must be added to the BackStack
     */
    public static void switchChildFragment(@NonNull Fragment fromFragment,
            @NonNull Class<? extends Fragment> toFragmentClass,
            int container,
            boolean addToBackStack) {

        switchChildFragment(fromFragment, toFragmentClass, container, addToBackStack, null, false);
    }

    /**
     * Switch the given childFragment with fromFragment view content.
     *
     * @param fromFragment containing the container view to inject childFragment into
     * @param toFragmentClass fragment to switch content
     * @param container resource id to inject the toFragment view into
     * @param addToBackStack define whether the fragment must be added to the BackStack
     */
    public static void switchChildFragment(@NonNull Fragment fromFragment,
            @NonNull Class<? extends Fragment> toFragmentClass,
            int container,
            boolean addToBackStack,
            @Nullable Bundle bundle,
            boolean isPrimary) {

        // Uses the child fragment manager, so the container must be inside fromFragment's view.
        performSwitch(fromFragment.getChildFragmentManager(), toFragmentClass, container, addToBackStack, bundle, isPrimary);
    }
    /**
     * Switch the given childFragment with fromFragment view content.
     *
     * @param fromFragment the parent activity
     * @param toFragmentClass fragment to switch content
     * @param container resource id to inject the toFragment view into
     * @param addToBackStack define whether the fragment must be added to the BackStack
     */
    public static void switchFragment(@NonNull AppCompatActivity fromFragment,
            @NonNull Class<? extends Fragment> toFragmentClass,
            int container,
            boolean addToBackStack) {

        performSwitch(fromFragment.getSupportFragmentManager(), toFragmentClass, container, addToBackStack, null, false);
    }

    /**
     * Switch fromFragment by instanciate the toFragmentClass
     *
     * @param fragmentManager manage the fragment switching
     * @param toFragmentClass class to create an instance of the fragment
     * @param container resource id to inject the toFragment view into
     * @param addToBackStack define whether the fragment must be added to the BackStack
     */
    private static void performSwitch(@NonNull FragmentManager fragmentManager , @NonNull Class<? extends Fragment> toFragmentClass, int container, boolean addToBackStack, @Nullable Bundle arguments, boolean isPrimary ) {

        // Every switch uses the same four slide animations: enter and exit, then pop enter and pop
        // exit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right);

        try {

            // Each target fragment class must declare a public static TAG field; without one,
            // NoSuchFieldException is logged and nothing is switched.
            Field fragmentTag = toFragmentClass.getField("TAG");
            String fragmentTagAsString = null;

            // Static field, so no instance is needed. A non-String TAG leaves the tag null and the
            // switch still goes ahead.
            Object checker = fragmentTag.get(null);
            if (checker instanceof String) {
                fragmentTagAsString = (String) checker;
            } else {
                Timber.d("The fragment must have static TAG property");
            }

            // Reuses an existing fragment with the same tag so duplicates are not stacked up.
            Fragment toFragment = fragmentManager.findFragmentByTag(fragmentTagAsString) ;

            if (toFragment == null ) {
                // Needs a public no-arg constructor, otherwise InstantiationException or
                // IllegalAccessException is logged.
                toFragment = toFragmentClass.newInstance();
            }

            // Replaces any earlier arguments, even on a reused fragment; a null bundle clears
            // them.
            toFragment.setArguments(arguments);

            if (isPrimary) {
                transaction.setPrimaryNavigationFragment(toFragment);
            }

            if (addToBackStack) {
                transaction.addToBackStack(fragmentTagAsString);
            }

            transaction.replace(container, toFragment, fragmentTagAsString);
            // commit() fails with an exception if called after the host has saved its state.
            transaction.commit();
        } catch (IllegalAccessException e) {
            Timber.e(e);
        } catch (NoSuchFieldException e) {
            Timber.e(e);
        } catch (InstantiationException e) {
            Timber.e(e);
        }
    }

    /**
     * Switch the given childFragment with fromFragment view content.
     *
     * @param fromFragment the parent activity
     * @param toFragment fragment to switch content
     * @param container resource id to inject the toFragment view into
     * @param addToBackStack define whether the fragment must be added to the BackStack
     */
    public static void switchFragment(@NonNull AppCompatActivity fromFragment,
            @NonNull Fragment toFragment,
            int container,
            boolean addToBackStack) {

        // Only the class and arguments are used; the given instance is ignored and a tagged or new
        // instance is used instead, receiving the given instance's arguments.
        performSwitch(fromFragment.getSupportFragmentManager(), toFragment.getClass(), container, addToBackStack, toFragment.getArguments(), false);
    }
}
