/*
 * Restricts a parameter to an explicit set of allowed values, and isValid tests membership with
 * contains. It reports the Collection restriction type and converts only to itself;
 * toParameterRange throws UnsupportedOperationException.
 */
package fr.pelnenia.impact.application.bart;

import java.util.Collection;

public final class ParameterCollection<P> implements IParameterCollection<P> {
	
	/**
	 * Held by reference without copying, so later changes to the caller's collection change which
	 * values are valid.
	 */
	private final Collection<P> validValues;
	
	public ParameterCollection(Collection<P> validValues) {
		this.validValues = validValues;
	}

	@Override
	public boolean isValid(P value) {
		return validValues.contains(value);
	}
	
	@Override
	public Collection<P> getValidValues() {
		return validValues;
	}
	
	@Override
	public EnumRestrictionType getRestrictionType() {
		return EnumRestrictionType.Collection;
	}

	@Override
	public IParameterRange<P> toParameterRange() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IParameterCollection<P> toParameterCollection() {
		return this;
	}

}
