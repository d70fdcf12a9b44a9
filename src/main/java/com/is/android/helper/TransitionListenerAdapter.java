package com.is.android.helper;

import android.transition.Transition;

/**
 * A Transition.TransitionListener doing nothing on each event, so a listener overrides only the
 * events it needs.
 */
public abstract class TransitionListenerAdapter implements Transition.TransitionListener {

    /**
     * The class is abstract though every method has a body, so it is only used through a subclass.
     */
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
