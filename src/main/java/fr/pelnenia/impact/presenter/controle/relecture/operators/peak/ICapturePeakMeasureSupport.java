package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.core.node.IRONode;

public interface ICapturePeakMeasureSupport {

    IRONode<ICapturePeakMeasure> getMeasurePeakNode();
}
