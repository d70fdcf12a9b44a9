/*
 * Placeholder fragment whose whole view is a single centred TextView built in code and showing the
 * not-implemented string, so it needs no layout file.
 */
package com.is.android.views.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.is.android.R;

/**
 * Placeholder page shown where a screen has nothing to display yet.
 */
public class NotImplementedFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built with the inflater's context, so the text follows the host's theme.
        TextView textView = new TextView(inflater.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(R.string.not_implemented);
        return textView;
    }
}
