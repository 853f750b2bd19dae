package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;

/**
 * Gains de la navigation en relecture: gain analogique, somme des gains numériques et gain
 * d'ajustement de la trame courante; le gain de référence est le gain analogique plus la somme
 * des gains numériques.
 */
public class NavigationContext {

	private final INode<Double> gainAnaNode = NodeFactory.getInstance().createExternalNode(Double.class, null, true);

	private final INode<Double> gainNumSommeNode = NodeFactory.getInstance().createExternalNode(Double.class, null, true);

	private final INode<Double> gainAjustementNode = NodeFactory.getInstance().createExternalNode(Double.class, null, true);

	/**
	 * Only the analog gain and the digital sum take part; the adjustment gain does not. Example:
	 * 20 + 6 gives 26; null if either is missing.
	 */
	private final INode<Double> gainRefNode = new AComputeNode<Double>(Double.class, gainAnaNode, gainNumSommeNode) {

		@Override
		public Double computePropertyValue() {
			Double gainAna = gainAnaNode.getValue();
			Double gainNumSomme = gainNumSommeNode.getValue();
			if (gainAna == null || gainNumSomme == null) {
				return null;
			}
			return gainAna + gainNumSomme;
		}
	};

	public INode<Double> getGainAnaNode() {
		return gainAnaNode;
	}

	public INode<Double> getGainNumSommeNode() {
		return gainNumSommeNode;
	}

	public INode<Double> getGainAjustementNode() {
		return gainAjustementNode;
	}

	public INode<Double> getGainRefNode() {
		return gainRefNode;
	}
}
