/*
 * Supplies what an S-scan gate needs: editable flags, start and end nodes and limits for both
 * depth and distance, per-shot ray paths and start and end times, the patchwork, a skip count, and
 * selection, selectability, editability and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Patchwork;
import java.awt.Color;

/**
 * Noeuds d'une porte dessinée dans une vue.
 */
public interface ISScanGateGrObjNodeProvider {

    IRONode<Boolean> getDepthEditableNode();

    INode<Double> getStartDepthNode();

    INode<Double> getEndDepthNode();

    IRONode<Boolean> getDistanceEditableNode();

    INode<Double> getStartDistanceNode();

    INode<Double> getEndDistanceNode();

    /**
     * Per-shot ray paths and times come as IListRONode lists, next to the single-valued depth and
     * distance nodes.
     */
    IListRONode<RayPath3D> getShotRaypathListNode();

    IRONode<Double> getMinDistanceNode();

    IRONode<Double> getMaxDistanceNode();

    IRONode<Double> getMinDepthNode();

    IRONode<Double> getMaxDepthNode();

    IListRONode<Double> getShotStartTimeListNode();

    IListRONode<Double> getShotEndTimeListNode();

    IRONode<Patchwork> getPatchworkNode();

    IRONode<Integer> getSkipCountNode();

    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Boolean> getEditableNode();

    IRONode<Color> getColorNode();
}
