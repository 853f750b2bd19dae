package fr.pelnenia.impact.measurements.indicators;

/**
 * Computation of a measure: run gives its result.
 *
 * @param <R> the type of the result
 */
public abstract class ACaptureAlgo<R> {

	/**
	 * Computes the result; a long computation checks for interruption and then stops by throwing.
	 */
	public abstract R run() throws InterruptedException;

}
