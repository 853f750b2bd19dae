/*
 * Drives a velocity calibration step: the user picks a wave type, the distances of two echoes, a
 * transducer and the emission and reception channels, then measures a speed from two echoes
 * captured in the A-scan gate and validates it into the material. preInitModel prepares the model
 * (calibration reset, transducer copy, connector and channels), entryRoutine clamps the pulse
 * tension and picks the wave type, install binds the widgets to context nodes, createScans builds
 * the single A-scan view and leaveRoutine tears it down. Calibrated speeds live in the context and
 * reach the material only on validation, and only where their calibrated flag is set. The peak
 * result, the MeasureNPoints helper and several lazily built compute and validator nodes are
 * shared by the button handlers and the enabling logic.
 */
package fr.pelnenia.impact.presenter.prepverif.cale;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.AChoiceContext;
import fr.pelnenia.impact.context.SpecimenContext;
import fr.pelnenia.impact.context.SpecimenSpeedContext;
import fr.pelnenia.impact.context.TransducerChoiceContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.CalibrationTempsNode;
import fr.pelnenia.impact.core.node.model.EnumConnectorNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.SondeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.validator.builders.reglageHard.TensionBuilder;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.cale.UiCalibrationTemps;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.algo.pic.PeakResult;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view0d.IViewPeakResult;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.converter.PlusOneConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationTempsParametresHard;
import fr.pelnenia.impact.presenter.infos.InfoCalibrationTempsSonde;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.prepverif.defaultConfigurator.AStepScanDefaultOneShotNoLawPresenter;
import fr.pelnenia.impact.presenter.prepverif.piece.UiPiecePr;
import fr.pelnenia.impact.presenter.prepverif.sonde.ListIntToEnumChannelConverter;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;
import fr.pelnenia.impact.presenter.tools.ConnectorUtils;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.scanServices.PersistenceActivationScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.scanServices.SignalFormScanService;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Sonde;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.platform.IPlatformProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

import unnamed.Application2;

/**
 * Impact presenter for the verification of time sync model (callage temps)
 */
public class UiCalibrationTempsPr extends AStepScanDefaultOneShotNoLawPresenter<UiCalibrationTemps, SpecimenSpeedContext> {

    /**
     * Built in install on the transducer's hardware settings node, and shown in the emission
     * editor pane.
     */
    private AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> infoParamHard;
    /**
     * Built in install on the transducer's probe node, and shown in the translator editor pane.
     */
    private AInfoTool<SondeNode, Sonde> infoSonde;
    /**
     * The A-scan view made by createScans and set to null by deleteScans; while it is null,
     * onSettingsTriggerInvalidation_mustRecreateScans asks for new scans, and it is the only view
     * that getViewFromId and getIdFromView know.
     */
    private IView viewAscan;

    /**
     * Passed to createAScanPeak for the PIC gate; its amplitude feeds the 80% handler, its
     * validity node feeds the percent button, and its peak node backs getPeakListNode.
     */
    private final PeakResult ascanPeakResult = new PeakResult();

    /**
     * Built lazily by getMeasureNPoints around the switched speed node; it holds the measure mode
     * state that the enabling compute nodes read.
     */
    private MeasureNPoints measureNPoints;

    /**
     * True while the transducer node holds a copy of the current transducer made by
     * setCurrentTransducer; validating with it true clears the transducer node, and choosing a
     * probe in the popup sets it back to false.
     */
    private boolean currentTransducer = false;

    /**
     * Recomputes the element count whenever the transducer's decoupage changes; created by
     * getDecoupagePCL and registered in install.
     */
    private PresenterPropertyChangeListener decoupagePCL;
    /**
     * Calls updateBound whenever the start or range node changes; registered in install.
     */
    private PresenterPropertyChangeListener updateBoundsPCL;

    /**
     * Static, so the node built on the first call, from that instance's context, is the one every
     * later call returns.
     */
    private static IMultiValidatorNode validatorNode;

    /**
     * Groups the acquisition settings validators; it gates the percent and measure buttons and is
     * the result of checkConfiguration.
     */
    private IMultiValidatorNode localSettingsValidatorNode;

    /**
     * True only while a measure can be started; see getEnabledBtnMeasureNode.
     */
    private AComputeNode<Boolean> enabledBtnMeasureNode;
    /**
     * Drives the enabled state of the wave, distance, emission channel and detection widgets.
     */
    private AComputeNode<Boolean> enabledMeasureParametersNode;
    /**
     * Enables the 80% gain button; it also gates the measure button.
     */
    private AComputeNode<Boolean> enabledBtnPercentNode;

    /**
     * Valid only when the second echo distance is strictly greater than the first.
     */
    private IValidatorNode<Double> echoesValidatorNode;

    /**
     * Emission channels offered by the selected connector; rebuilt by ConnectorUtils when the
     * connector node changes.
     */
    private IRONode<List<Integer>> emissionAvailableChannelsNode;
    private IRONode<List<Integer>> receptionAvailableChannelsNode;


    private ZoomNodeManager zoomNodeManager;

    /**
     * Built lazily from the context in getZoomNodeContext and dropped in leaveRoutine, so each
     * createScans installs a fresh one.
     */
    private IZoomNodeContext zoomNodeContext;

    /**
     * Fixed at one shot for this step.
     */
    private IRONode<Integer> shotCountNode;


    /**
     * Both channel validators accept a null channel and otherwise require an index below the HAL's
     * maximum PA channel count.
     */
    private IValidatorNode<Integer> channelEmissionValidatorNode;
    private IValidatorNode<Integer> channelReceptionValidatorNode;

    /**
     * Updates the channel buttons from HAL connector events; registered and invalidated once in
     * install.
     */
    private AMultiInvalidationTrigger channelBtnTrigger;
    /**
     * Shows or hides the emission and reception channel containers according to the connector.
     */
    private AMultiInvalidationTrigger visiblePannelTrigger;

    /**
     * Keeps the L or T velocity fields visible to match the wave type node.
     */
    private ChangeListener<EnumTypeOnde> typeOndeListener;

    /**
     * Resets the scans whenever either calibrated speed changes.
     */
    public AMultiInvalidationTrigger speedTrigger;
    /**
     * Exposes the calibrated speed of the wave type currently selected, L or T; MeasureNPoints
     * works through it.
     */
    private SwitchedNumberNode<EnumTypeOnde, Double> speedNode;

    /**
     * True when the material has a non-zero shear wave speed; enables the shear wave radio button.
     */
    private AComputeNode<Boolean> shearWaveEnabledNode;

    /**
     * Single list node shared by all gate IDs, built on the peak result's peak node.
     */
    private IListRONode<IPeak> peakListNode;

    /**
     * Init the validator node that handles the enabling of the "validate" button
     *
     * @return the validator node for the "validate" button
     */
    public IMultiValidatorNode getValidatorNode() {
        // Built once; the Validate button (bound in install) is enabled only while the element
        // count, both calibrated speeds, the local settings group and the measure mode validator
        // all pass.
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getContext().getNbElementsNode().getValidatorNode());
            validatorNode.addValidatorNode(getContext().getVitesseOndeLNode().getValidatorNode());
            validatorNode.addValidatorNode(getContext().getVitesseOndeTNode().getValidatorNode());
            validatorNode.addValidatorNode(getLocalSettingsValidatorNode());
            validatorNode.addValidatorNode(getMeasureNPoints().getMeasureModeValidatorNode());
        }
        return validatorNode;
    }

    private IMultiValidatorNode getLocalSettingsValidatorNode() {
        if (localSettingsValidatorNode == null) {
            // Any failing member disables the percent and measure buttons and makes
            // checkConfiguration return false, which in turn stops
            // onSettingsTriggerInvalidation_mustRecreateScans from rebuilding scans.
            localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();

            localSettingsValidatorNode.addValidatorNode(getContext().getDepartNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getContext().getProfondeurNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getContext().getGainNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getContext().getNbElementsNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getContext().getTransducerNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getEchoesValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getChannelEmissionValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getChannelReceptionValidatorNode());


        }
        return localSettingsValidatorNode;
    }

    /**
     * Return validator node with true if the Emission chanel is lower than the max value otherwise false
     * @return
     */
    public IValidatorNode<Integer> getChannelEmissionValidatorNode() {
        if (null == channelEmissionValidatorNode) {
            // A null channel is accepted so an unset channel does not block validation; otherwise
            // the index must be strictly below getMaxValue, e.g. with a maximum of 64, 63 passes
            // and 64 fails.
            channelEmissionValidatorNode = new AValidatorNode<Integer>(getContext().getEmissionChannelNode()) {

                @Override
                public boolean verify(Integer pValue) {
                    if (pValue == null) {
                        return true;
                    }
                    return pValue < UiCalibrationTempsPr.this.getMaxValue();
                }

            };
        }
        return channelEmissionValidatorNode;
    }

    /**
     * Return validator node with true if the Reception chanel is lower than the max value otherwise false
     * @return
     */
    public IValidatorNode<Integer> getChannelReceptionValidatorNode() {
        if (null == channelReceptionValidatorNode) {
            // Same rule as the emission validator, applied to the reception channel node.
            channelReceptionValidatorNode = new AValidatorNode<Integer>(getContext().getReceptionChannelNode()) {

                @Override
                public boolean verify(Integer pValue) {
                    if (pValue == null) {
                        return true;
                    }
                    return pValue < UiCalibrationTempsPr.this.getMaxValue();
                }

            };
        }
        return channelReceptionValidatorNode;
    }

    /**
     * Return the max value of the channel possible
     * @return
     */
    public Integer getMaxValue() {
        // Read from the HAL on each call, so both channel validators always compare against the
        // current platform's PA channel count.
        return getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax();
    }

    public UiCalibrationTempsPr(UiCalibrationTemps pView) {
        super(pView);
    }

    @Override
    public IRONode<Integer> getShotCountNode() {
        if (null == shotCountNode) {
            // Built once as an external node with the constant value 1.
            shotCountNode = NodeFactory.getInstance().createExternalNode(1);
        }
        return shotCountNode;
    }

    @Override
    public APanel getAnimationSupport() {
        // Animations for this step run on the prep/verif panel.
        return getFrameImpact().getUiImpact().getUiPrepVerif();
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // The A-scan pane is the only scan pane this step owns.
        return new IScanLayeredPane[] {getComponent().getAScanLayeredPane()};
    }

    /**
     * Oncalibrationtemps annuler
     *
     * @param pTopic the p topic
     * @param pData the p data
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_Cancel")
    public void onCalibrationTempsAnnuler(String pTopic, Object pData) {
        // Listening is turned off before the cancel routine runs; then the wizard goes back to the
        // Piece step.
        setListening(false);
        onCancel();
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Piece, true);
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_Validate")
    public void onCalibrationTempsValider(String pTopic, Object pData) {


        // Calibrated speeds are copied to the material first, while the calibration nodes still
        // hold the measured values and flags.
        synchroCalibToMateriau();

        setListening(false);
        // Clearing a copied transducer leaves the node null, so the next preInitModel loads a
        // fresh copy of the current transducer through setCurrentTransducer.
        if (currentTransducer) {
            getContext().getTransducerNode().setValue(null);
        }
        onValidate();
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Piece, true);
    }

    /**
     * Oncalibrationtemps chargertransducer Load a Probe without destroy the calibration vitesse
     *
     * @param pTopic the p topic
     * @param pData the p data
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_LoadProbe")
    public void onCalibrationTempsChargerTransducer(String pTopic, Object pData) {

        // Open probe selector
        UiChoixTraducteurTempsExPr uiChoixTraducteurPopUpPr = getPresenter(
            getComponent().getUiChoixTraducteurPopUp(), UiChoixTraducteurTempsExPr.class);
        // The popup's context is put in INTERNAL mode before the popup panel is shown.
        TransducerChoiceContext context = (TransducerChoiceContext)uiChoixTraducteurPopUpPr.getContext();
        context.setMode(AChoiceContext.ChoiceMode.INTERNAL);
        getFrameImpact().putPanel(getComponent().getUiChoixTraducteurPopUp());

    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_RefreshCurrentProbe")
    public void onCalibrationTempsChargerTransducerCourant(final String pTopic, final Object pData) {

        // Reloads the current probe as a copy, which also sets currentTransducer to true so that
        // validation later clears it.
        Application2.runVetoingSettings(
            () -> {
                setCurrentTransducer();
            });
    }

    /**
     * Called when the user confirmed the chosen probe in the popup: the current probe is no longer used
     * @param pTopic
     * @param pData
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_MaterialTab_VelocityCalibration_LoadProbePopup_Validate")
    public final void onChoixTraducteurValider(String pTopic, Object pData) {
        // A probe chosen in the popup is kept on validation instead of being cleared like a copied
        // current transducer.
        currentTransducer = false;
    }

    /**
     * Trigger used to react to events related to connector from the HAL
     * @return the general trigger used to activate/deactivate connector elements
     */
    public AMultiInvalidationTrigger getChannelBtnTrigger() {
        if (null == channelBtnTrigger) {
            // Built by ConnectorUtils from both available channel nodes, the connector and both
            // channel nodes; install registers it as an activity update and invalidates it once.
            channelBtnTrigger = ConnectorUtils.buildAvailableChannelsTrigger(this, getEmissionAvailableChannelsNode(),
                getReceptionAvailableChannelsNode(), getContext().getEnumConnectorNode(),
                getContext().getEmissionChannelNode(), getContext().getReceptionChannelNode());
        }
        return channelBtnTrigger;
    }

    /**
     * On calibration vitesse instructions
     *
     * @param pTopic
     *            the p topic
     * @param pData
     *            the p data
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_Instructions")
    public final void onCalibrationTempsInstructions(String pTopic, Object pData) {
        // Shows the instructions panel; its OK button publishes the topic handled by
        // onUiPopUpInstructionsOK.
        getFrameImpact().putPanel(getComponent().getCalibrationTempsInstructions());
    }

    /**
     * On popup instructions ok
     *
     * @param pTopic
     *            the p topic
     * @param pData
     *            the p data
     */
    @EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
    public void onUiPopUpInstructionsOK(String pTopic, Object pData) {
        // Removes the same instructions panel that onCalibrationTempsInstructions put up.
        getFrameImpact().removePanel(getComponent().getCalibrationTempsInstructions());
    }

    @Override
    public void install() {
        // The parent install runs first; everything below adds the bindings specific to this step.
        super.install();

        // buttons
        addAction("Equipment_Specimen_VelocityCalibration_Cancel", getComponent().getBtnAnnuler());
        addAction("Equipment_Specimen_VelocityCalibration_Validate", getComponent().getBtnValider());
        addAction("Equipment_Specimen_VelocityCalibration_80Percent", getComponent().getBtnPercent());
        addAction("Equipment_Specimen_VelocityCalibration_Reset", getComponent().getBtnReset());
        addAction("Equipment_Specimen_VelocityCalibration_Measure", getComponent().getBtnMeasure());
        addAction("Equipment_Specimen_VelocityCalibration_LoadProbe", getComponent().getBtnLoadTransducer());
        addAction("Equipment_Specimen_VelocityCalibration_RefreshCurrentProbe",
            getComponent().getBtnCurrentTransducer());
        addAction("Equipment_Specimen_VelocityCalibration_Instructions", getComponent().getBtnInstructions());
        addAction("_InstructionsPopUp_Validate", getComponent().getCalibrationTempsInstructions().getBtnOK());
        // Transducer Info
        infoParamHard = InfoFactory.createInfo(this, InfoCalibrationTempsParametresHard.class,
            getContext().getTransducerNode().getReglageHardTransducerNode(), getComponent().getEditorPaneEmission());
        // The info tool built just above on the transducer's hardware settings is kept in sync
        // with the emission pane.
        addSynchro(new SynchroInfoPanel<>(infoParamHard, getComponent().getEditorPaneEmission()));

        infoSonde = InfoFactory.createInfo(this, InfoCalibrationTempsSonde.class,
            getContext().getTransducerNode().getSondeNode(), getComponent().getEditorPaneTranslator());
        // Same pattern for the probe information in the translator pane.
        addSynchro(new SynchroInfoPanel<>(infoSonde, getComponent().getEditorPaneTranslator()));

        // Binding Info Calibration Vitesse

        // Synchro l c calibree
        addSynchro(NodeFactory.getInstance().createSpeedMeterInchNode(getContext().getVitesseOndeLNode()).createUniSynchro(
            getComponent().getFtfVitesseL(), "value"));
        // Colours the L velocity field by the validity of the calibrated L speed.
        addSynchro(getContext().getVitesseOndeLNode().getValidatorNode().createUniColorSynchro(getComponent().getFtfVitesseL()));
        // Both velocity fields take the same decimal format from the preferences node.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfVitesseL(),
            "DecimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfVitesseT(),
            "DecimalFormat"));
        // Synchro c t calibree
        addSynchro(NodeFactory.getInstance().createSpeedMeterInchNode(getContext().getVitesseOndeTNode()).createUniSynchro(
            getComponent().getFtfVitesseT(), "value"));
        // Colours the T velocity field by the validity of the calibrated T speed.
        addSynchro(getContext().getVitesseOndeTNode().getValidatorNode().createUniColorSynchro(getComponent().getFtfVitesseT()));

        // Synchro d1 et d2
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getD1Node()).createSynchro(getComponent().getTxtD1(),
            "value"));
        // D1 and D2 are edited in the display distance unit through mm/inch conversion nodes.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getContext().getD2Node()).createSynchro(getComponent().getTxtD2(),
            "value"));

        // synchro vitesse onde materiau
        addSynchro(getContext().getPreferencesNode().getSpeedDFNode().createUniSynchro(getComponent().getLblVitesseMateriauL(),
            "decimalFormat"));
        addSynchro(getContext().getPreferencesNode().getSpeedDFNode().createUniSynchro(getComponent().getLblVitesseMateriauT(),
            "decimalFormat"));

        // The material's stored speeds are shown read-only beside the calibration fields,
        // converted like them.
        addSynchro(NodeFactory.getInstance().createSpeedMeterInchNode(getMateriauNode().getVitesseOndeLNode())
            .createUniSynchro(getComponent().getLblVitesseMateriauL(), "number"));
        addSynchro(NodeFactory.getInstance().createSpeedMeterInchNode(getMateriauNode().getVitesseOndeTNode())
            .createUniSynchro(getComponent().getLblVitesseMateriauT(), "number"));

        // Distance fields share their own decimal format from the preferences node.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3).createSynchro(getComponent().getTxtD1(),
            "decimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3).createSynchro(getComponent().getTxtD2(),
            "decimalFormat"));

        // Both distance fields are coloured by the echo order validator, since a bad order
        // involves both values.
        addSynchro(getEchoesValidatorNode().createUniColorSynchro(getComponent().getTxtD1()));
        addSynchro(getEchoesValidatorNode().createUniColorSynchro(getComponent().getTxtD2()));

        // NbElements
        addSynchro(getContext().getNbElementsNode().createSynchro(getComponent().getFtfNbElements(), "value"));

        // emission
        addSynchro(getContext().getEmissionChannelNode().createSynchro(getComponent().getChannelEmissionRdBtnGroup(),
            "selectedItem"));

        // reception
        addSynchro(getContext().getReceptionChannelNode().createSynchro(getComponent().getChannelReceptionRdBtnGroup(),
            "selectedItem"));

        // s t selection
        addSynchro(getContext().getEnumTypeOndeNode().createSynchro(getComponent().getOndesBG(), "selectedItem"));
        // Synchro demodulation
        addSynchro(getContext().getPorteNode().getDetectionNode().createSynchro(getComponent().getCbbDetection(),
            "selectedItem"));

        // visibility managment of Velocity txtfields
        getContext().getEnumTypeOndeNode().addListener(getTypeOndeListener());
        // Called once with the current value so the visibility is right before the first change
        // fires the listener.
        updateVelocityTxtFieldVisibility(getContext().getEnumTypeOndeNode().getValue());

        // The Validate button follows the combined validator node.
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));

        // valeurs
        addSynchro(getLocalSettingsValidatorNode().createUniSynchro(getComponent().getBtnPercent(), "enabled"));

        // TNom
        addSynchro(getContext().getTransducerNode().getIdNomNode().createUniSynchro(getComponent().getLblTranducerName(),
            "truncatedText"));

        // Type de traducteur
        getContext().getTransducerNode().getSondeNode().getDecoupageNode().addPropertyChangeListener("value", getDecoupagePCL());
        // Decoupage maps to the view's transducer type: DecMono gives CONV and DecMulti gives PA.
        addSynchro(getContext().getTransducerNode().getSondeNode().getDecoupageNode().createUniSynchro(getComponent(), "transducerType",
            new AForwardConverter<Decoupage, UiCalibrationTemps.EnumTransducerType>() {

                @Override
                public UiCalibrationTemps.EnumTransducerType convertForward(Decoupage pDecoupage) {
                    if (pDecoupage instanceof DecMono) {
                        return UiCalibrationTemps.EnumTransducerType.CONV;
                    }
                    else if (pDecoupage instanceof DecMulti) {
                        return UiCalibrationTemps.EnumTransducerType.PA;
                    }
                    // Any other decoupage, including null since instanceof is false for null,
                    // raises UnsupportedOperationException.
                    throw new UnsupportedOperationException();
                }
            }));

        // Sw
        addSynchro(getShearWaveEnabledNode().createUniSynchro(getComponent().getRdbtnSW(), "enabled"));


        // Synchros related to the measure
        addSynchro(getMeasureNPoints().getMeasureModeNode().createSynchro(getComponent().getLblMeasureStatus(), "value"));
        // The Measure button follows getEnabledBtnMeasureNode.
        addSynchro(getEnabledBtnMeasureNode().createUniSynchro(getComponent().getBtnMeasure(), "enabled"));

        // Button or parameter which cannot be clicked if Mesure enabled
        List<Object> listBtn = Arrays.asList(getComponent().getOndesBG(), getComponent().getTxtD1(), getComponent().getTxtD2(),
            getComponent().getChannelEmissionRdBtnGroup(), getComponent().getCbbDetection());
        // Each of these widgets gets its own enabled synchro on the same compute node, so they
        // lock together once a measure is done.
        listBtn.forEach(c -> addSynchro(getEnabledMeasureParametersNode().createUniSynchro(c, "enabled")));

        // The percent button also gets a synchro from getEnabledBtnPercentNode, besides the one
        // from the local settings validator above.
        addSynchro(getEnabledBtnPercentNode().createUniSynchro(getComponent().getBtnPercent(), "enabled"));

        // synchro labels unit
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitD1(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitD2(), "value"));
        // Speed unit labels are derived from the distance unit preference through
        // SpeedUnitConverter.
        addSynchro(getContext().getPreferencesNode()
            .getDistanceUnitNode()
            .createSynchro(getComponent().getLblUnitVitesseL(), "value", SpeedUnitConverter.get()));

        addSynchro(getContext().getPreferencesNode()
            .getDistanceUnitNode()
            .createSynchro(getComponent().getLblUnitVitesseT(), "value", SpeedUnitConverter.get()));

        // Binding pour les erreurs de tension d'émission liées à la sonde
        addActivityUpdate(getSpeedTrigger());
        // Re-evaluates the transducer pulse tension whenever the transducer, connector or hardware
        // settings change.
        addActivityUpdate(ConnectorUtils.buildPulseTensionTrigger(this, getContext().getTransducerNode(),
            getContext().getEnumConnectorNode(), getContext().getTransducerNode().getReglageHardTransducerNode()));
        addActivityUpdate(getChannelBtnTrigger());
        // Invalidated once so the channel buttons reflect the HAL state right after install.
        getChannelBtnTrigger().invalidate();

        // Settings dependencies for views
        updateBoundsPCL = new PresenterPropertyChangeListener(this) {

            @Override
            public void propertyChangeRoutine(PropertyChangeEvent pEvt) {
                // Start or range changed, so the view bounds are recomputed.
                updateBound();
            }
        };
        getContext().getDepartNode().addPropertyChangeListener("value", updateBoundsPCL);
        getContext().getProfondeurNode().addPropertyChangeListener("value", updateBoundsPCL);

        // The conventional connector is offered only when the HAL reports at least one
        // conventional channel.
        final boolean isHALCapableOfCONV = getApplication().getHAL().getPlatformProperties()
                        .getCountOfConvChannelMax() > 0;
        getComponent().getSubERChannelPanel().setAvailableConnectors(
            ImpactTools.getAvailableConnectors(isHALCapableOfCONV,
                getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax(),
                getApplication().getHAL().getPlatform().isDesktop()));

        // Available channels binding
        addSynchro(getEmissionAvailableChannelsNode().createUniSynchro(getComponent().getSubERChannelPanel(), "visibleButtonsE",
            ListIntToEnumChannelConverter.INSTANCE));
        addSynchro(getReceptionAvailableChannelsNode().createUniSynchro(getComponent().getSubERChannelPanel(), "visibleButtonsR",
            ListIntToEnumChannelConverter.INSTANCE));

        addSynchro(getContext().getEnumConnectorNode().createSynchro(getComponent().getConnectorSelector(), "selectedItem"));

        // The connector panel stays hidden; the connector is instead forced by platform in
        // preInitModel.
        getComponent().getConnectorPanel().setVisible(false);

        getApplication().getHAL().getPlatform().isDesktop();
        // Channel text fields show the channel node values through PlusOneConverter, in both
        // directions.
        addSynchro(getContext().getEmissionChannelNode().createSynchro(getComponent().getFtfEmissionChannel(), "value", PlusOneConverter.INSTANCE));

        addSynchro(getContext().getReceptionChannelNode().createSynchro(getComponent().getFtfReceptionChannel(), "value",
            PlusOneConverter.INSTANCE));

        addActivityUpdate(getVisiblePannelTrigger());

        // Invalidated once so the containers match the connector set during preInitModel.
        getVisiblePannelTrigger().invalidate();
    }

    /**
     * Trigger used to update the view whenever the connector selection changes: it changes the visibility of the
     * channel containers
     *
     * @return the view trigger which updates the view according to the user connector selection
     */
    public AMultiInvalidationTrigger getVisiblePannelTrigger() {
        if (null == visiblePannelTrigger) {
            // Depends only on the connector node, so a change in the probe's TRL configuration
            // alone does not re-run it.
            visiblePannelTrigger = new AMultiInvalidationTrigger() {
                {
                    addDependencies(getContext().getEnumConnectorNode());
                }

                @Override
                public void invalidated() {
                    // CUSTOM shows the custom emission container; the custom reception container
                    // appears only if the probe has a TRL configuration, otherwise both reception
                    // containers are hidden.
                    if (getContext().getEnumConnectorNode().getValue() == EnumConnector.CUSTOM) {
                        getComponent().getSubERChannelPanel().getChannelECustomContainer().setVisible(true);
                        getComponent().getSubERChannelPanel().getChannelEContainer().setVisible(false);
                        if (null != getContext().getTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue()) {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(true);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }
                        else {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }

                    }
                    else {
                        // Other connectors use the standard containers, and again reception is
                        // shown only when a TRL configuration exists.
                        getComponent().getSubERChannelPanel().getChannelECustomContainer().setVisible(false);
                        getComponent().getSubERChannelPanel().getChannelEContainer().setVisible(true);
                        if (null != getContext().getTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue()) {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(true);
                        }
                        else {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }
                    }
                }

            };
        }
        return visiblePannelTrigger;
    }

    /**
     * Return the change listener which is invoked in the case of the typeOnde listener is change to hide the wrong value
     * @return the type onde listener
     */
    private ChangeListener<EnumTypeOnde> getTypeOndeListener() {
        // Built once so the same listener instance is added in install.
        if (typeOndeListener == null) {
            typeOndeListener = new ChangeListener<EnumTypeOnde>() {
                @Override
                public void changed(ObservableValue<? extends EnumTypeOnde> observable, EnumTypeOnde oldValue,
                        EnumTypeOnde newValue) {
                    updateVelocityTxtFieldVisibility(observable.getValue());
                }
            };
        }
        return typeOndeListener;
    }

    private void updateVelocityTxtFieldVisibility(EnumTypeOnde value) {
        // Only ONDE_L shows the L fields; any other value, including null, shows the T fields.
        if (value == EnumTypeOnde.ONDE_L) {
            // Active cbLcourante
            getComponent().getLblVelocityL().setVisible(true);
            getComponent().getFtfVitesseL().setVisible(true);
            getComponent().getLblUnitVitesseL().setVisible(true);
            getComponent().getLblVitesseMateriauL().setVisible(true);
            // inactive Tcourante et vitesse
            getComponent().getLblVelocityT().setVisible(false);
            getComponent().getFtfVitesseT().setVisible(false);
            getComponent().getLblUnitVitesseT().setVisible(false);
            getComponent().getLblVitesseMateriauT().setVisible(false);
        }
        else {
            // inactive Lcourante
            getComponent().getLblVelocityL().setVisible(false);
            getComponent().getFtfVitesseL().setVisible(false);
            getComponent().getLblUnitVitesseL().setVisible(false);
            getComponent().getLblVitesseMateriauL().setVisible(false);
            // Active cbTcourante
            getComponent().getLblVelocityT().setVisible(true);
            getComponent().getFtfVitesseT().setVisible(true);
            getComponent().getLblUnitVitesseT().setVisible(true);
            getComponent().getLblVitesseMateriauT().setVisible(true);
        }
    }

    public AMultiInvalidationTrigger getSpeedTrigger() {
        if (speedTrigger == null) {

            // Both calibrated speeds are dependencies, so a measure, a reset or a copy from the
            // material all reset the scans.
            speedTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    resetScans();
                }
            };
            speedTrigger.addDependencies(getCalibrationVitesseOndeLNode());
            speedTrigger.addDependencies(getCalibrationVitesseOndeTNode());
        }
        return speedTrigger;
    }

    /**
     * Init the validator node to check that the second echo distance is bigger than the first one
     *
     * @return the echoes validator node
     */
    private IValidatorNode<Double> getEchoesValidatorNode() {
        if (echoesValidatorNode == null) {
            // verify ignores its argument and reads both nodes, so equal distances fail, e.g. D1 =
            // 10 and D2 = 10 is invalid while D2 = 12 is valid.
            echoesValidatorNode = new AValidatorNode<Double>(getContext().getD1Node()) {
                @Override
                public boolean verify(Double pEchoes) {
                    return getContext().getD2Node().getValue() > getContext().getD1Node().getValue();
                }
            };

            // Depending on D2 re-runs the check when only the second distance changes.
            echoesValidatorNode.addDependency(getContext().getD2Node());
            echoesValidatorNode.addDependency(getContext().getD1Node());
        }
        return echoesValidatorNode;
    }

    /**
     * Listener on the decoupage node of the {@link SondeNode}
     *
     * @return {@link PresenterPropertyChangeListener}
     */
    private PropertyChangeListener getDecoupagePCL() {
        if (decoupagePCL == null) {
            // Sets the element count to the value ImpactTools derives from the transducer each
            // time its decoupage changes.
            decoupagePCL = new PresenterPropertyChangeListener(this) {

                @Override
                public void propertyChangeRoutine(PropertyChangeEvent pEvt) {
                    getContext().getNbElementsNode()
                    .setValue(ImpactTools.computeNbElements(getContext().getTransducerNode().getValue()));
                }
            };
        }
        return decoupagePCL;
    }

    /**
     * @return the calibrated shear wave speed node
     */
    private DoublePropertyNode getCalibrationVitesseOndeTNode() {
        return getContext().getVitesseOndeTNode();
    }

    /**
     * @return the calibrated longitudinal wave speed node
     */
    private DoublePropertyNode getCalibrationVitesseOndeLNode() {
        return getContext().getVitesseOndeLNode();
    }

    private MateriauNode getMateriauNode() {
        return getContext().getMateriauNode();
    }

    private BooleanPropertyNode getVitesseOndeLCalibratedNode() {
        return getContext().getVitesseOndeLCalibratedNode();
    }

    private BooleanPropertyNode getVitesseOndeTCalibratedNode() {
        return getContext().getVitesseOndeTCalibratedNode();
    }

    private CalibrationTempsNode getGlobalCalibrationTempsNode() {
        // The same global node backs createContext, so the calibration survives across presenter
        // instances.
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCalibrationTempsNode();
    }

    public SwitchedNumberNode<EnumTypeOnde, Double> getSpeedNode() {
        if (speedNode == null) {
            // Whichever wave type is selected decides which calibrated speed node the measure
            // reads and writes.
            speedNode = new SwitchedNumberNode<>(Double.class, getContext().getEnumTypeOndeNode());
            speedNode.addRefNode(EnumTypeOnde.ONDE_L, getCalibrationVitesseOndeLNode());
            speedNode.addRefNode(EnumTypeOnde.ONDE_T, getCalibrationVitesseOndeTNode());
        }
        return speedNode;
    }

    public MeasureNPoints getMeasureNPoints() {
        if (measureNPoints == null) {
            // Speed is |2 × (d2 − d1) / (e2 − e1) × 1000|; for example d1 = 10, d2 = 20 and echoes
            // at 3.0 and 6.2 give 2 × 10 / 3.2 × 1000 = 6250, and the absolute value makes the
            // echo order irrelevant.
            measureNPoints = new MeasureNPoints(getSpeedNode()) {
                @Override
                public double computeMeasure(double pEcho1, double pEcho2) {
                    double intialDist = getContext().getD1Node().getValue();
                    double finalDist = getContext().getD2Node().getValue();
                    // Equal echo positions divide by zero and give an infinite speed, which then
                    // fails the range check against any finite maximum.
                    return Math.abs(2 * (finalDist - intialDist) / (pEcho2 - pEcho1) * 1000);
                }

                @Override
                public boolean checkMeasureValidity(double pMeasure) {
                    // Bounds come from the default validator of the calibrated speed node for the
                    // current wave type; a null wave type makes the enum switch throw
                    // NullPointerException, and any other type throws
                    // UnsupportedOperationException.
                    double min = Double.NEGATIVE_INFINITY;
                    double max = Double.POSITIVE_INFINITY;
                    switch (getContext().getEnumTypeOndeNode().getValue()) {
                        case ONDE_L :
                            min = getCalibrationVitesseOndeLNode().getDefaultValidator().getMinValue();
                            max = getCalibrationVitesseOndeLNode().getDefaultValidator().getMaxValue();
                            break;
                        case ONDE_T :
                            min = getCalibrationVitesseOndeTNode().getDefaultValidator().getMinValue();
                            max = getCalibrationVitesseOndeTNode().getDefaultValidator().getMaxValue();
                            break;
                        default:
                            throw new UnsupportedOperationException();

                    }
                    return pMeasure >= min && pMeasure <= max;
                }

                @Override
                public double roundMeasure(double pMeasure) {
                    // Rounds to the nearest whole unit, e.g. 6249.6 becomes 6250.
                    return Math.round(pMeasure);
                }

                @Override
                public void setMeasureMode(EnumMeasureMode pMode) {
                    // The parent updates the mode first; on MeasureDone only the flag of the
                    // active wave type is set, and that flag is what lets synchroCalibToMateriau
                    // copy the speed.
                    super.setMeasureMode(pMode);
                    if (pMode == EnumMeasureMode.MeasureDone) {
                        switch (getContext().getEnumTypeOndeNode().getValue()) {
                            case ONDE_L :
                                getVitesseOndeLCalibratedNode().setValue(true);
                                break;
                            case ONDE_T :
                                getVitesseOndeTCalibratedNode().setValue(true);
                                break;
                            default:
                                throw new UnsupportedOperationException();

                        }
                    }
                }
            };
        }
        return measureNPoints;
    }

    @Override
    public int getNumPlan() {
        // This step uses a single plan, index 0.
        return 0;
    }

    @Override
    public ZoomNodeManager getZoomNodeManager() {
        if (zoomNodeManager == null) {
            // Built on the cursor node manager, so it must exist before the zoom manager is used.
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    private IZoomNodeContext getZoomNodeContext() {
        if (zoomNodeContext == null) {
            zoomNodeContext = new CalibrationTempsZoomNodeContext(getContext());
        }
        return zoomNodeContext;
    }

    @Override
    public void createScans() {
        // Managers are installed before the view is built because the cursor index node read below
        // comes from the cursor manager.
        getCursorNodeManager().install(getViewContext(), getNumPlan());
        getGateNodeManager().install(getGateNodeContext());
        getZoomNodeManager().install(getZoomNodeContext());

        // Create Ascan
        int gateId = EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft();
        // The A-scan shown follows the shot index of the first cursor on the display gate.
        INode indexNode = getCursorNodeManager()
            .getFirstCursorNode(0, gateId, getNumPlan(), EnumDimension.Shot)
            .getIndexNode();

        AScanAccessorFactory factory = new AScanAccessorFactory(getModelImpact(), getViewContext(),
                getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), indexNode,
            getEnumSignalFormNode(), 0, gateId);
        // The visibility node passed here is a constant true external node.
        viewAscan = new AScanViewEssential(getViewContext(), factory, getCursorNodeManager(),
            getZoomNodeManager(), NodeFactory.getInstance().createExternalNode(Boolean.TRUE),
            0, gateId, ViewType.AScan, false).createView();
        addCaptureZoomInService(viewAscan);

        // The view is registered under the ID returned by getIdFromView, which is "AScan".
        getComponent().getAScanLayeredPane().setScanView(viewAscan, getIdFromView(viewAscan),
            new ScanAssistantSelectedNode(viewAscan));
        getComponent().getAScanLayeredPane().setServices(
            ScanServicesFactory.createServices(getComponent().getAScanLayeredPane(), EnumScanType.A_SCAN, getEnumSignalFormNode()));

        // Transformation
        ScanTransformNode scanTransformNode = ScanServicesFactory.createIdentityScanTransformNode();
        // An identity transform is used; the same node is given to the assistant cursor below.
        getComponent().getAScanLayeredPane().addServices(
            ScanServicesFactory.createTransformationServices(getComponent().getAScanLayeredPane(), scanTransformNode, this));

        // MeasureNPoints needs the view and both formatters before a measure can be taken.
        getMeasureNPoints().setView(viewAscan);
        getMeasureNPoints().setYFormatter(getAmpUnitFormatter());
        getMeasureNPoints().setXFormatter(getDepthUnitFormatter());
        // ResourceManager
        getResourceManager().add(viewAscan);

        // Must follow setServices, since it looks the services up on the pane.
        launchPersistenceMode();

        getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, scanTransformNode);
        createAScanGateGrObj(viewAscan, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(), getMeasureNPoints().getVisibleNode());
        // The peak view fills ascanPeakResult from the PIC gate; the gate graphic's visibility
        // follows MeasureNPoints.
        IViewPeakResult peakView = createAScanPeak(EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), ascanPeakResult);

        setViews(viewAscan, peakView);

        // Makes the A-scan the globally selected view.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);

    }

    private void launchPersistenceMode() {
        // Persistence is switched on only when both services exist and the signal form is
        // RECTIFIED; otherwise it is left unchanged.
        PersistenceActivationScanService persistanceScanService =  (PersistenceActivationScanService) getComponent().getAScanLayeredPane()
            .findService(PersistenceActivationScanService.class);
        SignalFormScanService signalFormService =  (SignalFormScanService) getComponent().getAScanLayeredPane()
            .findService(SignalFormScanService.class);
        if (signalFormService != null &&
                signalFormService.getEnumSignalFormNode().getValue() == EnumSignalForm.RECTIFIED){
            if (persistanceScanService != null) {
                persistanceScanService.getActivationNode().setValue(true);
            }
        }
    }

    @Override
    public boolean checkConfiguration() {
        // Configuration is valid exactly when every local settings validator passes.
        return getLocalSettingsValidatorNode().getValue();
    }

    @Override
    public void entryRoutine() {
        // Clamp the transducer pulse tension before the screen is put in place
        voltageCoherency(getContext().getTransducerNode().getValue(), getContext().getEnumConnectorNode().getValue());
        super.entryRoutine();
        // Runs after the parent entry routine, so the wave type it forces wins over any value
        // restored there.
        updateWaveType();
        // Set Gate to measure color
        getContext().getPorteNode().getColorNode().setValue(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
    }

    /**
     * Clamps the transducer's emission tension into the HAL limits: the conventional range for
     * mono transducers, the PA range otherwise; minimums are rounded up and maximums truncated,
     * e.g. limits 12.3 and 99.7 become 13 and 99.
     */
    public static void voltageCoherency(Transducer pTransducer, EnumConnector pEnumConnector) {
        IPlatformProperties platformProperties = GekkoUtil.getApplication().getHAL().getPlatformProperties();

        final int maxPaPulseTension = (int)platformProperties.getPaPulseTensionMax();
        final int minPaPulseTension = (int)Math.ceil(platformProperties.getPaPulseTensionMin());
        final int maxPulseTension = (int)platformProperties.getConvPulseTensionMax();
        final int minPulseTension = (int)Math.ceil(platformProperties.getConvPulseTensionMin());
        final int tension = TensionBuilder.getSingleton().getPulseTension(pTransducer, pEnumConnector);

        final int clampedTension = ImpactTools.isMono(pTransducer) ?
                                       MathUtil.clamp(tension, minPulseTension, maxPulseTension) :
                                       MathUtil.clamp(tension, minPaPulseTension, maxPaPulseTension);

        // Writes into the passed transducer's hardware settings, so the caller's object is changed
        // in place.
        pTransducer.getReglageHardTransducer().setTensionEmetteur(clampedTension);
    }

    /**
     * Synchro Calib from cale vitesse (le materiau node vers le callage vitesse node)
     */
    private void synchroCalibFromCale() {
        // Restarts the calibration from the material speeds and clears both calibrated flags, so
        // nothing is copied back until a new measure succeeds.
        getCalibrationVitesseOndeLNode().setValue(getMateriauNode().getVitesseOndeLNode().getValue());
        getVitesseOndeLCalibratedNode().setValue(false);
        getCalibrationVitesseOndeTNode().setValue(getMateriauNode().getVitesseOndeTNode().getValue());
        getVitesseOndeTCalibratedNode().setValue(false);
    }

    // copy the calibrated speeds to the material
    private void synchroCalibToMateriau() {
        boolean calibrated;
        // Only speeds whose calibrated flag is true are copied, together with the flag; an
        // uncalibrated speed leaves the material value untouched.
        calibrated = getVitesseOndeLCalibratedNode().getValue();
        if (calibrated) {
            getMateriauNode().getVitesseOndeLNode().setValue(getCalibrationVitesseOndeLNode().getValue());
            getMateriauNode().getVitesseOndeLCalibratedNode().setValue(calibrated);
        }

        calibrated = getVitesseOndeTCalibratedNode().getValue();
        if (calibrated) {
            getMateriauNode().getVitesseOndeTNode().setValue(getCalibrationVitesseOndeTNode().getValue());
            getMateriauNode().getVitesseOndeTCalibratedNode().setValue(calibrated);
        }
    }

    private void resetCalibVitesse() {
        // Checked for null so a reset, e.g. from Home_Start, does not create the helper only to
        // reset it.
        if (measureNPoints != null) {
            measureNPoints.reset();
        }
        synchroCalibFromCale();
    }

    private void deleteScans() {
        // Clears the graphics and drops the view, which makes
        // onSettingsTriggerInvalidation_mustRecreateScans ask for new scans.
        if (viewAscan != null) {
            viewAscan.clearGrObjs();
            viewAscan = null;

        }

    }

    @Override
    public void leaveRoutine() {
        // The view and all three managers are torn down before the parent leave routine runs.
        deleteScans();
        getCursorNodeManager().uninstall();
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();

        if (zoomNodeContext != null) {
            // Dropped so the next createScans installs a new zoom context.
            zoomNodeContext = null;
        }

        super.leaveRoutine();
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.PrepVerif_VerificationCaleVitesse;
    }

    @Override
    public Gain getGain() {
        return getContext().getGainNode().getValue();
    }

    @Override
    public boolean checkConfiguration(IFullSettingsData pData) {
        // Any non-null settings data is accepted.
        return pData != null;
    }

    // ===============================================================
    // le reglage avec le 80%
    // ===============================================================

    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_80Percent")
    public void onCalibrationTempsPercent(String pTopic, Object pData) {
        // The current peak amplitude drives the gain distribution on the step's gain node.
        double amp = ascanPeakResult.getAmpNode().getValue();
        GainUtils.distributeGainForAlgoPercent(getGainNode(), amp, getModelImpact(), false);
    }

    @Override
    public GainNode getGainNode() {
        return getContext().getGainNode();
    }

    /**
     * On reset
     *
     * @param pTopic
     *            the p topic
     * @param pData
     *            the p data
     */
    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_Reset")
    public void onCalibrationTempsReset(String pTopic, Object pData) {
        // Resets the measure and restarts both speeds from the material values.
        resetCalibVitesse();
    }

    @EventTopicSubscriber(topic = "Home_Start")
    public void onAccueilNouveauControle(String pTopic, Object pData) {
        // Réinitialisation du callage vitesse
        resetCalibVitesse();
    }

    @EventTopicSubscriber(topic = "Equipment_Specimen_VelocityCalibration_Measure")
    public void onCalibrationTempsCalculate(String pTopic, Object pData) {

        Peak[] peaks;
        try {
            // Echoes are searched in a snapshot of the ASCAN_GATE using the step's gate node, then
            // copied into a Peak array for MeasureNPoints.
            List<? extends IPeak> peakList = AlgoAScanPeaks.findEchosFromAscanSnapshot(getFrameReaderManager(), getAppController(),
                DefaultContext.getGlobalContext(),
                getContext().getPorteNode(), 0, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(), 2,
                getModelImpact());
            peaks = new Peak[peakList.size()];
            // toArray fills the pre-sized array; an element that is not a Peak would throw
            // ArrayStoreException.
            peakList.toArray(peaks);

            measureNPoints.computeMeasure(peaks, getEnumSignalFormNode());
        }
        catch (TimeoutException e) {
            // On timeout the message is only logged and the measure state is left as it was.
            LogSettings.printLn(e.getMessage());
        }

    }

    @Override
    public INode<?>[] getGainSettingsTriggerDependencies() {
        GainNode gainNode = getContext().getGainNode();
        // Any change to the gain or its analog elementary or digital sum parts triggers a gain
        // settings update.
        return new INode<?>[]{ gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode() };
    }

    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        // Changing any of these nodes triggers regeneration of the acquisition settings.
        return Arrays.asList(getContext().getProfondeurNode(), getContext().getDepartNode(),
            getContext().getEnumTypeOndeNode(), getContext().getNbElementsNode(), getContext().getEmissionChannelNode(),
            getContext().getReceptionChannelNode(), getContext().getTransducerNode(), getEnumSignalFormNode());
    }

    @Override
    public INode<?>[] getGatesSettingsTriggerDependencies() {
        return getDefaultGatesDependencies(getContext().getPorteNode());
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustRecreateScans() {
        // Scans are rebuilt only when the view or measure helper is missing and the local settings
        // are valid.
        return (viewAscan == null || measureNPoints == null) && checkConfiguration();
    }

    /**
     * Set the element channels to the value that they are expected to be.
     */
    private void adjustElementaryChannels() {
        // Any count outside 1..allowed is set to the allowed count, e.g. with 16 allowed, 0 or 32
        // become 16 while 8 is kept.
        int allowedNbOfElements = ImpactTools.computeNbElements(getContext().getTransducerNode().getValue());
        if (getContext().getNbElementsNode().getValue() <= 0 || getContext().getNbElementsNode().getValue() > allowedNbOfElements) {
            getContext().getNbElementsNode().setValue(allowedNbOfElements);
        }
    }

    /**
     * Loads a copy of the current transducer
     */
    private void setCurrentTransducer() {
        // The flag is set before the node changes, so onChoixTraducteurValider and
        // onCalibrationTempsValider see the copy.
        currentTransducer = true;
        // The deep clone keeps edits here away from the current transducer; its ID is cleared and
        // the same clone goes into both the local and the global calibration transducer nodes.
        Transducer trans = getContext().getCurrentTransducerNode().getValue().deepClone();
        trans.setTransducerID(null);
        getContext().getTransducerNode().setValue(trans);
        getGlobalCalibrationTempsNode().getTransducerNode().setValue(trans);
    }

    @Override
    public void preInitModel() {
        // Reset the calibration if no measure has been done yet
        if (!getMeasureNPoints().hasBeenMeasured()) {
            // An unmeasured calibration always restarts from the material values.
            resetCalibVitesse();
        }

        // Calibrated and material speed of the active wave type are compared with Double.compare,
        // so any difference resets, e.g. 5900 against 5920; NaN matches NaN and 0.0 differs from
        // -0.0.
        final EnumTypeOnde typeOnde = getContext().getEnumTypeOndeNode().getValue();

        if (typeOnde == EnumTypeOnde.ONDE_L) {

            double v1 =
                getCalibrationVitesseOndeLNode().getValue();
            double v2 =
                getContext().getPieceNode().getMateriauNode().getVitesseOndeLNode().getValue();
            if (Double.compare(v1, v2) != 0) {
                resetCalibVitesse();
            }

        }
        else {
            double v1 =
                getCalibrationVitesseOndeTNode().getValue();
            double v2 =
                getContext().getPieceNode().getMateriauNode().getVitesseOndeTNode().getValue();
            if (Double.compare(v1, v2) != 0) {
                resetCalibVitesse();
            }
        }

        if (null == getContext().getTransducerNode().getValue()) { // Only if Transducer had not yet been set up
            setCurrentTransducer();
        }


        EnumConnectorNode enumConnectorNode = getContext().getEnumConnectorNode();
        final EnumConnector connector;

        // The connector is forced on every call: PANTHER_LEMO_CHANNELS on desktop,
        // UT_LEMO_CHANNELS otherwise.
        if (GekkoUtil.getApplication().getHAL().getPlatform().isDesktop()) {
            connector = EnumConnector.PANTHER_LEMO_CHANNELS;
        }
        else {
            connector = EnumConnector.UT_LEMO_CHANNELS;
        }
        enumConnectorNode.setValue(connector);

        // Channel initialization
        List<Integer> emissionChannels = ConnectorUtils.getEmissionAvailableChannels(connector);
        List<Integer> receptionChannels = ConnectorUtils.getReceptionAvailableChannels(connector);
        int offset = ConnectorUtils.getChannelOffset(connector);

        IntegerPropertyNode emissionNode = getContext().getEmissionChannelNode();
        Integer emission = emissionNode.getValue();
        // An unset emission channel takes the first available one; an empty list would throw
        // IndexOutOfBoundsException.
        if (null == emission) {
            emission = emissionChannels.get(0);
            emissionNode.setValue(emission);
        }

        IntegerPropertyNode receptionNode = getContext().getReceptionChannelNode();
        Integer reception = receptionNode.getValue();
        if (null == reception) {
            // Reception is the emission's position in the reception list plus the offset, wrapped;
            // e.g. list 0..15, emission 3, offset 8 gives index 11. If emission is not in the
            // list, indexOf returns -1 and with offset 0 the index stays -1 and get throws.
            int indexReception = receptionChannels.indexOf(emission);
            indexReception = (indexReception + offset) % receptionChannels.size();
            reception = receptionChannels.get(indexReception);
            receptionNode.setValue(reception);
        }
        // Runs last, after the transducer copy, so the element count is checked against the final
        // transducer.
        adjustElementaryChannels();

    }

    /**
     * Check the type of wave to display and apply
     */
    private void updateWaveType() {
        // A validated step keeps the wave type the user chose.
        if (getContext().getEnumEtatEtapNode().getValue() == EnumEtatEtape.VALIDE) {
            return;
        }

        // The first transducer of the prep/verif list decides; an inclined wedge imposes its wave
        // type.
        Transducer trans = getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().get(0);

        if (null != trans.getSabot() && trans.getSabot().getGeometrieSabot() instanceof SabotIncline) {
            SabotIncline sabot = ((SabotIncline)trans.getSabot().getGeometrieSabot());
            if (null != sabot) {
                getContext().getEnumTypeOndeNode().setValue(sabot.getTypeOnde());
            }
        }

        // Force the longitudinal wave when the material has no shear wave speed
        if (getContext().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue() == 0.0) {
            // Runs after the wedge check, so a zero shear wave speed overrides a wedge's ONDE_T.
            getContext().getEnumTypeOndeNode().setValue(EnumTypeOnde.ONDE_L);
        }
    }

    private AComputeNode<Boolean> getEnabledBtnMeasureNode() {
        if (enabledBtnMeasureNode == null) {
            enabledBtnMeasureNode = new AComputeNode<Boolean>(Boolean.class) {

                @Override
                public Boolean computePropertyValue() {
                    // Because the percent condition already requires SelectOneOrManyEcho or
                    // SelectSecondEcho with a valid peak, the Done and Failed checks below matter
                    // only for other modes.
                    if (!getEnabledBtnPercentNode().getValue()) {
                        return false;
                    }
                    if (!getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    MeasureNPoints.EnumMeasureMode measureMD = getMeasureNPoints().getMeasureModeNode().getValue();
                    return measureMD != null && measureMD != MeasureNPoints.EnumMeasureMode.MeasureDone
                        && measureMD != MeasureNPoints.EnumMeasureMode.MeasureFailed;
                }

            };
            enabledBtnMeasureNode.addDependency(getEnabledBtnPercentNode());
            enabledBtnMeasureNode.addDependency(getMeasureNPoints().getMeasureModeNode());
            enabledBtnMeasureNode.addDependency(getLocalSettingsValidatorNode());
            // Registered as an activity update so it is recomputed while the presenter is active.
            addActivityUpdate(enabledBtnMeasureNode);
        }
        return enabledBtnMeasureNode;
    }

    private AComputeNode<Boolean> getEnabledMeasureParametersNode() {
        if (enabledMeasureParametersNode == null) {
            enabledMeasureParametersNode = new AComputeNode<Boolean>(Boolean.class) {

                @Override
                public Boolean computePropertyValue() {
                    // In MeasureDone the measure button is always disabled, so this is false
                    // exactly in MeasureDone and true in every other mode.
                    return getEnabledBtnMeasureNode().getValue()
                        || getMeasureNPoints().getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.MeasureDone;
                }

            };
            enabledMeasureParametersNode.addDependency(getEnabledBtnMeasureNode());
            enabledMeasureParametersNode.addDependency(getMeasureNPoints().getMeasureModeNode());
            addActivityUpdate(enabledMeasureParametersNode);
        }
        return enabledMeasureParametersNode;
    }

    public AComputeNode<Boolean> getEnabledBtnPercentNode() {
        if (enabledBtnPercentNode == null) {
            enabledBtnPercentNode = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    // Enabled only with valid local settings, an echo selection mode and a valid
                    // peak.
                    if (!getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    if (getMeasureNPoints().getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho
                        && getMeasureNPoints().getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.SelectSecondEcho) {
                        return false;
                    }
                    return ascanPeakResult.getValidityNode().getValue();

                }
            };
            enabledBtnPercentNode.addDependency(getMeasureNPoints().getMeasureModeNode());
            enabledBtnPercentNode.addDependency(getLocalSettingsValidatorNode());
            enabledBtnPercentNode.addDependency(ascanPeakResult.getValidityNode());
            enabledBtnPercentNode.addDependency(ascanPeakResult.getAmpNode());
            addActivityUpdate(enabledBtnPercentNode);
        }
        return enabledBtnPercentNode;
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {

        // Settings are generated by the generic producer, with nothing specific to this step.
        return new SettingsGeneratorDataProducerGeneric();
    }

    @Override
    public SpecimenSpeedContext createContext() {
        // The piece presenter's context must exist; its parametric piece node and the global
        // calibration node form this step's context.
        SpecimenContext pieceContext = getPresenter(getFrameImpact().getUiImpact().getUiPrepVerif().getUiPiece(), UiPiecePr.class)
            .getContext();
        return new SpecimenSpeedContext(getGlobalCalibrationTempsNode(), pieceContext.getPieceParametriqueNode());
    }

    public AComputeNode<Boolean> getShearWaveEnabledNode() {
        if (shearWaveEnabledNode == null) {
            shearWaveEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    // Exact comparison with zero: only a speed of exactly 0 disables shear waves.
                    return getContext().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode()
                        .getValue() != 0;
                }
            };
            shearWaveEnabledNode
            .addDependency(getContext().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
            addActivityUpdate(shearWaveEnabledNode);
        }
        return shearWaveEnabledNode;
    }

    @Override
    public IView getViewFromId(String pId) {
        // Only "AScan" is known; any other ID throws, and a null ID throws NullPointerException.
        if (pId.equals("AScan")) {
            return viewAscan;
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView pView) {
        // Identity comparison with the current A-scan, so an old view from before deleteScans is
        // not recognised.
        if (pView == viewAscan) {
            return "AScan";
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public INumberNode<Double> getStartNode() {
        return getContext().getDepartNode();
    }

    @Override
    public INumberNode<Double> getRangeNode() {
        return getContext().getProfondeurNode();
    }

    @Override
    public TransducerNode getCurrentTransducerNode() {
        return getContext().getCurrentTransducerNode();
    }

    @Override
    public INavigationParameterNodes getNavigationParameterNodes() {
        return getContext().getNavigationParameterNodes();
    }

    @Override
    public Set<Integer> getAllGateIds() {
        // The step exposes a single measure gate, ASCAN_GATE.
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft());
    }

    @Override
    public PorteNode getMeasureGateNode(int pGateIdSoft) {
        // The same gate node is returned whatever gate ID is asked.
        return getContext().getPorteNode();
    }

    @Override
    public IListRONode<IPeak> getPeakListNode(int pGateIdSoft) {
        if (null == peakListNode) {
            // Built once and reused for every gate ID.
            peakListNode = new NCopyListRONode<>(ascanPeakResult.getPeakNode(), NodeFactory.getInstance().createExternalNode(1));
        }
        return peakListNode;
    }


    private IRONode<List<Integer>> getEmissionAvailableChannelsNode() {
        if (emissionAvailableChannelsNode == null) {
            // Built by ConnectorUtils on the connector node, so it follows connector changes.
            emissionAvailableChannelsNode =
                ConnectorUtils.buildEmissionAvailableChannelsNode(this, getContext().getEnumConnectorNode());
        }
        return emissionAvailableChannelsNode;
    }

    private IRONode<List<Integer>> getReceptionAvailableChannelsNode() {
        if (receptionAvailableChannelsNode == null) {
            // Same as the emission list, for reception channels.
            receptionAvailableChannelsNode =
                ConnectorUtils.buildReceptionAvailableChannelsNode(this, getContext().getEnumConnectorNode());
        }
        return receptionAvailableChannelsNode;
    }


    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        // Identifies this step in the navigation panel as the specimen velocity step.
        return ImpactNavigationPanel.StepNavigation.PREPVERIF_SPECIMEN_VELOCITY;
    }

}
