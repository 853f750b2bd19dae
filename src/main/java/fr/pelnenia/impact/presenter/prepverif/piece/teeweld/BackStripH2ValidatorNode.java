/*
 * Validator node for the second back strip height, mirroring BackStripH1ValidatorNode with the
 * second strip, HC2, A2 and the second chamfer. A missing piece, weld or second strip is accepted.
 * Otherwise all three geometric tests must pass.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class BackStripH2ValidatorNode extends AValidatorNode<TeeWeld> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public BackStripH2ValidatorNode(final PieceParametriqueNode node) {
        super(node.getWeldNode().getTeeWeldNode());
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
        addDependency(teeWeldNode.getHC2Node());
        addDependency(teeWeldNode.getBackStrip2Node());
        addDependency(teeWeldNode.getBackStrip2Node().getHNode());
        addDependency(pieceTeeWeldNode.getAngleNode());
        addDependency(pieceTeeWeldNode.getL4Node());
    }

    @Override
    public boolean verify(TeeWeld teeWeld) {
        if (pieceTeeWeldNode.getValue() == null) {
            return true;
        }
        if (teeWeldNode.getValue() == null) {
            return true;
        }
        if (teeWeldNode.getBackStrip2Node().getValue() == null) {
            return true;
        }

        double h2 = teeWeldNode.getBackStrip2Node().getHNode().getValue();
        double length = teeWeldNode.getBackStrip2Node().getLNode().getValue();
        // Strip angle in degrees; h2 = 3 with length = 3 gives 45.
        double backStripAngle2 = Math.toDegrees(Math.atan(h2 / length));
        // Whether the second chamfer is present decides if HC2 and A2 are used or taken as 0.
        boolean isTc2 = teeWeldNode.getTeeWeldChamfer2Node().getValue() != null;
        double hc2 = isTc2 ? teeWeldNode.getHC2Node().getValue() : 0;
        double a2 = isTc2 ? teeWeldNode.getA2Node().getValue() : 0;
        double weldAngle = pieceTeeWeldNode.getAngleNode().getValue();
        // This is the same piece-fit test as for the first strip: h2 must stay under L4 times
        // sin(180 - weldAngle).
        boolean legsFitPiece = pieceTeeWeldNode.getL4Node().getValue() * Math.sin(Math.toRadians(180 - weldAngle)) > h2;
        boolean legsFitBackStrip = TeeWeldTools.computeTrueHc(weldAngle, a2, hc2) <= h2;
        // Here the strip angle is tested against the supplement of the weld angle. With weldAngle
        // = 120 it must stay below 60, so 45 passes and 60 fails.
        boolean teFitEachOther = backStripAngle2 + weldAngle < 180;

        return legsFitPiece && legsFitBackStrip && teFitEachOther;
    }
}
