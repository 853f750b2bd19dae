/*
 * Supplies threshold and distance nodes of a gate: threshold with limits, minimum floating
 * threshold and editable flag, start and end distance with limits and editable flag, plus
 * selection and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée dans une vue.
 */
public interface IDistanceEchoGateGrObjNodeProvider {

    IRONode<Double> getMinThresholdNode();

    IRONode<Double> getMaxThresholdNode();

    IRONode<Boolean> getThresoldEditableNode();

    INode<Double> getThresholdNode();

    IRONode<Double> getMinFloatingThresholdNode();

    IRONode<Boolean> getDistanceEditableNode();

    /**
     * Start and end distance are INode beside IRONode minimum and maximum distance.
     */
    INode<Double> getStartDistanceNode();

    INode<Double> getEndDistanceNode();

    IRONode<Double> getMinDistanceNode();

    IRONode<Double> getMaxDistanceNode();

    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Color> getColorNode();
}
