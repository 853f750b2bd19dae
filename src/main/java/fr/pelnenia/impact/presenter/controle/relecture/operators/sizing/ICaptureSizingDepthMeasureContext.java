package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

public interface ICaptureSizingDepthMeasureContext {

    ILazyNode<ICaptureSizingDepthMeasure> getMeasureLazyNode();

    ICaptureSizingDepthMeasureSupport getSizingMeasureSupport();

    void release();
}
