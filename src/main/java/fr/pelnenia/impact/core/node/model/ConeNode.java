/*
 * Gives typed access to a Cone value's angle and length, each as a double child node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Cone;

public class ConeNode extends APropertyNode<Cone> {

	public ConeNode(IRONode<?> parent, IRONode<?> otherParent, Class<Cone> nodeClass) {
		super(parent, otherParent, nodeClass);
	}
	
	public final DoublePropertyNode getAngleNode() {
		return getDoubleNode("angle");
	}

	public final DoublePropertyNode getLengthNode() {
		return getDoubleNode("length");
	}
}
