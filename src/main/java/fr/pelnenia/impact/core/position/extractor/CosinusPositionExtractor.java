/*
 * Gives the r·cos(θ) projection of a polar position. The radius comes from one extractor and the
 * angle, in degrees, from another. Both are asked with the same time, coders and frame index.
 */
package fr.pelnenia.impact.core.position.extractor;

import fr.m2m.capture.collection.list.IntList;

/**
 * Projection r.cos(theta) d'une position polaire: rayon et angle (en degrés) donnés par deux extracteurs.
 */
public class CosinusPositionExtractor implements IPositionExtractor {

	private final IPositionExtractor first;
	private final IPositionExtractor second;

	public CosinusPositionExtractor(IPositionExtractor radiusExtractor, IPositionExtractor thetaExtractor) {
		this.first = radiusExtractor;
		this.second = thetaExtractor;
	}

	@Override
	public double getPosition(float time, IntList coders) {
		// With radius 2 and angle 60, toRadians gives π/3, so the result is 2 × 0.5 = 1.0, up to
		// rounding.
		return first.getPosition(time, coders) * Math.cos(Math.toRadians(second.getPosition(time, coders)));
	}

	@Override
	public double getPosition(float time, IntList coders, int frameIndex) {
		// frameIndex is passed down to both extractors, so a child that overrides the indexed form
		// keeps its own calculation.
		return first.getPosition(time, coders, frameIndex) * Math.cos(Math.toRadians(second.getPosition(time, coders, frameIndex)));
	}
}
