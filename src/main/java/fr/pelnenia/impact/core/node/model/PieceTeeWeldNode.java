/*
 * Wraps a PieceTeeWeld model object and exposes its seven numeric dimensions (l1 to l4, angle, e1
 * and e2) as double property nodes. Each one is resolved by passing its attribute name to the
 * inherited getDoubleNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;

public class PieceTeeWeldNode extends APropertyNode<PieceTeeWeld> {	
	
	/**
	 * Each key is the name the matching getter passes to getDoubleNode, so changing a key here
	 * changes which model attribute that getter reads.
	 */
	private static final String L_1 = "l1";
	private static final String L_2 = "l2";
	private static final String L_3 = "l3";
	private static final String L_4 = "l4";
	private static final String ANGLE = "angle";
	private static final String E_1 = "e1"; 
	private static final String E_2 = "e2";

	public PieceTeeWeldNode(final IRONode<?> parent, final IRONode<?> origin, final Class<PieceTeeWeld> clazz) {
		super(parent, origin, clazz);

	}

	public final DoublePropertyNode getL1Node() {
		return this.getDoubleNode(L_1);
	}
	
	public final DoublePropertyNode getL2Node() {
		return this.getDoubleNode(L_2);
	}
	
	public final DoublePropertyNode getL3Node() {
		return this.getDoubleNode(L_3);
	}
	
	public final DoublePropertyNode getL4Node() {
		return this.getDoubleNode(L_4);
	}
	
	public final DoublePropertyNode getAngleNode() {
		return this.getDoubleNode(ANGLE);
	}
	
	public final DoublePropertyNode getE1Node() {
		return this.getDoubleNode(E_1);
	}
	
	public final DoublePropertyNode getE2Node() {
		return this.getDoubleNode(E_2);
	}

}
