/*
 * A lazy sizing computation, a support that exposes its result as a read-only node, and a release
 * method.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte du dimensionnement.
 */
public interface ICaptureSizingMeasureContext {

    ILazyNode<ICaptureSizingMeasure> getMeasureLazyNode();

    ICaptureSizingMeasureSupport getSizingMeasureSupport();

    void release();
}
