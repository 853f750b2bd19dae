package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;

/**
 * Contexte des paramètres de navigation : salve courante, gain, départ et profondeur.
 */
public interface IUiNavigationParametersPrExContext {

	RafaleNode getCurrentRafaleNode();

	GainNode getGainNode();

	INumberNode<Double> getDepartNode();

	INumberNode<Double> getProfondeurNode();
}
