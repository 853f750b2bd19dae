/*
 * Shifts the position of a wrapped extractor by a constant offset. Both forms ask the wrapped
 * extractor with the same arguments.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Position d'un autre extracteur décalée d'une valeur fixe.
 */
public class OffsetedPositionExtractor implements IPositionExtractor {

	private final double offset;
	private final IPositionExtractor extractor;

	public OffsetedPositionExtractor(double offset, IPositionExtractor extractor) {
		this.offset = offset;
		this.extractor = extractor;
	}

	@Override
	public double getPosition(float time, IntList coders) {
		// With an inner position of 10 and an offset of -3, the result is 7.
		return extractor.getPosition(time, coders) + offset;
	}

	@Override
	public double getPosition(float time, IntList coders, int frameIndex) {
		// frameIndex is passed down, so a wrapped extractor that uses the index keeps its result.
		return extractor.getPosition(time, coders, frameIndex) + offset;
	}
}
