/*
 * Gives the r·sin(θ) projection of a polar position. The radius comes from one extractor and the
 * angle, in degrees, from another. Both are asked with the same time, coders and frame index.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Projection r.sin(theta) d'une position polaire: rayon et angle (en degrés) donnés par deux extracteurs.
 */
public class SinusPositionExtractor implements IPositionExtractor {

	private final IPositionExtractor first;
	private final IPositionExtractor second;

	public SinusPositionExtractor(IPositionExtractor radiusExtractor, IPositionExtractor thetaExtractor) {
		this.first = radiusExtractor;
		this.second = thetaExtractor;
	}

	@Override
	public double getPosition(float time, IntList coders) {
		// With radius 2 and angle 30, toRadians gives π/6, so the result is 2 × 0.5 = 1.0, up to
		// rounding.
		return first.getPosition(time, coders) * Math.sin(Math.toRadians(second.getPosition(time, coders)));
	}

	@Override
	public double getPosition(float time, IntList coders, int frameIndex) {
		// frameIndex is passed down to both extractors, so a child that overrides the indexed form
		// keeps its own calculation.
		return first.getPosition(time, coders, frameIndex) * Math.sin(Math.toRadians(second.getPosition(time, coders, frameIndex)));
	}
}
