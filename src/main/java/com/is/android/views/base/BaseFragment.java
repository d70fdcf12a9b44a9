/*
 * Fragment base that forwards two life-cycle points to the behaviours added to it, in the order
 * they were added. ONACTIVITYCREATED follows the framework's onActivityCreated, and DESTROY comes
 * before teardown. The list is then emptied, so no behaviour is told anything after destruction.
 */
package com.is.android.views.base;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Fragment that passes its life cycle on to the behaviours added to it.
 */
public class BaseFragment extends Fragment {

    private final ArrayList<BaseFragmentBehaviour> behaviours = new ArrayList<>();

    @Override
    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The live list is iterated, so a behaviour must not add or remove behaviours from inside
        // its callback.
        for (final BaseFragmentBehaviour behaviour : behaviours) {
            behaviour.onFragmentEvent(BaseFragmentState.ONACTIVITYCREATED);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Behaviours hear DESTROY before the list is cleared.
        for (final BaseFragmentBehaviour behaviour : behaviours) {
            behaviour.onFragmentEvent(BaseFragmentState.DESTROY);
        }
        removeBehaviours();
        super.onDestroy();
    }

    protected void addBehaviour(@NonNull BaseFragmentBehaviour behaviour) {
        behaviours.add(behaviour);
    }

    protected void removeBehaviours() {
        behaviours.clear();
    }
}
