/*
 * Builds a measure computation task whose result has type R.
 */
package fr.pelnenia.impact.measurements.indicators;

public interface ICaptureAlgoFactory<R> {

	ACaptureAlgo<R> buildNewAlgo();

}
