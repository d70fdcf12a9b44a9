package com.is.android.components.view.stepper;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.is.android.R;
import com.is.android.views.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Screen walking through a list of {@link StepperFragment}s with a next button; back returns to
 * the previous step, and leaves from the first one. The last step validated completes the
 * stepper.
 */
public abstract class StepperActivity extends BaseActivity {

    private final List<StepperFragment> fragments = new ArrayList<>();
    /**
     * -1 means no step is shown yet, so nextFragment() then shows index 0.
     */
    private int currentIndex = -1;

    protected Toolbar toolbar;
    protected Button nextButton;
    /**
     * Root view, for snack bars.
     */
    protected View coordinatorLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stepper_activity);
        coordinatorLayoutView = findViewById(R.id.stepper_coordinator);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        nextButton = findViewById(R.id.stepper_next_button);
        nextButton.setOnClickListener(v -> onNextClicked());
        initApp(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The steps tell their validation to the activity through the EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Paired with the register in onStart: step events reach the activity only while it is
        // started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    protected abstract void initToolbar(Toolbar toolbar);

    /**
     * Builds the steps with {@link #setFragment(List)} and shows the first with
     * {@link #nextFragment()}.
     */
    public abstract void initApp(Bundle savedInstanceState);

    /**
     * Called once the last step has been validated.
     */
    public abstract void onStepperCompleted();

    public void setFragment(List<? extends StepperFragment> steps) {
        fragments.clear();
        fragments.addAll(steps);
        // Resets to before the first step; call nextFragment() to show it.
        currentIndex = -1;
    }

    /**
     * Shows the step after the current one (the first one at the start).
     */
    public void nextFragment() {
        // Does nothing past the last step or when the list is empty.
        if (currentIndex + 1 < fragments.size()) {
            showStep(currentIndex + 1);
        }
    }

    public void setNextButtonEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    @Nullable
    protected StepperFragment getCurrentFragment() {
        // Null before the first step is shown.
        return currentIndex >= 0 && currentIndex < fragments.size() ? fragments.get(currentIndex) : null;
    }

    private void onNextClicked() {
        StepperFragment current = getCurrentFragment();
        // Stays on the step when it refuses, or when no step is shown.
        if (current == null || !current.onNextButton()) {
            return;
        }
        // Validating the last step completes the stepper and leaves the index where it is.
        if (currentIndex == fragments.size() - 1) {
            onStepperCompleted();
        } else {
            nextFragment();
        }
    }

    private void showStep(int index) {
        StepperFragment step = fragments.get(index);
        currentIndex = index;
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                .replace(R.id.stepper_container, step)
                .commit();

        String title = step.getTitle(this);
        // A null title keeps whatever the toolbar already shows, which may be the previous step's
        // title.
        if (title != null) {
            toolbar.setTitle(title);
        }
        // Always set, so a null subtitle clears the previous step's one.
        toolbar.setSubtitle(step.getSubTitle(this));
        nextButton.setText(step.getNextButtonText());
        // Every step starts with the button enabled, even after the previous step disabled it.
        nextButton.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // From the first step, or before any is shown, back leaves the activity as usual.
        if (currentIndex > 0) {
            showStep(currentIndex - 1);
        } else {
            super.onBackPressed();
        }
    }
}
