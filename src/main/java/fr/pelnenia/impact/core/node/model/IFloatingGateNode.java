package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.uimodel.FloatingGate;

/**
 * Porte flottante: activation et niveaux minimum et maximum (dB).
 */
public interface IFloatingGateNode extends INode<FloatingGate> {

	/**
	 * Activation turns the floating gate on or off; the dB levels are separate nodes.
	 */
	INode<Boolean> getActivationNode();

	INumberNode<Double> getLeveldBMinNode();

	INumberNode<Double> getLeveldBMaxNode();
}
