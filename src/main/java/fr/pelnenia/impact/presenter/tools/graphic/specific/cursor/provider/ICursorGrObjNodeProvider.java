/*
 * Supplies the nodes a drawn cursor is built from: its value, its dimension type, its unit, two
 * colors, and its selection, selectability, editability and visibility flags.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider;

import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import java.awt.Color;

/**
 * Noeuds d'un curseur dessiné dans une vue.
 */
public interface ICursorGrObjNodeProvider {

    /**
     * The value is the only IAdjustableNode here; selection and visibility are INode, and the
     * other flags and colors are IRONode.
     */
    IAdjustableNode<Double> getValueNode();

    IRONode<EnumDimension> getCursorTypeNode();

    IImpactUnitNode getUnitNode();

    INode<Boolean> getSelectedNode();

    IRONode<Boolean> getSelectableNode();

    IRONode<Boolean> getEditableNode();

    IRONode<Color> getColorNode();

    IRONode<Color> getColorBisNode();

    INode<Boolean> getVisibleNode();

    void releaseResources();
}
