package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

public interface ICaptureSizingMeasureContext {

    ILazyNode<ICaptureSizingMeasure> getMeasureLazyNode();

    ICaptureSizingMeasureSupport getSizingMeasureSupport();

    void release();
}
