/*
 * Specializes the Cao2D5 node for plane elements by adding an integer direction property and a
 * double dimExtrusion property, both fetched by name; the min, max and size nodes come from the
 * parent class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;

public class Cao2D5PlaneNode extends Cao2D5Node<Cao2D5Plane>
{
	public Cao2D5PlaneNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<Cao2D5Plane> clazz) {
		super(parentNode, dataNode, clazz);
	}

	public IntegerPropertyNode getDirectionNode()
	{
		return getIntegerNode("direction");
	}
	
	public DoublePropertyNode getDimExtrusionNode()
	{
		return getDoubleNode("dimExtrusion");
	}
}
