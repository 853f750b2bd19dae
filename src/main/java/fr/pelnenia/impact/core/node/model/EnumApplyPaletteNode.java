/*
 * Holds an EnumApplyPalette value as a property node; the constructor only forwards parent,
 * initial parent and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumApplyPalette;

public class EnumApplyPaletteNode extends APropertyNode<EnumApplyPalette> {

	// ================
	// = Constructors =
	// ================

	public EnumApplyPaletteNode(IRONode<?> iParentNode, IRONode<?> iInitParentNode, Class<EnumApplyPalette> iClazz) {
		super(iParentNode, iInitParentNode, iClazz);
	}

}
