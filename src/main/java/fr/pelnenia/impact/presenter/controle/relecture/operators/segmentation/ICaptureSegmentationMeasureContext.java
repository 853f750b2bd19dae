/*
 * Holds the lazy segmentation result node and a release method that ends the context.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.ILazyNode;

/**
 * Contexte de la segmentation.
 */
public interface ICaptureSegmentationMeasureContext {

    ILazyNode<ICaptureSegmentationMeasure> getMeasureLazyNode();

    void release();
}
