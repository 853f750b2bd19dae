/*
 * Validator node for the second back strip length, delegating to TeeWeldTools.verifyRightSide once
 * piece, weld and second strip are all present. Its dependencies are listed by hand: the second
 * strip and its L, the second chamfer and its HC, and the piece angle, L1, L2 and E2.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class BackStripL2ValidatorNode extends AValidatorNode<TeeWeld> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public BackStripL2ValidatorNode(final PieceParametriqueNode node) {
        super(node.getWeldNode().getTeeWeldNode());
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
        addDependency(teeWeldNode.getBackStrip2Node());
        addDependency(teeWeldNode.getBackStrip2Node().getLNode());
        addDependency(teeWeldNode.getTeeWeldChamfer2Node());
        addDependency(teeWeldNode.getTeeWeldChamfer2Node().getHCNode());
        addDependency(pieceTeeWeldNode.getAngleNode());
        addDependency(pieceTeeWeldNode.getL1Node());
        addDependency(pieceTeeWeldNode.getL2Node());
        addDependency(pieceTeeWeldNode.getE2Node());
    }

    @Override
    public boolean verify(TeeWeld teeWeld) {
        if (pieceTeeWeldNode.getValue() == null) {
            return true;
        }
        if (teeWeldNode.getValue() == null) {
            return true;
        }
        // A missing second strip is accepted without calling the side check.
        if (teeWeldNode.getBackStrip2Node().getValue() == null) {
            return true;
        }
        // As on the left side, the geometry comes from the node while the weld is the teeWeld
        // argument.
        return TeeWeldTools.verifyRightSide(pieceTeeWeldNode.getValue(), teeWeld);
    }
}
