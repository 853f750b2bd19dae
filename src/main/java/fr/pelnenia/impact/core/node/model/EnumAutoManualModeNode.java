/*
 * Holds an EnumAutoManualMode value as a property node; the constructor only forwards parent,
 * initial parent and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAutoManualMode;

public class EnumAutoManualModeNode extends APropertyNode<EnumAutoManualMode> {

	// ================
	// = Constructors =
	// ================

	public EnumAutoManualModeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumAutoManualMode> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
