/*
 * Presents a flat plate specimen, binding its length, width and thickness, held in the
 * parallelepiped geometry node, to the view through mm/inch conversion nodes and the distance unit
 * preferences. The static validator builder aggregates the three dimension validators, a heel
 * width check that spans the weld and the piece, and an optional license check. install reuses
 * that heel width rule to colour the length field. The context is borrowed from the piece
 * presenter, so every edit goes to the shared specimen model.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ParallelepipedeNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiPlaquePlane;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Piece;
import fr.m2m.capture.license.LICFeature;

public class UiPlaquePlanePr extends AContextPresenter<UiPlaquePlane, SpecimenContext> {
    /**
     * The order is width, length, thickness, heel width, then the plate license validator, which
     * is added only when withLicense is true.
     */
    public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> node, boolean withLicense) {
        IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
        ParallelepipedeNode parallelepipedeNode = node.getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode();
        multiNode.addValidatorNode(parallelepipedeNode.getLargeurNode().getValidatorNode());
        multiNode.addValidatorNode(parallelepipedeNode.getLongueurNode().getValidatorNode());
        multiNode.addValidatorNode(parallelepipedeNode.getEpaisseurNode().getValidatorNode());
        // The heel width rule reads both the weld STS node and the parametric piece, so it can
        // fail when either changes, not only when a plate dimension changes.
        multiNode.addValidatorNode(new UiWeldPr.HeelWidthValidatorNode(node.getPieceParametriqueNode().getWeldNode().getWeldSTSNode(), node.getPieceParametriqueNode()));
        // Gestion de la licence
        if (withLicense) {
            multiNode.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Plane).getValidatorNode());
        }
        return multiNode;
    }

    public UiPlaquePlanePr(UiPlaquePlane plane) {
        super(plane);
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public void install() {
        super.install();
        // Length and width pass 1 and 2 to createMmInchNode, while thickness uses the shorter
        // overload and takes its format from getDecimalFormatNode(2, 3) below.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getParallelepipedeNode().getLongueurNode(), 1, 2).createSynchro(getComponent().getFtfLength(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getParallelepipedeNode().getLargeurNode(), 1, 2).createSynchro(getComponent().getFtfWidth(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getParallelepipedeNode().getEpaisseurNode()).createSynchro(getComponent().getFtfThickness(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfThickness(), "DecimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitWidth(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitLength(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitThickness(), "value"));

        installWidgetConstraints();

        // Only the length field shows the heel width result, so a heel width error appears there
        // even when the weld setting caused it.
        addSynchro(new UiWeldPr.HeelWidthValidatorNode(getPieceParametriqueNode().getWeldNode().getWeldSTSNode(), getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfLength()));
    }

    private void installWidgetConstraints() {

    }

    /**
     * The node is resolved through the context on each call, so it follows whatever geometry node
     * the context holds at that time.
     */
    private ParallelepipedeNode getParallelepipedeNode() {
        return getPieceParametriqueNode().getGeometrieNode().getParallelepipedeNode();
    }

    private PieceParametriqueNode getPieceParametriqueNode() {
        return getContext().getPieceParametriqueNode();
    }

    @Override
    public SpecimenContext createContext() {
        // This shares the piece presenter's context, so that presenter must exist before this one
        // creates its context.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
    }
}
