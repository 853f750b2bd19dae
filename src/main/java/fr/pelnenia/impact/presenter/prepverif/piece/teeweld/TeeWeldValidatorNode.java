/*
 * Runs the overall tee-weld check for a parametric piece. It combines the Boolean results of two
 * multi-validators, one for the piece geometry and one for the weld, with a final data-model check
 * that also uses the piece's material. Its dependencies come from ImpactDataModelServices and
 * include the material node, which the final check reads.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.ImpactDataModelCivaUT;
import fr.pelnenia.impact.core.ImpactDataModelServices;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.TeeWeld;

public class TeeWeldValidatorNode extends AValidatorNode<PieceParametrique> {
	private final PieceTeeWeldNode pieceTeeWeldNode;
	private final TeeWeldNode teeWeldNode;
	/**
	 * Its value is cast to Boolean and read as the combined result of the weld checks.
	 */
	private final IMultiValidatorNode teeWeldValidatorNode;
	private final IMultiValidatorNode pieceTeeWeldValidatorNode;

	public TeeWeldValidatorNode(final PieceParametriqueNode node, final IMultiValidatorNode teeWeldValidatorNode,
			final IMultiValidatorNode pieceTeeWeldValidatorNode) {
		super(node);
		pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
		teeWeldNode = node.getWeldNode().getTeeWeldNode();
		this.pieceTeeWeldValidatorNode = pieceTeeWeldValidatorNode;
		this.teeWeldValidatorNode = teeWeldValidatorNode;
		this.addDependencies(ImpactDataModelServices.getDataPieceTeeWeldDependencies(pieceTeeWeldNode, teeWeldNode, node.getMateriauNode()));
	}

	@Override
	public boolean verify(final PieceParametrique parametrique) {
		final PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
		// A missing piece or weld passes without consulting either multi-validator.
		if (pieceTeeWeld == null) {
			return true;
		}
		final TeeWeld teeWeld = teeWeldNode.getValue();
		if (teeWeld == null) {
			return true;
		}
		// A failing sub-validator fails the whole check before the data-model check runs. The
		// piece-geometry validator is consulted first.
		if (!(Boolean) pieceTeeWeldValidatorNode.getValue()) {
			return false;
		}
		if (!(Boolean) teeWeldValidatorNode.getValue()) {
			return false;
		}
		// This is reached only when both sub-validators report true.
		return ImpactDataModelCivaUT.verifyTeeWeld(pieceTeeWeld, teeWeld, parametrique.getMateriau());
	}
}
