/*
 * Validates a tee weld against the piece geometry on its second chamfer side. The check passes
 * while the piece, the weld or the weld's second back strip is unset. Otherwise it requires three
 * things: L4 must exceed HC2, E must stay within the limit TeeWeldTools derives from the weld, and
 * the true HC computed from angle, A2 and HC2 must stay below the second back strip's H.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class TeeWeldHC2ValidatorNode extends AValidatorNode<TeeWeld> {
	private final TeeWeldNode teeWeldNode;
	private final PieceTeeWeldNode pieceTeeWeldNode;

	public TeeWeldHC2ValidatorNode(final PieceParametriqueNode node) {
		super(node.getWeldNode().getTeeWeldNode());
		this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
		this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
		this.addDependency(teeWeldNode.getENode());
		this.addDependency(teeWeldNode.getHC2Node());
		this.addDependency(teeWeldNode.getBackStrip2Node());
		this.addDependency(teeWeldNode.getBackStrip2Node().getHNode());
		this.addDependency(pieceTeeWeldNode.getAngleNode());
		this.addDependency(pieceTeeWeldNode.getL4Node());
	}

	@Override
	public boolean verify(final TeeWeld weld) {
		// A missing piece, weld or back strip 2 counts as valid, so nothing is flagged until there
		// is data to compare.
		if (pieceTeeWeldNode.getValue() == null) {
			return true;
		}
		if (teeWeldNode.getValue() == null || teeWeldNode.getBackStrip2Node().getValue() == null) {
			return true;
		}
		final double h = teeWeldNode.getBackStrip2Node().getHNode().getValue().doubleValue();
		// Without a second chamfer, hc2 and a2 are taken as 0, so the first test reduces to L4 > 0
		// and the true HC is computed from zeros.
		final boolean hasChamfer2 = teeWeldNode.getTeeWeldChamfer2Node().getValue() != null;
		final double hc2 = hasChamfer2 ? teeWeldNode.getHC2Node().getValue().doubleValue() : 0.0d;
		final double a2 = hasChamfer2 ? teeWeldNode.getA2Node().getValue().doubleValue() : 0.0d;
		final double angle = pieceTeeWeldNode.getAngleNode().getValue().doubleValue();
		final double e = teeWeldNode.getENode().getValue().doubleValue();
		// The first and last tests are strict: L4 = 5 with hc2 = 5 fails, as does a true HC equal
		// to h. E may equal its maximum.
		return pieceTeeWeldNode.getL4Node().getValue().doubleValue() > hc2
				&& e <= TeeWeldTools.getMaxE(teeWeldNode.getValue())
				&& (TeeWeldTools.computeTrueHc(angle, a2, hc2) < h);
	}
}
