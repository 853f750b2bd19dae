/*
 * Read-only node carrying the current depth sizing measure; callers cannot set it.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.IRONode;

/**
 * Noeuds du dimensionnement en profondeur.
 */
public interface ICaptureSizingDepthMeasureSupport {

    IRONode<ICaptureSizingDepthMeasure> getMeasureSizingNode();
}
