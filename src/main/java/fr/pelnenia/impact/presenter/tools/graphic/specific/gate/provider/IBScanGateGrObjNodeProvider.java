/*
 * Supplies per-shot lists for a gate drawn across shots: the peak, the time limits and the start
 * and end times of each shot, plus selection, selectability and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée dans une vue.
 */
public interface IBScanGateGrObjNodeProvider {

    IListRONode<IPeak> getShotPeakListNode();

    IListRONode<Double> getShotMinTimeListNode();

    IListRONode<Double> getShotMaxTimeListNode();

    IListRONode<Double> getShotStartTimeListNode();

    IListRONode<Double> getShotEndTimeListNode();

    /**
     * Selection is the only INode; every list is an IListRONode.
     */
    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Color> getColorNode();
}
