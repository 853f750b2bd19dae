/*
 * Requires the tee-weld piece's L3 to be strictly positive, and passes when no piece is set. Only
 * the L3 node is registered as a dependency.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;

public class TeeWeldL3ValidatorNode extends AValidatorNode<PieceParametrique> {
	private final PieceTeeWeldNode pieceTeeWeldNode;

	public TeeWeldL3ValidatorNode(final PieceParametriqueNode node) {
		super(node);
		this.pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
		this.addDependency(pieceTeeWeldNode.getL3Node());
	}

	@Override
	public boolean verify(final PieceParametrique pieceParametrique) {
		final PieceTeeWeld t = pieceTeeWeldNode.getValue();
		if (t == null) {
			return true;
		}
		// An L3 of 0 or below fails; no threshold above zero applies.
		return t.getL3() > 0.0d;
	}
}
