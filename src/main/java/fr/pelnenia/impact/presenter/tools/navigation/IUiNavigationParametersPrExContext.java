/*
 * Gathers the nodes the navigation parameters bind to: the current salvo and gain, start and depth
 * numbers, two unit nodes, a DecimalFormat for distances and a TOFD flag.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.uimodel.EnumUnit;
import java.text.DecimalFormat;

/**
 * Contexte des paramètres de navigation : salve courante, gain, départ et profondeur.
 */
public interface IUiNavigationParametersPrExContext {

	RafaleNode getCurrentRafaleNode();

	GainNode getGainNode();

	INumberNode<Double> getDepartNode();

	INumberNode<Double> getProfondeurNode();

	IRONode<EnumUnit> getDistanceUnitNode();

	IRONode<EnumUnit> getEnumUnitNode();

	/**
	 * The distance DecimalFormat is the only INode; the units and the TOFD flag are IRONode.
	 */
	INode<DecimalFormat> getDistanceDFNode();

	IRONode<Boolean> getIsTofdNode();
}
