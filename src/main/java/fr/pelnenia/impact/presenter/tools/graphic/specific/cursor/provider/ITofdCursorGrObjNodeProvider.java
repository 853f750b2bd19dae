/*
 * Supplies, all as IRONode, the values a TOFD cursor is drawn from: curve display flag,
 * orientation, TD, PCS, speed and color.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider;

import fr.pelnenia.impact.core.node.IRONode;
import java.awt.Color;

/**
 * Noeuds d'un curseur TOFD dessiné dans une vue.
 */
public interface ITofdCursorGrObjNodeProvider {

    IRONode<Boolean> getCurveDisplayedNode();

    IRONode<Double> getOrientationNode();

    IRONode<Double> getTDNode();

    IRONode<Double> getPCSNode();

    IRONode<Double> getSpeedNode();

    IRONode<Color> getColorNode();

    void releaseResources();
}
