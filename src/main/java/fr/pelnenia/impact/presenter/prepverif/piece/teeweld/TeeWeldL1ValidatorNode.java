/*
 * Checks that a tee-weld piece has a strictly positive L1 and that the weld fits the piece on both
 * sides, as judged by TeeWeldTools.verifyLeftSide and verifyRightSide. The full piece and weld
 * dependency sets from DependenciesTools are registered, since both side checks receive the whole
 * piece and weld objects.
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

public class TeeWeldL1ValidatorNode extends AValidatorNode<PieceParametrique> {
	private final PieceTeeWeldNode pieceTeeWeldNode;
	private final TeeWeldNode teeWeldNode;

	public TeeWeldL1ValidatorNode(final PieceParametriqueNode node) {
		super(node);
		this.pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
		this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
		this.addDependencies(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
		this.addDependencies(DependenciesTools.getTeeWeldDependencies(teeWeldNode));
	}

	@Override
	public boolean verify(final PieceParametrique t) {
		final PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
		// Either value missing means there is nothing to validate yet, so the check passes.
		if (pieceTeeWeld == null) {
			return true;
		}
		final TeeWeld teeWeld = teeWeldNode.getValue();
		if (teeWeld == null) {
			return true;
		}
		// An L1 of exactly 0 fails. The side checks run only when L1 is positive, because && stops
		// at the first false.
		return pieceTeeWeld.getL1() > 0.00d && TeeWeldTools.verifyLeftSide(pieceTeeWeld, teeWeld) && TeeWeldTools.verifyRightSide(pieceTeeWeld, teeWeld);
	}
}
