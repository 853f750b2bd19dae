/*
 * Presenter for the encoder (codeur) step of preparation/verification. It maps the step's buttons
 * to event topics and subscribes to those topics. It also keeps an info panel, a scanner image and
 * the Validate button's enabled state in step with the codeur node tree. It builds one encoder
 * view per possible axis, plus views for scanning, increment and calibration values. On validation
 * with a changed encoder configuration, it may cancel burst laws, then commits, adjusts the
 * cylinder trajectory and updates the motion step state. Leaving the step discards the codeur
 * edits and clears the scan-creation flag, so scans are rebuilt on the next entry.
 */
package fr.pelnenia.impact.presenter.prepverif.codeur;

import fr.pelnenia.impact.comparator.ConfigCodeurTypeComparator;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.CoderChoiceContext;
import fr.pelnenia.impact.context.CodeurContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationCodeurNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryEncodedAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.codeur.UiCodeur;
import fr.pelnenia.impact.imagerie.algo.encoder.EncoderAlgo;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.EncoderView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoCodeur;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.tools.AScanPresenterEx;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerOnlyHeader;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanelAsync;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.Gain;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Context type is CodeurContext, built around the prep/verif codeur node, and the presenter
 * produces settings from a header-only data producer.
 */
public class UiCodeurPr extends AScanPresenterEx<UiCodeur, CodeurContext, IFullSettingsData, IImmutableModelImpact[]> {

    /**
     * Created in install, so it stays null until then; updateI18n guards against that.
     */
    private AInfoTool<CodeurNode, Codeur> infoCodeur;
    /**
     * Static, so it is shared by every instance of this presenter and built at most once, from
     * whichever codeur node reaches getValidatorNode first.
     */
    private static IMultiValidatorNode validatorNode;

    /**
     * Built lazily by getUpdateImageNode and reused afterwards.
     */
    private AComputeNode<Image> updateImageNode;
    /**
     * Set by createScans and cleared by leaveRoutine, so scans are recreated at most once per
     * visit to this step.
     */
    private boolean createScansPerformed;

    /**
     * Resolves the codeur node from the global context, not from this presenter's context.
     */
    public static IMultiValidatorNode getValidatorNode() {
        return getValidatorNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode());
    }

    /**
     * Once the cache is filled, the argument is ignored and the first-built validator is returned,
     * even for a different codeur node.
     */
    public static IMultiValidatorNode getValidatorNode(final CodeurNode codeurNode) {
        if (validatorNode == null) {
            validatorNode = buildValidatorNode(codeurNode);
        }
        return validatorNode;
    }

    /**
     * Builds a new combined validator on each call, without caching. It holds one scanner-type
     * validator plus five per axis: axis scanner, resolution, displacement, unit and start. With a
     * maximum of 3 scanners, that is 1 + 3 × 5 = 16 validators.
     */
    public static IMultiValidatorNode buildValidatorNode(final CodeurNode codeurNode) {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(UiConfigurationCodeurPr.buildScannerTypeValidatorNode(codeurNode));
        // Iterates up to the hardware maximum rather than the configured axis count, so getAxeNode
        // must answer for every index below that maximum.
        for (int idxAxe = 0; idxAxe < HardwarePropertiesManager.getCountOfScannerMax(); idxAxe++) {
            validatorNode.addValidatorNode(UiConfigurationCodeurPr.buildAxisScannerValidatorNode(codeurNode, idxAxe));
            validatorNode.addValidatorNode(codeurNode.getAxeNode(idxAxe).getResolutionNode().getValidatorNode());
            validatorNode.addValidatorNode(codeurNode.getAxeNode(idxAxe).getAxisTypeNode().getEnumDisplacementNode().getValidatorNode());
            validatorNode.addValidatorNode(codeurNode.getAxeNode(idxAxe).getAxisTypeNode().getEnumUnitNode().getValidatorNode());
            validatorNode.addValidatorNode(codeurNode.getAxeNode(idxAxe).getStartNode().getValidatorNode());
        }
        return validatorNode;
    }

    public UiCodeurPr(UiCodeur component) {
        super(component);
    }

    /**
     * A change to any of these nodes invalidates the settings: the current coder axis mode, input
     * and inverted flag, and the mechanical encoder mode.
     */
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        return Arrays.<IRONode<?>>asList(
                getContext().getCurrentCoderAxisNode().getModeNode()
                , getContext().getCurrentCoderAxisNode().getInputNode()
                , getContext().getCurrentCoderAxisNode().getInvertedNode()
                , getContext().getCodeurMecaNode().getModeNode()
        );
    }


    @EventTopicSubscriber(topic = "Equipment_Scanner_Save")
    public void onSaveScanner(String s, Object o) {
        // Opens the save popup.
        getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
    }


    @EventTopicSubscriber(topic = "Equipment_Scanner_Load")
    public void onCodeurChoisirAutreCodeur(String s, Object o) {
        UiChoixCodeurPr presenterChoixCodeur = getPresenter(getComponent().getUiChoixCodeurPopUp(), UiChoixCodeurPr.class);
        final CoderChoiceContext coderChoiceContext = (CoderChoiceContext) presenterChoixCodeur.getContext();
        // Puts the choice context in INTERNAL mode before the popup is shown, so the chooser opens
        // in that mode from this step.
        coderChoiceContext.setMode(AChoiceContext.ChoiceMode.INTERNAL);
        getFrameImpact().putPanel(getComponent().getUiChoixCodeurPopUp());
    }

    @EventTopicSubscriber(topic = "Equipment_Scanner_ConfigurationTab_Calibration")
    public void onModifierCalibrationCodeur(String s, Object o) {
        // The calibration node is saved before the calibration panel is pushed.
        getCalibrationCodeurNode().save();
        getFrameImpact().putPanel(getComponent().getUiCalibrationCodeur(), false);
    }

    @EventTopicSubscriber(topic = "Equipment_Scanner_Configuration_3Axis_SetSinus")
    public void onCalibInitScanner(String s, Object o) {
        // The init-axis popup is opened only while this presenter is active.
        if (isActive()) {
            getFrameImpact().putPanel(getComponent().getUiConfigurationCodeur().getUiInitCodeurAxisPopup());
        }
    }

    private CalibrationCodeurNode getCalibrationCodeurNode() {
        return getContext().getImpactNode().getPrepVerifNode().getCalibrationCodeurNode();
    }

    @Override
    public void install() {
        super.install();

        // actions
        addAction("Equipment_Scanner_Cancel", getComponent().getBtnAnnuler());
        // Each button fires the topic of the same name, which the subscriber methods in this class
        // handle.
        addAction("Equipment_Scanner_Validate", getComponent().getBtnValider());
        addAction("Equipment_Scanner_Save", getComponent().getBtnSaveScanner());
        addAction("Equipment_Scanner_Load", getComponent().getBtnChoisirAutreCodeur());

        // info
        infoCodeur = InfoFactory.createInfo(this, InfoCodeur.class, getContext().getCodeurNode(), getComponent().getEditorPane());
        // Refreshes the editor pane asynchronously from the codeur info tool.
        addSynchro(new SynchroInfoPanelAsync<>(infoCodeur, getComponent().getEditorPane()));
        AComputeNode<Image> updateImageNode = getUpdateImageNode();
        // The image panel's "image" property follows the compute node's value.
        addSynchro(updateImageNode.createUniSynchro(getComponent().getImagePanel(), "image"));

        // Binds the button to a freshly built validator for this context's codeur node, not to the
        // static cached one, so the Validate button's enabled property follows the combined
        // validator.
        addSynchro(buildValidatorNode(getContext().getCodeurNode()).createUniSynchro(getComponent().getBtnValider(), "enabled"));
    }

    /**
     * The image depends on three things: the mechanical encoder, the axis list size and the image
     * id. A change to any of them recomputes it.
     */
    private AComputeNode<Image> getUpdateImageNode() {
        if (updateImageNode == null) {

            this.updateImageNode = new AComputeNode<Image>(Image.class, this) {
                @Override
                public Image computePropertyValue() {
                    // Only the mechanical encoder value selects the image. The other dependencies
                    // just trigger recomputation.
                    return ResourceService.getDefault().getScannerImage(UiCodeurPr.this.getCodeurNode().getCodeurMecaNode().getValue());
                }
            };

            this.updateImageNode.addDependency(getCodeurNode().getCodeurMecaNode());

            // listen change on number of axes
            this.updateImageNode.addDependency(getCodeurNode().getAxeListNode().getSizeNode());

            this.updateImageNode.addDependency(getCodeurNode().getIdImageNode());

            // Registered once, because the node is created only on the first call.
            addActivityUpdate(updateImageNode);

        }
        return updateImageNode;
    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        // Null before install has run.
        if (infoCodeur != null) {
            infoCodeur.updateI18n();
        }
    }

    private void annuler() {
        // Stops listening. It is called after onCancel in the cancel handler.
        setListening(false);
    }

    private final void valider() {
        // The modification result is read once, before onValidate, and reused after it, so both
        // branches act on the same answer.
        final boolean coderModified = getContext().isModified(ConfigCodeurTypeComparator.get());

        if (coderModified) {
            // Law cancellation applies only when a sine arm is configured.
            if (getContext().getCodeurMecaNode().getBrasSinusNode().getValue() != null) {
                // cancel the laws of every burst using a transducer not referenced at the emergence point
                ForEachProcedures.<TransducerNode>transducerNodes(new ForEachProcedures.IForEachProcess<TransducerNode>() {
                    @Override
                    public ForEachProcedures.IForEachProcess.ProcessState processItem(final TransducerNode transducerNode) {
                        // Only transducers whose shoe reference is not EMERGENCE are considered.
                        if (transducerNode.getRepereTransducerNode().getEnumRepereSabotNode().getValue() != EnumRepereSabot.EMERGENCE) {
                            ForEachProcedures.<RafaleNode>rafaleNodes(new ForEachProcedures.IForEachProcess<RafaleNode>() {
                                @Override
                                public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode rafaleNode) {
                                    // A burst matches when either its emission or its reception
                                    // transducer ID equals this transducer's ID. Every burst is
                                    // visited for every such transducer, because each callback
                                    // returns CONTINUE.
                                    if (rafaleNode.getTransducerEmissionNode().getValue().getTransducerID().equals(transducerNode.getValue().getTransducerID()) || rafaleNode.getTransducerReceptionNode().getValue().getTransducerID().equals(transducerNode.getValue().getTransducerID())) {
                                        CancelProcedures.cancelLaws(rafaleNode);
                                    }
                                    return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                                }
                            });
                        }
                        return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                    }
                });
            }
        }

        // Runs after the law cancellation and before the trajectory adjustment.
        onValidate();

        if (coderModified) {
            // These nodes come from the global context, not from this presenter's context.
            final MotionNode motionNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode();
            PieceParametriqueNode pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            CodeurMecaNode codeurNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
            adjustCylinderTrajectory(pieceParametriqueNode, codeurNode, motionNode);
            // Runs after adjustCylinderTrajectory, so with a sine arm the motion step ends as
            // NONVALIDE even if the adjustment set it to ENATTENTE.
            if (getContext().getCodeurMecaNode().getBrasSinusNode().getValue() != null) {
                motionNode.getEtatNode().setValue(EnumEtatEtape.NONVALIDE);
            }
        }

        // The codeur step is set to VALIDE whether or not anything changed.
        DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
    }


    /**
     * Acts only for a present external cylinder oriented ACROSS, with a mechanical encoder set and
     * a trajectory type other than TIME; otherwise nothing changes. The first axis end becomes
     * start plus the sector distance, or start minus it when inverted. For example, start 10 and
     * distance 50 give an end of 60, or -40 when inverted. The motion step is then set to
     * ENATTENTE.
     */
    public static void adjustCylinderTrajectory(PieceParametriqueNode pieceParametriqueNode, CodeurMecaNode codeurNode, MotionNode motionNode) {
        CylindreExterneNode cylindreExterneNode = pieceParametriqueNode.getGeometrieNode().getCylindreExterneNode();
        if (cylindreExterneNode.getValue() != null
                && cylindreExterneNode.getOrientationNode().getValue() == EnumOrientation.ACROSS
                && codeurNode.getValue() != null
                && motionNode.getTrajectoryNode().getTypeTrajectoryNode().getValue() != EnumTypeTrajectory.TIME) {
            TrajectoryEncodedAxisNode trajectoryEncodedAxisNode = motionNode.getTrajectoryNode().getFirstAxisNode().getEncodedAxisNode();
            // The distance is derived from the angular sector and the external radius.
            final double distance = MathUtil.toDistance(cylindreExterneNode.getSecteurAngulaireNode().getValue(),
                    cylindreExterneNode.getRayonExterneNode().getValue());
            trajectoryEncodedAxisNode.getEndNode().setValue(trajectoryEncodedAxisNode.getStartNode().getValue() + (trajectoryEncodedAxisNode.getInvertedNode().getValue() ? -distance : distance));
            motionNode.getEtatNode().setValue(EnumEtatEtape.ENATTENTE);
        }
    }

    private CodeurNode getCodeurNode() {
        return getContext().getCodeurNode();
    }

    /**
     * No model pre-initialization is needed for this step.
     */
    @Override
    public void preInitModel() {

    }


    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // Shows the main-steps navigation and disables the navigation bar while this step is open;
        // leaveRoutine re-enables it.
        getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());
        getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);
    }

    @Override
    public void leaveRoutine() {
        super.leaveRoutine();
        // clear lastValues
        getCodeurNode().clearLastValues();
        // Discards the codeur node's pending edits after clearing its last values.
        getCodeurNode().discard();
        getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);
        // Cleared so the next entry recreates the scans.
        createScansPerformed = false;
    }


    @EventTopicSubscriber(topic = "Equipment_Scanner_Cancel")
    public void onCodeurAnnuler(String topic, UiCodeurPr presenterEvent) {
        // Cancels the context first, then stops listening, then returns to the summary.
        onCancel();
        annuler();
        // back to the prep/verif summary
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.ResumePrepVerif, true);
    }

    @EventTopicSubscriber(topic = "Equipment_Scanner_Validate")
    public void onCodeurValider(String topic, UiCodeurPr presenterEvent) {
        // Validation runs fully, including any law cancellation and state changes, before the
        // summary is shown.
        valider();
        // back to the prep/verif summary
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.ResumePrepVerif, true);
    }


    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.PrepVerif_VerificationCodeur;
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        return null;
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustRecreateScans() {
        // Scans are recreated only until createScans has completed during this visit.
        return !createScansPerformed;
    }


    /**
     * Builds the hardware maximum number of axis views, plus three more: scanning, increment and
     * calibration. With a maximum of 3 scanners, the list holds 6 views in that order.
     */
    @Override
    public void createScans() {
        List<IView> encoderList = new ArrayList<IView>();

        // creation vue encodeur des axes
        for (int i = 0; i < HardwarePropertiesManager.getCountOfScannerMax(); i++) {
            // Views are named "coder axe0", "coder axe1" and so on. Each one displays the
            // context's coder position for its index, read through that axis's own position
            // extractor.
            EncoderView uiEncoder = new EncoderView("coder axe" + i
                    , null
                    , getContext().getCoderPositionNode(i)
                    , new EncoderAlgo(getFrameReaderManager()
                    , getCodeurNode().getAxeNode(i).getPositionExtractorNode()
                    , false // permet d'activer les log d'analyse
            ));
            encoderList.add(uiEncoder);
        }

        // info encodeur de balayage
        final EncoderView uiEncoderScanning = new EncoderView("scanning"
                , null
                , getContext().getAxisPositionNode(0)
                , new EncoderAlgo(getFrameReaderManager()
                , getContext().getScanningPositionExtractorNode()
                , false // permet d'activer les log d'analyse
        ));
        encoderList.add(uiEncoderScanning);

        // info encodeur d'increment
        final EncoderView uiEncoderIncrement = new EncoderView("increment"
                , null
                , getContext().getAxisPositionNode(1)
                , new EncoderAlgo(getFrameReaderManager()
                , getContext().getIncrementPositionExtractorNode()
                , false // permet d'activer les log d'analyse
        ));
        encoderList.add(uiEncoderIncrement);


        // la valeur à afficher lors de l'étalonnage est située dans le UiCalibrationCodeurPr
        final UiCalibrationCodeurPr calibrationCodeurPr = getPresenter(getComponent().getUiCalibrationCodeur(), UiCalibrationCodeurPr.class);
        final INode<Double> coderValueNode = calibrationCodeurPr.getCoderValueNode();
        final IRONode<IPositionExtractor> coderValueExtractorNode = calibrationCodeurPr.getCoderValueExtractorNode();

        final EncoderView uiCoderCalib = new EncoderView("calibCoder"
                , null
                , coderValueNode
                , new EncoderAlgo(getFrameReaderManager()
                , coderValueExtractorNode
                , false // permet d'activer les log d'analyse
        ));
        encoderList.add(uiCoderCalib);


        // The views are registered in list order.
        setViews(encoderList);

        // Set only after setViews succeeds, so a failure leaves the flag false and scans are
        // recreated.
        createScansPerformed = true;
    }


    private Gain gain = null;

    @Override
    public Gain getGain() {
        // Created on first request; the same instance is returned after that.
        if (gain == null) {
            gain = new Gain();
        }
        return gain;
    }

    @Override
    public boolean checkConfiguration() {
        // This step never blocks on a configuration check.
        return true;
    }

    @Override
    public ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsGeneratorDataProducerOnlyHeader();
    }

    @Override
    public CodeurContext createContext() {
        // The context wraps the prep/verif codeur node taken from the facade.
        return new CodeurContext(getFacade().getImpactNode().getPrepVerifNode().getCodeurNode());
    }

    @Override
    public IView getViewFromId(String id) {
        // Looking up a view by id is not supported here and always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView view) {
        // Looking up an id from a view is likewise unsupported and always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void resetCoders() throws TimeoutException {
        // Delegates to the inherited overload with the hardware reset-position list and this
        // context's codeur node. Any TimeoutException from it propagates to the caller.
        resetCoders(getAcquisitionRunningNode(), getAppController(), getFrameReaderManager(), getSettingsTrigger(), getFacade().getImpactNode().getParametresHardNode().getResetPositionListNode(), null, getContext().getCodeurNode());
    }

    private ImpactNavigationPanel.StepNavigation getStepNavigation() {
        // This step always uses the main-steps navigation.
        return ImpactNavigationPanel.StepNavigation.MAIN_STEPS;
    }
}
