/*
 * Supplies the nodes of a gate drawn along the scan: a scan position accessor, start, end, minimum
 * and maximum time lists, and selection, selectability, editability and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.impact.core.node.IListNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée dans une vue.
 */
public interface IDScanGateGrObjNodeProvider {

    IRONode<IAxisPositionAccessor> getScanPositionAccessorNode();

    /**
     * Start and end lists are IListNode, while the minimum and maximum lists are IListRONode.
     */
    IListNode<Double> getScanStartTimeListNode();

    IListNode<Double> getScanEndTimeListNode();

    IListRONode<Double> getScanMinTimeListNode();

    IListRONode<Double> getScanMaxTimeListNode();

    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Boolean> getEditableNode();

    IRONode<Color> getColorNode();
}
