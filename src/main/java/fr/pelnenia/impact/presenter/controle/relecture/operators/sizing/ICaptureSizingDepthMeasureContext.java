/*
 * A lazy depth-sizing computation, a support that gives read-only nodes on it, and a release
 * method.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte du dimensionnement en profondeur.
 */
public interface ICaptureSizingDepthMeasureContext {

    ILazyNode<ICaptureSizingDepthMeasure> getMeasureLazyNode();

    ICaptureSizingDepthMeasureSupport getSizingMeasureSupport();

    void release();
}
