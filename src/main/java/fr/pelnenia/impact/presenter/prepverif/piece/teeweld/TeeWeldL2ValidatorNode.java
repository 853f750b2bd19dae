/*
 * Checks that a tee-weld piece has an L2 of at least 0.01 and that the weld fits the piece on both
 * sides, through TeeWeldTools.verifyLeftSide and verifyRightSide. The piece and weld nodes come
 * from the parametric piece node, and their full dependency sets are registered.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class TeeWeldL2ValidatorNode extends AValidatorNode<PieceParametrique> {
	private final PieceTeeWeldNode pieceTeeWeldNode;
	private final TeeWeldNode teeWeldNode;

	public TeeWeldL2ValidatorNode(final PieceParametriqueNode node) {
		super(node);
		pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
		teeWeldNode = node.getWeldNode().getTeeWeldNode();
		this.addDependencies(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
		this.addDependencies(DependenciesTools.getTeeWeldDependencies(teeWeldNode));
	}

	@Override
	public boolean verify(final PieceParametrique t) {
		final PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
		// A missing piece or weld passes the check.
		if (pieceTeeWeld == null) {
			return true;
		}
		final TeeWeld teeWeld = teeWeldNode.getValue();
		if (teeWeld == null) {
			return true;
		}
		// L2 must reach 0.01, so 0.005 fails even though it is positive. The side checks are
		// skipped once that test fails.
		return pieceTeeWeld.getL2() >= 0.01d && TeeWeldTools.verifyLeftSide(pieceTeeWeld, teeWeld) && TeeWeldTools.verifyRightSide(pieceTeeWeld, teeWeld);
	}
}
