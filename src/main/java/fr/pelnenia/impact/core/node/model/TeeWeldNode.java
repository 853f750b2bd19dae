/*
 * Extends WeldNode with the fields of a TeeWeld: two TeeWeldChamfer children, two BackStrip
 * children, and the doubles e and t. The a and hc getters for sides 1 and 2 hold no state of their
 * own. They forward to the matching chamfer child and return that chamfer's nodes.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.BackStrip;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeldChamfer;

/**
 *	Concrete model node class for TeeWeld type data.
 */
public class TeeWeldNode extends WeldNode<TeeWeld> {

	public TeeWeldNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<TeeWeld> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
    }

	public TeeWeldChamferNode getTeeWeldChamfer1Node() {
		return (TeeWeldChamferNode) getChildNode("teeWeldChamfer1", TeeWeldChamfer.class);
	}
	public TeeWeldChamferNode getTeeWeldChamfer2Node() {
		return (TeeWeldChamferNode) getChildNode("teeWeldChamfer2", TeeWeldChamfer.class);
	}
	/**
	 * Side 1 values come from teeWeldChamfer1 and side 2 values from teeWeldChamfer2. Each of
	 * these getters returns whatever the chamfer child's own getter returns.
	 */
	public DoublePropertyNode getA1Node() {
		return getTeeWeldChamfer1Node().getANode();
	}
	public DoublePropertyNode getA2Node() {
		return getTeeWeldChamfer2Node().getANode();
	}
	public DoublePropertyNode getENode() {
		return (DoublePropertyNode) getDoubleNode("e");
	}
	public DoublePropertyNode getHC1Node() {
		return getTeeWeldChamfer1Node().getHCNode();
	}
	public DoublePropertyNode getHC2Node() {
		return getTeeWeldChamfer2Node().getHCNode();
	}
	public DoublePropertyNode getTNode() {
		return (DoublePropertyNode) getDoubleNode("t");
	}
	public BackStripNode getBackStrip1Node() {
		return (BackStripNode) getChildNode("backStrip1", BackStrip.class);
	}
	public BackStripNode getBackStrip2Node() {
		return (BackStripNode) getChildNode("backStrip2", BackStrip.class);
	}
}
