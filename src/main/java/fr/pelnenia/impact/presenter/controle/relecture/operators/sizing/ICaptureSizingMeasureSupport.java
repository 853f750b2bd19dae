/*
 * Gives the sizing measure as a node that callers can read but not set.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.IRONode;

/**
 * Noeuds du dimensionnement.
 */
public interface ICaptureSizingMeasureSupport {

    IRONode<ICaptureSizingMeasure> getMeasureSizingNode();
}
