package fr.pelnenia.impact.measurements.indicators;

import fr.pelnenia.impact.core.node.lazy.ALazyTask;

/**
 * Computation of a measure, run as a lazy task: run gives its result.
 *
 * @param <R> the type of the result
 */
public abstract class ACaptureAlgo<R> extends ALazyTask<R> {

	/**
	 * Computes the result; a long computation checks for cancellation and then stops by throwing.
	 */
	@Override
	public abstract R run() throws InterruptedException;

}
