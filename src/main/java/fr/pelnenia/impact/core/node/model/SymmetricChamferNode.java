/*
 * Node for a SymmetricChamfer model, or a subtype of it as T, adding typed access to its
 * not-straight and straight chamfer children, both looked up by model class. The chamfer data
 * nodes it reports come from the not-straight child only.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.uimodel.ChamferNotStraight;
import fr.pelnenia.impact.uimodel.ChamferStraight;
import fr.pelnenia.impact.uimodel.SymmetricChamfer;

import java.util.ArrayList;
import java.util.List;

/**
 *	Concrete model node class for SymmetricChamfer type data.
 */
public class SymmetricChamferNode<T extends SymmetricChamfer>
	extends ChamferNode<T>
{

	public SymmetricChamferNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<T> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	public final ChamferNotStraightNode<ChamferNotStraight> getChamferNotStraightNode() {return (ChamferNotStraightNode<ChamferNotStraight>)getChildNode(ChamferNotStraight.class);}
	public final ChamferStraightNode getChamferStraightNode(){return (ChamferStraightNode)getChildNode(ChamferStraight.class);}

	@Override
	public List<INode<?>> getAllDataChamferNodes() {
		// A new ArrayList is filled on every call, so adding to or removing from the returned list
		// leaves the child node's own list unchanged.
		List<INode<?>> allDataChamferNodes = new ArrayList<>();
		allDataChamferNodes.addAll(getChamferNotStraightNode().getAllDataChamferNodes());
		return allDataChamferNodes;
	}

}
