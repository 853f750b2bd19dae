package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.GainNode;

/**
 * Noeuds des paramètres de navigation d'une étape: gain, départ et profondeur de la fenêtre, PRF.
 */
public interface INavigationParameterNodes {

	GainNode getGainNode();

	/**
	 * This is the start of the window; getProfondeurNode gives its depth.
	 */
	INumberNode<Double> getDepartNode();

	INumberNode<Double> getProfondeurNode();

	INumberNode<Double> getPRFNode();
}
