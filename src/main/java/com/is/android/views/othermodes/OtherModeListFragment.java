package com.is.android.views.othermodes;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.is.android.domain.network.location.Place;
import com.is.android.views.base.fragments.GenericRecyclerViewFragment;

/**
 * Base for list fragments that load their places through a shared OtherModeViewModel.
 */
public abstract class OtherModeListFragment<T extends Place> extends GenericRecyclerViewFragment<T> implements DataChange<T> {

    protected OtherModeViewModel viewModel;
    /**
     * The view model is set on the new instance directly, not through arguments; a fragment that
     * the system recreates takes it back from its parent's model in onCreate.
     */
    public static <L extends OtherModeListFragment> L newInstance(Context context, Class<L> clazz, OtherModeViewModel viewModel) {
        OtherModeListFragment l = (OtherModeListFragment) Fragment.instantiate(context, clazz.getName());
        l.viewModel = viewModel;
        return (L) l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (viewModel == null) viewModel = ViewModelProviders.of(getParentFragment()).get(OtherModeViewModel.class);
    }
}
