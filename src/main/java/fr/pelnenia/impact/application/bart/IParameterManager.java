package fr.pelnenia.impact.application.bart;

/**
 * Gives the validity rule of each parameter.
 */
public interface IParameterManager<T> {

	<P> IParameterValidity<P> getParameterValidity(T parameter);
}
