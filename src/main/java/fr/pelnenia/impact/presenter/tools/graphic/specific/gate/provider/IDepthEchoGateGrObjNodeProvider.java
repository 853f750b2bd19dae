/*
 * Supplies threshold and depth nodes of a gate: threshold with limits, minimum floating threshold
 * and editable flag, start and end depth with limits and editable flag, plus selection and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée dans une vue.
 */
public interface IDepthEchoGateGrObjNodeProvider {

    IRONode<Double> getMinThresholdNode();

    IRONode<Double> getMaxThresholdNode();

    IRONode<Boolean> getThresoldEditableNode();

    INode<Double> getThresholdNode();

    IRONode<Double> getMinFloatingThresholdNode();

    IRONode<Boolean> getDepthEditableNode();

    /**
     * Start and end depth are INode beside IRONode minimum and maximum depth.
     */
    INode<Double> getStartDepthNode();

    INode<Double> getEndDepthNode();

    IRONode<Double> getMinDepthNode();

    IRONode<Double> getMaxDepthNode();

    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Color> getColorNode();
}
