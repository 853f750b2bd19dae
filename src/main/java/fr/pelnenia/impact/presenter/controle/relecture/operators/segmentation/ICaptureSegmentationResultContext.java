/*
 * Exposes segmentation results as a read-only node. The node is seeded from outside through
 * setInitialInstance, not written through the node itself.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;

/**
 * Résultats de la segmentation.
 */
public interface ICaptureSegmentationResultContext {

    void setInitialInstance(OperatorSegmentationResult instance);

    IRONode<OperatorSegmentationResult> getSegmentationResultNode();
}
