/*
 * Footer model that holds journey and car CO2 values, built from ints or from strings, and derives
 * a savings figure from them.
 */
package com.is.android.views.roadmapv2.timeline.model.footer;

import com.is.android.views.roadmapv2.timeline.model.base.TimelineAdapterItem;

import timber.log.Timber;

public class TimelineCo2AdapterItem implements TimelineAdapterItem {
	private int co2;
	private int carCo2;

	public TimelineCo2AdapterItem(int co2, int carCo2) {
		this.co2 = co2;
		this.carCo2 = carCo2;
	}

	/**
	 * A parse failure is only logged, so any field not yet parsed stays at 0.
	 */
	public TimelineCo2AdapterItem(String co2, String carCo2) {
		try {
			this.co2 = Integer.parseInt(co2);
			this.carCo2 = Integer.parseInt(carCo2);
		} catch (Exception e) {
			Timber.d(e);
		}
	}


	public int getCarCo2 () {
		return carCo2;
	}

	public int getCo2 () {
		return co2;
	}

	/**
	 * carCo2 1000 and co2 200 give 800 * 225 / 1000 = 180, truncated; a co2 above carCo2 gives a
	 * negative result.
	 */
	public int getCo2Savings () {
		return ((carCo2 - co2) * 225) / 1000;
	}


}
