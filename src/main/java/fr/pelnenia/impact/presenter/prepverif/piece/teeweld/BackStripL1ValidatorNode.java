/*
 * Validator node for the first back strip length; the geometric check itself is delegated to
 * TeeWeldTools.verifyLeftSide. Its dependencies are the full piece and weld sets from
 * DependenciesTools rather than a hand-picked list.
 */
package fr.pelnenia.impact.presenter.prepverif.piece.teeweld;

import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.TeeWeldNode;
import fr.pelnenia.impact.uimodel.TeeWeld;
import fr.pelnenia.impact.util.TeeWeldTools;

public class BackStripL1ValidatorNode extends AValidatorNode<TeeWeld> {

    private final TeeWeldNode teeWeldNode;
    private final PieceTeeWeldNode pieceTeeWeldNode;

    public BackStripL1ValidatorNode(final PieceParametriqueNode node) {
        super(node.getWeldNode().getTeeWeldNode());
        this.teeWeldNode = node.getWeldNode().getTeeWeldNode();
        this.pieceTeeWeldNode = node.getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
        addDependencies(DependenciesTools.getPieceTeeWeldDependencies(pieceTeeWeldNode));
        addDependencies(DependenciesTools.getTeeWeldDependencies(teeWeldNode));
    }

    @Override
    public boolean verify(TeeWeld teeWeld) {
        if (pieceTeeWeldNode.getValue() == null) {
            return true;
        }
        if (teeWeldNode.getValue() == null) {
            return true;
        }
        // The null tests read the nodes, while the side check below uses the teeWeld argument
        // together with the geometry node's value.
        if (teeWeldNode.getBackStrip1Node().getValue() == null) {
            return true;
        }
        return TeeWeldTools.verifyLeftSide(pieceTeeWeldNode.getValue(), teeWeld);
    }
}
