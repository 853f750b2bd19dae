/*
 * Returns one constant position for every frame, whatever its time or coders. The indexed form
 * falls back to the interface default.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Position constante.
 */
public class FixedPositionExtractor implements IPositionExtractor {

	private final double position;

	public FixedPositionExtractor(double position) {
		this.position = position;
	}

	public double getPosition() {
		return position;
	}

	@Override
	public double getPosition(float time, IntList coders) {
		return position;
	}
}
