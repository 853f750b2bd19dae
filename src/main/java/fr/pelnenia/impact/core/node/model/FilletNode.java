/*
 * Property node for a Fillet value exposing its inner and outer radius as double nodes. Each node
 * is looked up by property name through the inherited getter and cast to DoublePropertyNode.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.Fillet;

public class FilletNode extends APropertyNode<Fillet>
{
	public FilletNode(final IRONode<?> parent, final IRONode<?> root, final Class<Fillet> clazz) 
	{
		super(parent, root, clazz);
	}
	
	public final DoublePropertyNode getInnerRadiusNode()
	{
		return (DoublePropertyNode)getDoubleNode("innerRadius");
	}
	
	public final DoublePropertyNode getOuterRadiusNode()
	{
		return (DoublePropertyNode)getDoubleNode("outerRadius");
	}
}
