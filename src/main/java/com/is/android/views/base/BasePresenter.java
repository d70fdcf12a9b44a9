package com.is.android.views.base;

/**
 * Presenter side of an MVP contract: bound to its view, then driven by the view's life cycle.
 */
public interface BasePresenter<V extends BaseView> {

    /**
     * Binding comes first; the life-cycle calls below expect an attached view.
     */
    void attachView(V view);

    void onStart();

    void onPause();

    void onStop();
}
