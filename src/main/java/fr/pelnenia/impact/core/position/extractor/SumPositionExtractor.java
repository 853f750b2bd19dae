/*
 * Adds the positions of two extractors. Both are asked with the same time, coders and frame index,
 * so composed extractors read the same frame.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Somme des positions de deux extracteurs.
 */
public class SumPositionExtractor implements IPositionExtractor {

	private final IPositionExtractor first;
	private final IPositionExtractor second;

	public SumPositionExtractor(IPositionExtractor firstExtractor, IPositionExtractor secondExtractor) {
		this.first = firstExtractor;
		this.second = secondExtractor;
	}

	@Override
	public double getPosition(float time, IntList coders) {
		// With first at 4.5 and second at -1.5, the result is 3.0.
		return first.getPosition(time, coders) + second.getPosition(time, coders);
	}

	@Override
	public double getPosition(float time, IntList coders, int frameIndex) {
		// frameIndex is passed down to both extractors rather than falling back to the
		// two-argument form.
		return first.getPosition(time, coders, frameIndex) + second.getPosition(time, coders, frameIndex);
	}
}
