package fr.nornetor.core.navigation.utils;

import fr.nornetor.core.navigation.NavigationProgress;

import java.util.LinkedList;

public class NavigationProgressUtils {

	/**
	 * Calculates the speed in km/h over the given {@link NavigationProgress} list
	 * @param navigationProgresses A LinkedList of NavigationProgress object
	 * @return the speed in km/h, or 0 if it can't be computed
	 */
	public static double calculateSpeed(LinkedList<NavigationProgress> navigationProgresses)
	{
		// Fewer than two points give no segment, so speed is 0.
		if (navigationProgresses.size() < 2)
			return 0.0;

		double dNext = 0;
		for (int i = 1; i < navigationProgresses.size(); i++)
		{
			NavigationProgress npPrev = navigationProgresses.get(i - 1);
			NavigationProgress npNext = navigationProgresses.get(i);
			double t = Math.abs(npPrev.snappedLocation.distanceTo(npNext.snappedLocation));
			dNext += t;
		}

		double distance = dNext;

		//Convert meter to km
		distance /= 1000;

		NavigationProgress start = navigationProgresses.getFirst();
		NavigationProgress end = navigationProgresses.getLast();

		// Elapsed time comes only from the first and last timestamps, while distance sums every
		// consecutive hop, so a list of 3 points 500 m apart over 120 s gives 1 km / (120/3600 h)
		// = 30 km/h.
		double time = Math.abs(((double)end.created.getTime() - (double)start.created.getTime()) / 1000);
		time /= 3600;

		// Zero distance or zero elapsed time returns 0 instead of dividing.
		if (distance == 0 || time == 0)
			return 0.0;

		double speed = distance / time;

		if (Double.isNaN(speed))
			speed = 0;

		return speed;
	}
}
