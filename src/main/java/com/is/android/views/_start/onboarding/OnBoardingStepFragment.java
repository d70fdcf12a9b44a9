/*
 * Fragment that only inflates the onboarding step layout, with no text or image filled in and no
 * arguments read.
 */
package com.is.android.views._start.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.is.android.R;

public class OnBoardingStepFragment extends Fragment {

    public static OnBoardingStepFragment newInstance() {
        return new OnBoardingStepFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.onboarding_step_fragment, container, false);
    }
}
