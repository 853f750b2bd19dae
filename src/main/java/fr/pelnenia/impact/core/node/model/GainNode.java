/*
 * Property node over a Gain model object that implements IGainNode by returning three double child
 * nodes, each looked up by its property name through getDoubleNode from the parent class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Gain;

public class GainNode extends APropertyNode<Gain> implements IGainNode  {

	public GainNode(final IRONode<?> parent, 
			final IRONode<?> owner, 
			final Class<Gain> clazz) {

		super(parent, owner, clazz);
	}

	@Override
	public DoublePropertyNode getGainAnaElementaireNode() {
		return getDoubleNode("gainAnaElementaire");
	}

	@Override
	public DoublePropertyNode getGainNumSommeNode() {
		return getDoubleNode("gainNumSomme");
	}

	@Override
	public DoublePropertyNode getGainNumAjustementNode() {
		return getDoubleNode("gainNumAjustement");
	}
}
