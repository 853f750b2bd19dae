/*
 * Binds an ElementarySweep value into the node tree with no accessors of its own, relying entirely
 * on inherited property node behaviour.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ElementarySweep;

public class ElementarySweepNode extends APropertyNode<ElementarySweep>{

	// ================
	// = Constructors =
	// ================

	public ElementarySweepNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<ElementarySweep> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
