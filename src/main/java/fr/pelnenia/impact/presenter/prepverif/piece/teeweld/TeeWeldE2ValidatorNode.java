/*
 * Validator node on the parametric piece that checks E2 together with the tee weld as a whole.
 * With both geometry and weld present, it requires a positive E2, both the left and right side
 * checks from TeeWeldTools, and a positive root face computed from the two. It depends on the full
 * piece and weld sets from DependenciesTools.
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

public class TeeWeldE2ValidatorNode extends AValidatorNode<PieceParametrique> {

    private final PieceTeeWeldNode pieceTeeWeldNode;
    private final TeeWeldNode teeWeldNode;

    public TeeWeldE2ValidatorNode(final PieceParametriqueNode node) {
        super(node);
        this.pieceTeeWeldNode = node.getGeometrieNode().getPieceTeeWeldNode();
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        addDependencies(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
        addDependencies(DependenciesTools.getTeeWeldDependencies(teeWeldNode));
    }

    @Override
    public boolean verify(PieceParametrique value) {
        PieceTeeWeld pieceTeeWeld = pieceTeeWeldNode.getValue();
        if (pieceTeeWeld == null) {
            return true;
        }

        TeeWeld teeWeld = teeWeldNode.getValue();
        if (teeWeld == null) {
            return true;
        }

        double e2 = pieceTeeWeld.getE2();
        // The root face is always computed, even if a check before it fails. A root face of
        // exactly 0 fails just as a negative one does.
        double rootFace = TeeWeldTools.computeTeeWeldRootFace(pieceTeeWeldNode.getValue(), teeWeld);
        // The && chain stops at the first failing test, so the side checks run only when e2 > 0.
        return e2 > 0 && TeeWeldTools.verifyLeftSide(pieceTeeWeld, teeWeld) && TeeWeldTools.verifyRightSide(pieceTeeWeld, teeWeld) && rootFace > 0;
    }
}
