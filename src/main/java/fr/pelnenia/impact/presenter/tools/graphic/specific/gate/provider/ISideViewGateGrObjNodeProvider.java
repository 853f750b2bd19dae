/*
 * Supplies the nodes of a gate seen from the side: a scan position accessor, start and end depth
 * with limits and editable flag, and selection, selectability and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée dans une vue.
 */
public interface ISideViewGateGrObjNodeProvider {

    IRONode<IAxisPositionAccessor> getScanPositionAccessorNode();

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
