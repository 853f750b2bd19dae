/*
 * Derives the transducer's element count from its value through ImpactTools.computeNbElements. The
 * constructor registers the decoupage node and its linear, matrix and mono sub-nodes as
 * dependencies.
 */
package fr.pelnenia.impact.utils;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Compute the elements count of the transducer, 0 if no probe is defined
 */
public class ChannelCountNode extends AComputeNode<Integer> {

	private final TransducerNode tranducerNode;

	public ChannelCountNode(final TransducerNode tranducerNode) {
		super(Integer.class);
		this.tranducerNode = tranducerNode;

		// The decoupage node is listed along with the element-count leaves below it; the matrix
		// case needs both the width and length counts, while the linear case has a single count.
		this.addDependency(this.tranducerNode.getSondeNode().getDecoupageNode());
		this.addDependency(this.tranducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode());
		this.addDependency(this.tranducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLargeurNode());
		this.addDependency(this.tranducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode().getNbEltLongueurNode());
		this.addDependency(this.tranducerNode.getSondeNode().getDecoupageNode().getDecMonoNode());
	}

	@Override
	public Integer computePropertyValue() {
		// Return 0 if no probe is defined
		if (this.tranducerNode.getValue() == null)
			return 0;

		// The null check above means this call only ever receives a defined transducer value.
		return ImpactTools.computeNbElements(this.tranducerNode.getValue());
	}

}
