package fr.pelnenia.impact.measurements.indicators.relecture;

/**
 * Values of a review indicator result; each getter may return null independently.
 */
public interface ICaptureRelIndicatorResult {

	/** @return the index of the skew (or sequence) where the result was found, null if none */
	Integer getSkewValue();

	/** @return the value measured, null if none */
	Double getResultValue();

	/** @return the index of the shot where the result was found, null if none */
	Integer getShotValue();

}
