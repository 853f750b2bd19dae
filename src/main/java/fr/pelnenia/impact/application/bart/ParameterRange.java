/*
 * Restricts a Comparable parameter to bounds that may each be switched off. isValid accepts a
 * value between the two bounds, with both ends inclusive, and ignores a bound whose flag is false.
 * It reports the Range type and converts only to itself; toParameterCollection throws.
 */
package fr.pelnenia.impact.application.bart;

public final class ParameterRange<P extends Comparable<P>> implements IParameterRange<P> {
	
	private final P minValue, maxValue;
	private final boolean hasMinValue, hasMaxValue;

	public ParameterRange(boolean hasMinValue, P minValue, boolean hasMaxValue, P maxValue) {
		this.hasMinValue = hasMinValue;
		this.hasMaxValue = hasMaxValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}
	
	/**
	 * Both bounds are enabled.
	 */
	public ParameterRange(P minValue, P maxValue) {
		this(true, minValue, true, maxValue);
	}
	
	@Override
	public P getMinValue() {
		return minValue;
	}
	
	@Override
	public P getMaxValue() {
		return maxValue;
	}
	
	@Override
	public boolean isValid(P value) {
		// With bounds 1 and 10, the value 10 passes because compareTo returns 0, while 11 fails
		// the max test. Because of short-circuit evaluation a disabled bound is never
		// dereferenced, so it may be null.
		return (!hasMaxValue || getMaxValue().compareTo(value) >= 0)
				&& (!hasMinValue || getMinValue().compareTo(value) <= 0);
	}
	
	@Override
	public boolean hasMinValue() {
		return hasMinValue;
	}

	@Override
	public boolean hasMaxValue() {
		return hasMaxValue;
	}

	@Override
	public EnumRestrictionType getRestrictionType() {
		return EnumRestrictionType.Range;
	}

	@Override
	public IParameterRange<P> toParameterRange() {
		return this;
	}

	@Override
	public IParameterCollection<P> toParameterCollection() {
		throw new UnsupportedOperationException();
	}
	
}
