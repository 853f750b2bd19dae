/*
 * Exposes the two double fields of a TeeWeldChamfer model object, hc and a, as DoublePropertyNode
 * children looked up by property name. TeeWeldNode reaches these through its two chamfer children.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.TeeWeldChamfer;

/**
 *	Concrete model node class for TeeWeldChamfer type data.
 */
public class TeeWeldChamferNode
	extends APropertyNode<TeeWeldChamfer>
{

	public TeeWeldChamferNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<TeeWeldChamfer> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}


	public final DoublePropertyNode getHCNode() {
		return (DoublePropertyNode) getDoubleNode("hc");
	}
	public final DoublePropertyNode getANode() {
		return (DoublePropertyNode) getDoubleNode("a");
	}

}
