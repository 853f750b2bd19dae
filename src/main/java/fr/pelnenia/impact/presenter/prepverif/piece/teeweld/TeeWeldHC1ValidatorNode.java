/*
 * Validator node for the tee weld's HC1 value, checked against the piece L4, the weld's E limit
 * and the first back strip height. A missing piece, weld or first back strip makes it pass.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class TeeWeldHC1ValidatorNode extends AValidatorNode<TeeWeld> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public TeeWeldHC1ValidatorNode(final PieceParametriqueNode node) {
        super(node.getWeldNode().getTeeWeldNode());
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
        addDependency(teeWeldNode.getENode());
        addDependency(teeWeldNode.getHC1Node());
        addDependency(teeWeldNode.getBackStrip1Node());
        addDependency(teeWeldNode.getBackStrip1Node().getHNode());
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
        if (teeWeldNode.getBackStrip1Node().getValue() == null) {
            return true;
        }

        double h1 = teeWeldNode.getBackStrip1Node().getHNode().getValue();
        boolean isTc1 = teeWeldNode.getTeeWeldChamfer1Node().getValue() != null;
        // With no first chamfer, HC1 and A1 are taken as 0, so legsFitPiece reduces to L4 > 0.
        double hc1 = isTc1 ? teeWeldNode.getHC1Node().getValue() : 0;
        double a1 = isTc1 ? teeWeldNode.getA1Node().getValue() : 0;
        double weldAngle = pieceTeeWeldNode.getAngleNode().getValue();
        double e = teeWeldNode.getENode().getValue();

        // Unlike the back strip height checks, HC1 is compared with L4 directly, without the sine
        // of the weld angle.
        boolean legsFitPiece = pieceTeeWeldNode.getL4Node().getValue() > hc1;
        // E is also tested here against TeeWeldTools.getMaxE, with no lower bound.
        boolean eCorrect = e <= TeeWeldTools.getMaxE(teeWeldNode.getValue());
        // The comparison is strict, so a true HC equal to h1 fails here, while
        // BackStripH1ValidatorNode accepts equality.
        boolean fitEachOther = TeeWeldTools.computeTrueHc(weldAngle, a1, hc1) < h1;

        return legsFitPiece && eCorrect && fitEachOther;
    }
}
