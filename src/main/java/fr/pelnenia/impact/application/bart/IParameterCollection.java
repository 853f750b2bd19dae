package fr.pelnenia.impact.application.bart;

import java.util.Collection;

/**
 * A validity given by the set of allowed values.
 */
public interface IParameterCollection<P> extends IParameterValidity<P> {

	Collection<P> getValidValues();
}
