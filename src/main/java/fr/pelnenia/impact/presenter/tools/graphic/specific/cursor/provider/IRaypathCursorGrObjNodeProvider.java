/*
 * Supplies the nodes for drawing a ray path cursor: full and limited ray path lists, each also in
 * a direct variant, an index, start and end lists, the true depth unit, two colors and visibility.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import java.awt.Color;

/**
 * Noeuds d'un curseur de trajet ultrasonore dessiné dans une vue.
 */
public interface IRaypathCursorGrObjNodeProvider {

    IListRONode<RayPath3D> getRaypathListNode();

    IListRONode<RayPath3D> getRaypathDirectListNode();

    IListRONode<RayPath3D> getLimitedRaypathListNode();

    IListRONode<RayPath3D> getLimitedRaypathDirectListNode();

    /**
     * Of the node getters, only the index and visibility are typed INode; all the others are
     * IListRONode or IRONode.
     */
    INode<Integer> getRaypathIndexNode();

    IImpactUnitNode getTrueDepthUnitNode();

    IListRONode<Double> getStartListNode();

    IListRONode<Double> getEndListNode();

    IRONode<Color> getColorNode();

    IRONode<Color> getColorBisNode();

    INode<Boolean> getVisibleNode();

    void releaseResources();
}
