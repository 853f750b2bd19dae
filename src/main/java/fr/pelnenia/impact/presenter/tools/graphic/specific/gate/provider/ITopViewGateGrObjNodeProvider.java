/*
 * Supplies the nodes of a gate seen from above: a scan position accessor, start and end distance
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
public interface ITopViewGateGrObjNodeProvider {

    IRONode<IAxisPositionAccessor> getScanPositionAccessorNode();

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
