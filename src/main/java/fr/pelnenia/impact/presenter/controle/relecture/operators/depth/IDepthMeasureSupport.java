package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.impact.core.node.IRONode;

public interface IDepthMeasureSupport {

    IRONode<IDepthMeasure> getDepthMeasureNode();

    IRONode<Double> getDepthValueNode();
}
