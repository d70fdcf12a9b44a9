/*
 * Two-choice radio group, current or future, inflated from its own layout into this RadioGroup. A
 * single change listener styles each button on its own state, bold when checked and normal
 * otherwise; since checking one button in a RadioGroup unchecks the other, both listeners fire and
 * the pair stays consistent. checkItem and enableItems let callers select and enable either
 * choice, with true meaning the current button.
 */
package com.is.android.views.disruptions;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.is.android.R;

public class DisruptionsTimeFilterLayout extends RadioGroup {

    RadioButton currentRadioButton;
    RadioButton futureRadioButton;

    private CompoundButton.OnCheckedChangeListener timeFilterRadioButtonCheckedChangeListener = (buttonView, isChecked) -> updateRadioButtonStyle(buttonView);

    public DisruptionsTimeFilterLayout(Context context) {
        super(context);
        initLayout();
    }

    public DisruptionsTimeFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * False when the future button is checked or neither is.
     */
    public boolean isCurrentChecked() {
        return currentRadioButton.isChecked();
    }

    private void initLayout() {
        inflate(getContext(), R.layout.disruptions_time_filter_layout, this);
        setOrientation(HORIZONTAL);

        currentRadioButton = findViewById(R.id.time_filter_current_radio_button);
        futureRadioButton = findViewById(R.id.time_filter_future_radio_button);

        currentRadioButton.setOnCheckedChangeListener(timeFilterRadioButtonCheckedChangeListener);
        futureRadioButton.setOnCheckedChangeListener(timeFilterRadioButtonCheckedChangeListener);

        // Run once after the listeners are attached so the initial checked state from the layout
        // gets its bold style.
        updateAllRadioButtonsStyle();
    }

    private void updateAllRadioButtonsStyle() {
        updateRadioButtonStyle(currentRadioButton);
        updateRadioButtonStyle(futureRadioButton);
    }

    private void updateRadioButtonStyle(CompoundButton button) {
        if (button.isChecked()) {
            button.setTypeface(button.getTypeface(), Typeface.BOLD);
        } else {
            // A normal-style typeface is derived first, since passing NORMAL alone with the
            // current bold typeface would leave the text bold.
            Typeface typeface = Typeface.create(button.getTypeface(), Typeface.NORMAL);
            button.setTypeface(typeface, Typeface.NORMAL);
        }
    }

    public void checkItem(boolean isDefaultItemChecked) {
        RadioButton radioButton = isDefaultItemChecked ? currentRadioButton : futureRadioButton;
        // Selecting by id goes through RadioGroup, which unchecks the other button and fires both
        // style listeners.
        check(radioButton.getId());
    }

    public void enableItems(boolean isDefaultItemEnabled, boolean isOtherItemEnabled) {
        currentRadioButton.setEnabled(isDefaultItemEnabled);
        futureRadioButton.setEnabled(isOtherItemEnabled);
    }
}
