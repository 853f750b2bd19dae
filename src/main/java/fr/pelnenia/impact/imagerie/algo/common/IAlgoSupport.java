/*
 * Computes a result R from a drawing context, an accessor and a result argument.
 */
package fr.pelnenia.impact.imagerie.algo.common;

public interface IAlgoSupport<C, A, R> {

	R build(C drawingContext, A accessor, R result);

}
