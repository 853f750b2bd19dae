/*
 * Exposes a SoftSpecimen model object as two child nodes: its Piece, through a PieceNode typed on
 * Piece, and an integer colour. Both getters are final and cast what the base class returns for
 * the named property.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.SoftSpecimen;

/**
 *	Concrete model node class for SoftSpecimen type data.
 */
public class SoftSpecimenNode
	extends APropertyNode<SoftSpecimen>
{
	public SoftSpecimenNode(IRONode<?> poseNode, IRONode<?> computationNode, Class<SoftSpecimen> nodeElementType) {
		super(poseNode, computationNode, nodeElementType);
	}

	public final PieceNode<Piece> getPieceNode() {
		return (PieceNode<Piece>) getChildNode("piece", Piece.class);
	}
	public final IntegerPropertyNode getColorNode() {
		return (IntegerPropertyNode) getIntegerNode("color");
	}

}
