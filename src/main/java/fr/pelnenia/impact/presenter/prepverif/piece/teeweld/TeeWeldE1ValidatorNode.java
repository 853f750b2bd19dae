/*
 * Validator node on the parametric piece that accepts E1 only when it is strictly positive, and
 * accepts any piece without tee-weld geometry. E1 is the only registered dependency.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;

public class TeeWeldE1ValidatorNode extends AValidatorNode<PieceParametrique> {

    private final PieceTeeWeldNode pieceTeeWeldNode;

    public TeeWeldE1ValidatorNode(final PieceParametriqueNode node) {
        super(node);
        this.pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
        addDependency(pieceTeeWeldNode.getE1Node());
    }

    @Override
    public boolean verify(PieceParametrique value) {
        PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
        if (pieceTeeWeld == null) {
            return true;
        }

        // Zero fails: E1 = 0 is rejected and E1 = 0.5 is accepted.
        return pieceTeeWeld.getE1() > 0;
    }
}
