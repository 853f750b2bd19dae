package fr.pelnenia.impact.presenter.tools.graphic.specific.specimen.provider;

import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import java.awt.Color;

/**
 * Noeuds d'une coupe de pièce dessinée dans une vue : segments, couleur et sélection.
 */
public interface ISpecimenSectionGrObjNodeProvider {

    /**
     * The segment list is read-only. Only the selection can be written from here.
     */
    IListRONode<Segment2d> getSegmentListNode();

    IRONode<Color> getColorNode();

    IRONode<Boolean> getSelectableNode();

    INode<Boolean> getSelectedNode();
}
