/*
 * Property node holding an EnumTypeSynchronisation value; it adds no behaviour and only passes
 * parent, root and value class to APropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;

public class EnumTypeSynchronisationNode extends APropertyNode<EnumTypeSynchronisation>
{
	public EnumTypeSynchronisationNode(final IRONode<?> parent, final IRONode<?> root, final Class<EnumTypeSynchronisation> clazz) 
	{
		super(parent, root, clazz);
	}
}
