/*
 * Presents the tee-weld specimen geometry: four lengths L1 to L4, two thicknesses E1 and E2, and
 * an angle. One small static factory per dimension returns a new validator over the parametric
 * piece node, so the same rules serve both the aggregate validator and the field colouring in
 * install. install binds each distance field to a mm/inch node over the model, binds the unit
 * labels and decimal formats to the preferences, and colours each field from its validator. All
 * reads go through the context borrowed from the piece presenter, so edits land on the shared
 * specimen model.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiPieceTeeWeld;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldE1ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldE2ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldL1ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldL2ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldL3ValidatorNode;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldL4ValidatorNode;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.uimodel.Piece;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.m2m.capture.license.LICFeature;

public class UiPieceTeeWeldPr extends AContextPresenter<UiPieceTeeWeld, SpecimenContext> {
    /**
     * This convenience overload always includes the tee-weld license check.
     */
    public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> node) {
        return buildValidatorNode(node, true);
    }

    /**
     * Six dimension validators are added in the order L1 to L4, then E1 and E2, followed by the
     * license validator only when withLicense is true.
     */
    public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> node, boolean withLicense) {
        IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
        // Each builder call creates a fresh validator, so the instances here are separate from the
        // ones install creates over the same node.
        multiNode.addValidatorNode(buildL1ValidatorNode(node.getPieceParametriqueNode()));
        multiNode.addValidatorNode(buildL2ValidatorNode(node.getPieceParametriqueNode()));
        multiNode.addValidatorNode(buildL3ValidatorNode(node.getPieceParametriqueNode()));
        multiNode.addValidatorNode(buildL4ValidatorNode(node.getPieceParametriqueNode()));
        multiNode.addValidatorNode(buildE1ValidatorNode(node.getPieceParametriqueNode()));
        multiNode.addValidatorNode(buildE2ValidatorNode(node.getPieceParametriqueNode()));

        // Gestion de la licence
        if (withLicense) {
            multiNode.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_TWeld).getValidatorNode());
        }
        return multiNode;
    }

    /**
     * Every call returns a new TeeWeldL1ValidatorNode, and the same holds for the sibling
     * factories below with their own types.
     */
    public static IValidatorNode<PieceParametrique> buildL1ValidatorNode(PieceParametriqueNode node) {
        return new TeeWeldL1ValidatorNode(node);
    }

    public static IValidatorNode<PieceParametrique> buildL2ValidatorNode(PieceParametriqueNode node) {
        return new TeeWeldL2ValidatorNode(node);
    }

    public static IValidatorNode<PieceParametrique> buildL3ValidatorNode(PieceParametriqueNode node) {
        return new TeeWeldL3ValidatorNode(node);
    }

    public static IValidatorNode<PieceParametrique> buildL4ValidatorNode(PieceParametriqueNode node) {
        return new TeeWeldL4ValidatorNode(node);
    }

    public static IValidatorNode<PieceParametrique> buildE1ValidatorNode(PieceParametriqueNode node) {
        return new TeeWeldE1ValidatorNode(node);
    }

    public static IValidatorNode<PieceParametrique> buildE2ValidatorNode(PieceParametriqueNode node) {
        return new TeeWeldE2ValidatorNode(node);
    }

    public UiPieceTeeWeldPr(UiPieceTeeWeld weld) {
        super(weld);
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public void install() {
        super.install();
        // The L1 to L4 fields pass the extra arguments 1 and 2 to createMmInchNode, while E1 and
        // E2 use the shorter overload and get their decimal format from the preferences below.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPieceTeeWeldNode().getL1Node(), 1, 2).createSynchro(getComponent().getFtf1(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPieceTeeWeldNode().getL2Node(), 1, 2).createSynchro(getComponent().getFtf2(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPieceTeeWeldNode().getL3Node(), 1, 2).createSynchro(getComponent().getFtf3(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPieceTeeWeldNode().getL4Node(), 1, 2).createSynchro(getComponent().getFtf4(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPieceTeeWeldNode().getE1Node()).createSynchro(getComponent().getFtfE1(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getPieceTeeWeldNode().getE2Node()).createSynchro(getComponent().getFtfE2(), "value"));
        // Only the E1 and E2 fields are bound to the preferences decimal format, and both share
        // the same node.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfE1(), "decimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode().createSynchro(getComponent().getFtfE2(), "decimalFormat"));
        // The angle is bound directly without a mm/inch node, so it is not converted with the
        // distance unit and gets no unit label.
        addSynchro(getPieceTeeWeldNode().getAngleNode().createSynchro(getComponent().getFtfA(), "value"));
        // Each field is coloured from its own validator instance, so a field shows an error only
        // for the rule of its dimension.
        addSynchro(buildL1ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtf1()));
        addSynchro(buildL2ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtf2()));
        addSynchro(buildL3ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtf3()));
        addSynchro(buildL4ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtf4()));
        addSynchro(buildE1ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfE1()));
        addSynchro(buildE2ValidatorNode(getPieceParametriqueNode()).createUniColorSynchro(getComponent().getFtfE2()));
        // Ftf1 receives the distance unit through its own "unit" property, while the other five
        // fields set the "value" of their unit label.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtf1(), "unit"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtf2().getLblUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtf3().getLblUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtf4().getLblUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfE1().getLblUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getFtfE2().getLblUnit(), "value"));
    }

    /**
     * The node is looked up through the context on each call, so it always follows the piece node
     * the context holds at that time.
     */
    private PieceTeeWeldNode getPieceTeeWeldNode() {
        return getPieceParametriqueNode().getGeometrieNode().getPieceTeeWeldNode();
    }

    private PieceParametriqueNode getPieceParametriqueNode() {
        return getContext().getPieceParametriqueNode();
    }

    @Override
    public SpecimenContext createContext() {
        // This reuses the piece presenter's context, so that presenter must exist before this one
        // creates its context.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
    }
}
