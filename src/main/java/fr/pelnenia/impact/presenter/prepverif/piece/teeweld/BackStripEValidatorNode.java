/*
 * Validator node that checks the tee weld's E value against the bounds also used by
 * BackStripEValidator, but inside the node graph rather than on field input. The constructor
 * attaches it to the tee weld node. It then registers as dependencies the piece angle, E1 and E2
 * and the weld values the bounds are derived from.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class BackStripEValidatorNode extends AValidatorNode<TeeWeld> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public BackStripEValidatorNode(final PieceParametriqueNode node) {
        super(node.getWeldNode().getTeeWeldNode());
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
        addDependency(pieceTeeWeldNode.getAngleNode());
        addDependency(pieceTeeWeldNode.getE1Node());
        addDependency(pieceTeeWeldNode.getE2Node());
        addDependency(teeWeldNode.getHC1Node());
        addDependency(teeWeldNode.getHC2Node());
        addDependency(teeWeldNode.getBackStrip1Node().getHNode());
        addDependency(teeWeldNode.getBackStrip2Node().getHNode());
        addDependency(teeWeldNode.getHC2Node());
        addDependency(teeWeldNode.getA1Node());
        addDependency(teeWeldNode.getA2Node());
        addDependency(teeWeldNode.getENode());
    }

    @Override
    public boolean verify(TeeWeld teeWeld) {
        // Missing weld or geometry data counts as valid.
        if (teeWeldNode.getValue() == null) {
            return true;
        }
        if (pieceTeeWeldNode.getValue() == null) {
            return true;
        }
        // E is read from its own node, not from the teeWeld argument.
        double value = teeWeldNode.getENode().getValue();
        double minE = Math.max(-pieceTeeWeldNode.getE1Node().getValue(), TeeWeldTools.getMinE(pieceTeeWeldNode.getValue(), teeWeldNode.getValue()));
        double maxE = TeeWeldTools.getMaxE(teeWeldNode.getValue());
        // A maximum of zero or below caps E at 0. For example, getMaxE = -2 with minE = -3 accepts
        // only values from -3 to 0. Unlike BackStripEValidator.getMaxValue, no 0.1 is taken off
        // the maximum.
        return value <= (maxE > 0 ? maxE : 0) && value >= minE;
    }
}
