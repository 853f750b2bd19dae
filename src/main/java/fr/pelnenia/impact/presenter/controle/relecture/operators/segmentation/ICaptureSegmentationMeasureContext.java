package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.ILazyNode;

public interface ICaptureSegmentationMeasureContext {

    ILazyNode<ICaptureSegmentationMeasure> getMeasureLazyNode();

    void release();
}
