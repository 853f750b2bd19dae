/*
 * Property node holding an EnumUnit value; it forwards parent, root and value class to
 * APropertyNode unchanged.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class EnumUnitNode extends APropertyNode<EnumUnit>
{
	public EnumUnitNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumUnit> clazz) 
	{
		super(parent, root, clazz);
	}
}
