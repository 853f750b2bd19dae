/*
 * Property node for a ProfondeurBE record, exposing its profondeur value as a double property node
 * fetched by name through the inherited getDoubleNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ProfondeurBE;

public class ProfondeurBENode extends APropertyNode<ProfondeurBE>
{
	public ProfondeurBENode(IRONode<?> parentNode, IRONode<?> otherNode, Class<ProfondeurBE> propertyType)
	{
		super(parentNode, otherNode, propertyType);
	}

	public final DoublePropertyNode getProfondeurNode()
	{
		return getDoubleNode("profondeur");
	}

}
