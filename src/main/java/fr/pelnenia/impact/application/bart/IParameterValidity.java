package fr.pelnenia.impact.application.bart;

/**
 * A rule that accepts or refuses the values of a parameter.
 */
public interface IParameterValidity<P> {

	boolean isValid(P value);

	/**
	 * Read this before choosing toParameterRange or toParameterCollection.
	 */
	EnumRestrictionType getRestrictionType();

	IParameterRange<P> toParameterRange();

	IParameterCollection<P> toParameterCollection();
}
