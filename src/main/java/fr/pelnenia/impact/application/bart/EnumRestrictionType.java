package fr.pelnenia.impact.application.bart;

/**
 * The kind of rule a parameter validity applies: a range of values or a collection of values.
 */
public enum EnumRestrictionType {
	/**
	 * Range goes with toParameterRange, and Collection with toParameterCollection.
	 */
	Range, Collection
}
