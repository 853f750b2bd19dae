/*
 * Immutable holder that returns, unchanged, the skew, measured value and shot given to its
 * constructor, implementing ICaptureRelIndicatorResult.
 */
package fr.pelnenia.impact.measurements.indicators.relecture;

/**
 * Result of a review indicator: the value measured and where it was found.
 */
public class CaptureRelIndicatorResult implements ICaptureRelIndicatorResult {

	private final Integer skewValue;
	private final Double resultValue;
	private final Integer shotValue;

	/**
	 * Boxed types let any of the three be null, which the interface documents as meaning no
	 * result.
	 */
	public CaptureRelIndicatorResult(Integer skewValue, Double resultValue, Integer shotValue) {
		this.skewValue = skewValue;
		this.resultValue = resultValue;
		this.shotValue = shotValue;
	}

	@Override
	public Integer getSkewValue() {
		return skewValue;
	}

	@Override
	public Double getResultValue() {
		return resultValue;
	}

	@Override
	public Integer getShotValue() {
		return shotValue;
	}

}
