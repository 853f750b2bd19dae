package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte de la détection en perte d'épaisseur.
 */
public interface ICaptureSizingWTDetectionMeasureContext {

    /**
     * A node of this type feeds SizingWTDimensionAlgoFactory.
     */
    ILazyNode<ICaptureSizingWTDetectionMeasure> getMeasureLazyNode();

    void release();
}
