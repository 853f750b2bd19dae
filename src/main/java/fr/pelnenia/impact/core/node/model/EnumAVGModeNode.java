/*
 * Holds an EnumAVGMode value as a property node, with a constructor that forwards parent, initial
 * parent and value class unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumAVGMode;

public class EnumAVGModeNode extends APropertyNode<EnumAVGMode> {

	// ================
	// = Constructors =
	// ================

	public EnumAVGModeNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumAVGMode> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
