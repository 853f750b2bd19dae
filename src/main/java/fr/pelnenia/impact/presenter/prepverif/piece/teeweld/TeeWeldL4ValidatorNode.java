/*
 * Checks that the L4 leg of a tee-weld piece, projected through the piece angle, is tall enough to
 * clear both back strips and both chamfers. The check passes while the piece or weld is unset. A
 * missing back strip or chamfer contributes 0, so only the parts that are present constrain the
 * result.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.BackStrip;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;

public class TeeWeldL4ValidatorNode extends AValidatorNode<PieceParametrique> {
	private final PieceTeeWeldNode pieceTeeWeldNode;
	private final TeeWeldNode teeWeldNode;

	public TeeWeldL4ValidatorNode(final PieceParametriqueNode node) {
		super(node);
		pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
		teeWeldNode = node.getWeldNode().getTeeWeldNode();
		this.addDependencies(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
		this.addDependencies(DependenciesTools.getTeeWeldDependencies(teeWeldNode));
	}

	@Override
	public boolean verify(final PieceParametrique parametrique) {
		final PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
		if (pieceTeeWeld == null) {
			return true;
		}
		final TeeWeld teeWeld = teeWeldNode.getValue();
		if (teeWeld == null) {
			return true;
		}
		final double l4 = pieceTeeWeld.getL4();
		final double angle = pieceTeeWeld.getAngle();
		final BackStrip backstrip1 = teeWeld.getBackStrip1();
		final BackStrip backstrip2 = teeWeld.getBackStrip2();
		final double h1 = backstrip1 != null ? backstrip1.getH() : 0.0d;
		final double h2 = backstrip2 != null ? backstrip2.getH() : 0.0d;
		final double hc1 = teeWeld.getTeeWeldChamfer1() != null ? teeWeld.getTeeWeldChamfer1().getHc() : 0.0d;
		final double hc2 = teeWeld.getTeeWeldChamfer2() != null ? teeWeld.getTeeWeldChamfer2().getHc() : 0.0d;
		// sin(180° − angle) equals sin(angle). So l4 = 10 with angle 150 gives 10 × 0.5 = 5, and
		// angle 90 gives l = l4. An angle of 180 gives l = 0, which fails.
		final double l = l4 * Math.sin(Math.toRadians(180.0d - angle));
		// Every comparison is strict: with l = 5, an h1 or hc2 of exactly 5 fails. l must also be
		// positive even when no back strip or chamfer is present.
		return l > 0.0d && l > h1 && l > h2 && l > hc1 && l > hc2;
	}

}
