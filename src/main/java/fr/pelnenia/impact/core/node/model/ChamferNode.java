/*
 * Acts as the root chamfer node, exposing the spacing and heel width properties and the asymmetric
 * and symmetric child nodes found by model class. Its data chamfer list gathers its own two nodes,
 * followed by each child's list. Unlike the subclasses, it builds that list once and caches it.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.AsymmetricChamfer;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;

import java.util.ArrayList;
import java.util.List;

public class ChamferNode<T extends Chamfer> extends APropertyNode<T>
{
	/**
	 * Cached result of getAllDataChamferNodes; null until the first call.
	 */
	private List<INode<?>> allDataNodes;
	
	public ChamferNode(IRONode<?> parentNode, IRONode<?> dataNode, Class<T> clazz) 
	{
		super(parentNode, dataNode, clazz);
	}

	public AsymmetricChamferNode<AsymmetricChamfer> getAsymmetricChamferNode() {
		return getChildNode(AsymmetricChamfer.class);
	}

	public SymmetricChamferNode<SymmetricChamfer> getSymmetricChamferNode() {
		return getChildNode(SymmetricChamfer.class);
	}

	public List<INode<?>> getAllDataChamferNodes()
	{
		// The list is built on the first call only. Later calls return this same list instance, so
		// anything a caller adds to or removes from it is seen by every later caller.
		if (allDataNodes==null)
		{
			allDataNodes = new ArrayList<>();
			// The order is spacing, heel width, then the asymmetric child list, then the symmetric
			// child list.
			allDataNodes.add(getSpacingNode());
			allDataNodes.add(getHeelWidthNode());
			allDataNodes.addAll(getAsymmetricChamferNode().getAllDataChamferNodes());
			allDataNodes.addAll(getSymmetricChamferNode().getAllDataChamferNodes());
		}
		return allDataNodes;		
	}
	
	//Attribut Chamfer
	public DoublePropertyNode getHeelWidthNode()
	{
		return getDoubleNode("heelWidth");
	}
		
	public DoublePropertyNode getSpacingNode()
	{
		return getDoubleNode("spacing");
	}
}
