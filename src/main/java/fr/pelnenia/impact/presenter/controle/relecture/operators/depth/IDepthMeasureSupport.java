package fr.pelnenia.impact.presenter.controle.relecture.operators.depth;

import fr.pelnenia.impact.core.node.IRONode;

/**
 * Noeuds d'un côté de la mesure de profondeur.
 */
public interface IDepthMeasureSupport {

    /**
     * The measure of one side, with its depth value as a separate node.
     */
    IRONode<IDepthMeasure> getDepthMeasureNode();

    IRONode<Double> getDepthValueNode();
}
