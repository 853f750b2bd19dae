/*
 * Holds an EnumAxeCodeur value as a property node, forwarding parent, initial parent and value
 * class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAxeCodeur;

public class EnumAxeCodeurNode extends APropertyNode<EnumAxeCodeur> {

	/**
	 * Constructor
	 */
	public EnumAxeCodeurNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumAxeCodeur> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
