/*
 * Property node holding an EnumTypeTestConv value; it adds no behaviour of its own beyond what
 * APropertyNode provides.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeTestConv;

public class EnumTypeTestConvNode extends APropertyNode<EnumTypeTestConv>
{
	public EnumTypeTestConvNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumTypeTestConv> clazz) 
	{
		super(parent, root, clazz);
	}
}
