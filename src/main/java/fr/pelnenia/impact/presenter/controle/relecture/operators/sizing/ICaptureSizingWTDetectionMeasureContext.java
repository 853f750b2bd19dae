package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;

public interface ICaptureSizingWTDetectionMeasureContext {

    ILazyNode<ICaptureSizingWTDetectionMeasure> getMeasureLazyNode();

    void release();
}
