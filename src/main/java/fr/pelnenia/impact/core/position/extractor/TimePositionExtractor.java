package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * La position est le temps de la trame.
 */
public class TimePositionExtractor implements IPositionExtractor {

	/**
	 * The float time is widened to double, so it keeps only float precision.
	 */
	@Override
	public double getPosition(float time, IntList coders) {
		return time;
	}
}
