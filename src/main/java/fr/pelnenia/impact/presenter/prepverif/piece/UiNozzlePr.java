/*
 * Presents the nozzle editor for a specimen and ties it to the nozzle geometry and nozzle weld
 * held in the specimen context that it shares with the piece presenter. The static validator
 * builder combines the nozzle configuration checks with an optional license check so that other
 * code can validate a nozzle piece without an open view. On install the presenter builds an info
 * panel and wires the configuration button to an event topic, and it drives the button's valid
 * mode from the same configuration validator.
 */
package fr.pelnenia.impact.presenter.prepverif.piece;

import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.PieceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.gui.prepverif.piece.UiNozzle;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoNozzle;
import fr.pelnenia.impact.presenter.prepverif.piece.nozzle.UiNozzleConfigurationPopupPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Piece;
import fr.m2m.capture.license.LICFeature;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiNozzlePr extends AContextPresenter<UiNozzle, SpecimenContext> {
    private InfoNozzle infoNozzle;

    /**
     * The result aggregates the configuration validator and, only when withLicense is true, the
     * validator of the nozzle license feature.
     */
    public static IMultiValidatorNode buildValidatorNode(PieceNode<Piece> node, boolean withLicense) {
        IMultiValidatorNode multiNode = NodeFactory.getInstance().createMultiValidatorNode();
        PieceParametriqueNode pieceParametriqueNode = node.getPieceParametriqueNode();
        // Delegating to the configuration popup presenter keeps the rules used here identical to
        // those that drive the button state in install.
        multiNode.addValidatorNode(UiNozzleConfigurationPopupPr.buildValidatorNode(
                pieceParametriqueNode.getGeometrieNode().getNozzleNode(),
                pieceParametriqueNode.getWeldNode().getNozzleWeldNode()
        ));
        // Gestion de la licence
        if (withLicense) {
            multiNode.addValidatorNode(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Specimen_Nozzle).getValidatorNode());
        }
        return multiNode;
    }

    public UiNozzlePr(UiNozzle nozzle) {
        super(nozzle);
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        // infoNozzle stays null until install runs, so this guard lets an i18n refresh come before
        // install.
        if(this.infoNozzle != null) {
            this.infoNozzle.updateI18n();
        }
    }

    @Override
    public void install() {
        super.install();
        // The panel is kept in a field so that updateI18n can refresh its texts later.
        this.infoNozzle = InfoFactory.createInfo(this, InfoNozzle.class, getLocalNozzleNode(), getComponent().getEditorPane());
        addSynchro(new SynchroInfoPanel<>(this.infoNozzle, getComponent().getEditorPane()));
        // This action name must match the topic on onConfigureNozzle, or the button press reaches
        // no handler.
        addAction("Equipment_Specimen_NozzleConfigurationPopup", this.getComponent().getBtnNozzleConfiguration());
        // The validator's state is pushed into the button's validMode property, so the button
        // reflects whether the nozzle and weld settings are valid.
        addSynchro(UiNozzleConfigurationPopupPr.buildValidatorNode(getLocalNozzleNode(), getLocalNozzleWeldNode()).
                createSynchro(this.getComponent().getBtnNozzleConfiguration(), "validMode")
        );
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_NozzleConfigurationPopup")
    public void onConfigureNozzle(String topic, Object data) {
        getFrameImpact().putPanel(getComponent().getUiNozzleConfigurationPopup());
    }

    private NozzleNode getLocalNozzleNode() {
        return getContext().getPieceParametriqueNode().getGeometrieNode().getNozzleNode();
    }

    private NozzleWeldNode<NozzleWeld> getLocalNozzleWeldNode() {
        return getContext().getPieceParametriqueNode().getWeldNode().getNozzleWeldNode();
    }

    @Override
    public SpecimenContext createContext() {
        // The context comes from the piece presenter rather than being built here, so this view
        // edits the same specimen model as the piece view, and that presenter must already exist.
        return getPresenter(getFrameImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class).getContext();
    }
}
