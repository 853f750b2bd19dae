package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte des dimensions en perte d'épaisseur.
 */
public interface ICaptureSizingWTDimensionMeasureContext {

    ILazyNode<ICaptureSizingWTDimensionMeasure> getMeasureLazyNode();

    void release();
}
