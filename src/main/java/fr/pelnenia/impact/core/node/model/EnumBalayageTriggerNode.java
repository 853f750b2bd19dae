/*
 * Holds an EnumBalayageTrigger value as a property node; the constructor only forwards parent,
 * initial parent and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumBalayageTrigger;

public class EnumBalayageTriggerNode extends APropertyNode<EnumBalayageTrigger> {

	// ================
	// = Constructors =
	// ================

	public EnumBalayageTriggerNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumBalayageTrigger> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
