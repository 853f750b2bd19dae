/*
 * Validator node for the first back strip height of a tee weld, checked against the piece geometry
 * and the first chamfer. verify treats a missing piece, weld or first back strip as valid.
 * Otherwise it returns true only when all three geometric tests pass.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class BackStripH1ValidatorNode extends AValidatorNode<TeeWeld> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public BackStripH1ValidatorNode(final PieceParametriqueNode node) {
        super(node.getWeldNode().getTeeWeldNode());
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
        addDependency(teeWeldNode.getTeeWeldChamfer1Node());
        addDependency(teeWeldNode.getHC1Node());
        addDependency(teeWeldNode.getBackStrip1Node());
        addDependency(teeWeldNode.getBackStrip1Node().getHNode());
        addDependency(pieceTeeWeldNode.getAngleNode());
        addDependency(pieceTeeWeldNode.getL4Node());
    }

    @Override
    public boolean verify(final TeeWeld teeWeld) {
        if (pieceTeeWeldNode.getValue() == null) {
            return true;
        }
        if (teeWeldNode.getValue() == null) {
            return true;
        }
        // Without a first back strip there is no height or length to read.
        if (teeWeldNode.getBackStrip1Node().getValue() == null) {
            return true;
        }
        double h1 = teeWeldNode.getBackStrip1Node().getHNode().getValue();
        double length = teeWeldNode.getBackStrip1Node().getLNode().getValue();
        boolean isTc1 = teeWeldNode.getTeeWeldChamfer1Node().getValue() != null;
        // The strip's angle in degrees comes from its height over its length; h1 = 5 and length =
        // 5 give 45.
        double backStripAngle1 = Math.toDegrees(Math.atan(h1 / length));
        // Without a first chamfer, HC1 and A1 count as 0 in the true HC computation.
        double hc1 = isTc1 ? teeWeldNode.getHC1Node().getValue() : 0;
        double a1 = isTc1 ? teeWeldNode.getA1Node().getValue() : 0;
        double weldAngle = pieceTeeWeldNode.getAngleNode().getValue();
        // The strip height must stay strictly below L4 times sin(180 - weldAngle). For weldAngle =
        // 90 that is L4 itself, so L4 = 20 rejects h1 = 20.
        boolean legsFitPiece = pieceTeeWeldNode.getL4Node().getValue() * Math.sin(Math.toRadians(180 - weldAngle)) > h1;
        // The result of TeeWeldTools.computeTrueHc for the angle, A1 and HC1 may equal h1 but not
        // exceed it.
        boolean legsFitBackStrip = TeeWeldTools.computeTrueHc(weldAngle, a1, hc1) <= h1;
        // The strip angle must be strictly below the weld angle; 45 passes with weldAngle = 90.
        boolean teFitEachOther = backStripAngle1 < weldAngle;
        return legsFitPiece && legsFitBackStrip && teFitEachOther;
    }
}
