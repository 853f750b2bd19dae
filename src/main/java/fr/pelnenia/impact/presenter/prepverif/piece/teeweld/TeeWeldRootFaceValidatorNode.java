/*
 * Validates a tee weld by requiring the root face that TeeWeldTools computes from the piece and
 * the weld to be strictly positive. The piece node with its angle and E2 nodes, and the weld's A1,
 * A2, HC1 and HC2 nodes, are registered as dependencies.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class TeeWeldRootFaceValidatorNode extends AValidatorNode<TeeWeld> {
	private final PieceTeeWeldNode pieceTeeWeldNode;
	private final TeeWeldNode teeWeldNode;

	public TeeWeldRootFaceValidatorNode(final PieceParametriqueNode node) {
		super(node.getWeldNode().getTeeWeldNode());
		this.pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
		this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
		this.addDependency(pieceTeeWeldNode);
		this.addDependency(pieceTeeWeldNode.getAngleNode());
		this.addDependency(pieceTeeWeldNode.getE2Node());
		this.addDependency(teeWeldNode.getA1Node());
		this.addDependency(teeWeldNode.getA2Node());
		this.addDependency(teeWeldNode.getHC1Node());
		this.addDependency(teeWeldNode.getHC2Node());
	}

	@Override
	public boolean verify(final TeeWeld t) {
		// A missing weld or piece passes the check.
		if (teeWeldNode.getValue() == null) {
			return true;
		}
		if (pieceTeeWeldNode.getValue() == null) {
			return true;
		}
		// The weld argument t, not the node value checked above, feeds the computation. A root
		// face of exactly 0 fails.
		return TeeWeldTools.computeTeeWeldRootFace(pieceTeeWeldNode.getValue(), t) > 0.0d;
	}

}
