/*
 * Property node holding an EnumTypeTest value; it passes parent, root and value class straight to
 * APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeTest;

public class EnumTypeTestNode extends APropertyNode<EnumTypeTest>
{
	public EnumTypeTestNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumTypeTest> clazz) 
	{
		super(parent, root, clazz);
	}
}
