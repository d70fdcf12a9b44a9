/*
 * Shared base for the registration steps: it binds the hosting activity as the flow callback and,
 * after the superclass has created the view, runs the step's init and writes its title into the
 * title view. Subclasses override the title, layout, submit label, validation and submit action.
 */
package com.is.android.views.authentication.registration.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.is.android.R;
import com.is.android.tools.StringTools;
import com.is.android.views.authentication.commons.fragments.FlowBaseFragment;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;

public abstract class RegistrationFlowBaseFragment<T extends RegistrationFlowCallback> extends FlowBaseFragment<T> {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof RegistrationFlowCallback) {
            // The cast to T is unchecked; when the activity does not implement the callback,
            // manager keeps whatever value it already had.
            manager = (T) getActivity();
        }
    }

    @Nullable
    @Override
    protected abstract String getTitle();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final AppCompatTextView textView = rootView.findViewById(R.id.title_registration_steps);

        // init runs before the title is applied, and the title is only written when it is
        // non-empty and the layout contains the title view.
        init();

        if (StringTools.isNotEmpty(getTitle()) && textView != null) {
            textView.setText(getTitle());
        }
        return rootView;
    }
}
