package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.IRONode;

public interface ICaptureSizingDepthMeasureSupport {

    IRONode<ICaptureSizingDepthMeasure> getMeasureSizingNode();
}
