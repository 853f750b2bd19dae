/*
 * Turns the reading of one coder into a position: the coder's value divided by the resolution,
 * then shifted by the start, with the frame time ignored.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Position lue sur un codeur: début + valeur du codeur / résolution (points par unité).
 */
public class CoderPositionExtractor implements IPositionExtractor {

	private final int coderIndex;
	private final double start;
	private final double resolution;

	public CoderPositionExtractor(int coderIndex, double start, double resolution) {
		this.coderIndex = coderIndex;
		this.start = start;
		this.resolution = resolution;
	}

	public int getCoderIndex() {
		return coderIndex;
	}

	public double getStart() {
		return start;
	}

	public double getResolution() {
		return resolution;
	}

	@Override
	public double getPosition(float time, IntList coders) {
		// The division is done in double because resolution is a double: with start 10, a coder
		// value of 250 and resolution 100, the position is 10 + 2.5 = 12.5.
		return start + coders.get(coderIndex) / resolution;
	}
}
