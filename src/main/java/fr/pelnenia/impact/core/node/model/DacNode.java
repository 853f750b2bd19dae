/*
 * Exposes a Dac value's curves as a list node whose elements are Curve values.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.Dac;

public class DacNode extends APropertyNode<Dac> {

	public DacNode(IRONode<?> parent, IRONode<?> otherParent, Class<Dac> nodeClass) {
		super(parent, otherParent, nodeClass);
	}

	public final ListPropertyNode<Curve> getCurvesNode() {
		// Uses the property name "curve" in the singular, even though the getter and the result
		// type are plural.
		return getChildListNode("curve", Curve.class);
	}	
}
