/*
 * Exposes the properties of a Cao2D5 model object as typed property nodes looked up by name, and
 * adds a derived size node for each axis. A size node is built on first request by
 * buildDistanceNode from the matching min and max nodes, passed through addToInternal, and kept in
 * a field so later calls return that same node. The plane and cylinder child nodes are fetched by
 * their model class.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.StringPropertyNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Cao2D5Cyl;
import fr.pelnenia.impact.uimodel.Cao2D5Plane;
import fr.pelnenia.impact.util.ImpactReferenceTools;

public class Cao2D5Node<T extends Cao2D5> extends APropertyNode<T>
{
	/**
	 * Lazily built size nodes, one per axis; each stays null until its getter first runs.
	 */
	private IRONode<Double> sizeXNode;
	private IRONode<Double> sizeYNode;
	private IRONode<Double> sizeZNode;
	
	public Cao2D5Node(IRONode<?> parentNode, IRONode<?> dataNode, Class<T> clazz) {
		super(parentNode, dataNode, clazz);
	}

	public StringPropertyNode getDxfContentNode()
	{
		return getStringNode("dxfContent");
	}
	
	public DoublePropertyNode getMinXNode()
	{
		return getDoubleNode("minX");
	}
	
	public DoublePropertyNode getMaxXNode()
	{
		return getDoubleNode("maxX");
	}

	public DoublePropertyNode getMinYNode()
	{
		return getDoubleNode("minY");
	}
	
	public DoublePropertyNode getMaxYNode()
	{
		return getDoubleNode("maxY");
	}	
	
	public DoublePropertyNode getMinZNode()
	{
		return getDoubleNode("minZ");
	}
	
	public DoublePropertyNode getMaxZNode()
	{
		return getDoubleNode("maxZ");
	}
	
	public IRONode<Double> getSizeXNode()
	{
		// The node is built only once; later calls reuse the cached node instead of creating
		// another compute node over the same min and max.
		if (sizeXNode==null)
			sizeXNode = addToInternal(buildDistanceNode(getMinXNode(), getMaxXNode())); 
		return sizeXNode;
	}
	
	public IRONode<Double> getSizeYNode()
	{
		if (sizeYNode==null)
			sizeYNode = addToInternal(buildDistanceNode(getMinYNode(), getMaxYNode())); 
		return sizeYNode;
	}
	
	public IRONode<Double> getSizeZNode()
	{
		if (sizeZNode==null)
			sizeZNode = addToInternal(buildDistanceNode(getMinZNode(), getMaxZNode())); 
		return sizeZNode;
	}
	
	public Cao2D5PlaneNode getCao2D5PlaneNode() {
		return getChildNode(Cao2D5Plane.class);
	}

	public Cao2D5CylNode getCao2D5CylNode() {
		return getChildNode(Cao2D5Cyl.class);
	}
	
	/**
	 * Builds a compute node that depends on both inputs and yields
	 * ImpactReferenceTools.computeDistance of their values, or null while either value is null.
	 */
	public static IRONode<Double> buildDistanceNode(final IRONode<Double> startNode, final IRONode<Double> endNode)
	{
		return new AComputeNode<Double>(Double.class, startNode, endNode) 
		{
			@Override
			public Double computePropertyValue() 
			{
				Double result = null;
				Double endValue = endNode.getValue();
				Double startValue = startNode.getValue();
				// Both values must be present: for example, start 2.0 with end null gives null,
				// while two non-null values go to computeDistance with the start value first.
				if (startValue!=null && endValue!=null)
					result = ImpactReferenceTools.computeDistance(startValue, endValue);
				return result;
			}
		};		
	}
}
