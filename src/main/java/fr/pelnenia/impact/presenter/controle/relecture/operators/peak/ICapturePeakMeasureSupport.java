package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.impact.core.node.IRONode;

/**
 * Noeuds d'une mesure de pic.
 */
public interface ICapturePeakMeasureSupport {

    IRONode<ICapturePeakMeasure> getMeasurePeakNode();
}
