/*
 * Declares a node over a Gain bean that exposes three Double number nodes for its gain values.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.uimodel.Gain;

public interface IGainNode extends INode<Gain> {

	INumberNode<Double> getGainAnaElementaireNode();
	INumberNode<Double> getGainNumSommeNode();
	INumberNode<Double> getGainNumAjustementNode();

}
