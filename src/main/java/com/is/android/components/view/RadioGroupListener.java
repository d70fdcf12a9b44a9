package com.is.android.components.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a set of radio buttons mutually exclusive.
 */
public class RadioGroupListener
{
	List<RadioButton> radios = new ArrayList<>();

	/**
	 * A tap on a container checks each registered radio button found among its direct children;
	 * the checked-change listener then clears the rest.
	 */
	private View.OnClickListener onClickContainer = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v instanceof ViewGroup) {
				ViewGroup container = (ViewGroup)v;
				for (int i = 0; i < container.getChildCount(); i++) {
					if (container.getChildAt(i) instanceof RadioButton) {
						RadioButton rb = (RadioButton)container.getChildAt(i);
						for (RadioButton r : radios) {
							// Buttons are matched by id, so registered buttons need distinct ids.
							if (r.getId() == rb.getId()) {
								rb.setChecked(true);
							}
						}
					}
				}

			}

		}
	};
	private final CompoundButton.OnCheckedChangeListener onCheckedChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean good) {
			// Only a button becoming checked clears the others; unchecking leaves the rest as they
			// are.
			if (good != false) { //here it is after change (value = good)
				for (RadioButton r : radios) {
					if (r.getId() != compoundButton.getId()) {
						r.setChecked(false);
					}
				}

			}
		}
	};

	/**
	 * Instantiates a new Radio group listener.
	 *
	 * @param c   the view containing the radio buttons
	 * @param ids the ids of the radio buttons
	 */
	public RadioGroupListener(View c, int... ids) {
		for (int id : ids) {
			RadioButton button = c.findViewById(id);
			// Ids with no matching RadioButton in the view are skipped silently.
			if (button != null) {
				radios.add(button);
				button.setOnCheckedChangeListener(onCheckedChanged);
			}
		}
	}

	/**
	 * Add listener to container.
	 *
	 * @param container the container
	 */
	public void addListenerToContainer(final ViewGroup container) {
		container.setOnClickListener(onClickContainer);
	}

	/**
	 * Get radio checked radio button.
	 *
	 * @return the radio button
	 */
	public RadioButton getRadioChecked() {
		for (RadioButton r : radios) {
			if (r.isChecked()) {
				return r;
			}
		}
		// Returns null when no registered button is checked.
		return null;
	}
}
