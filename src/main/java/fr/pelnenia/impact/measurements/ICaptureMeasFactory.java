/*
 * Builds a measure object of type T from its identity.
 */
package fr.pelnenia.impact.measurements;

public interface ICaptureMeasFactory<T> {

	T build(CaptureMeasIdentite identite);

}
