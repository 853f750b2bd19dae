/*
 * Runs the wedge zero-calibration step of probe preparation: it shows a live A-scan, finds echoes
 * in the measure gate, turns two of them into a wedge height, and lets the user keep or discard
 * that height. Button clicks reach the handlers as event topics bound in install, and createScans
 * builds the view that the Measure and 80% handlers later read. Editing goes through the
 * ZeroCalibrationNode of the current transducer; Validate copies its height back into the wedge
 * geometry, and Cancel undoes that node. Validator and compute nodes are built lazily and, once
 * built, stay bound to the nodes that were current at that time.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.ZeroCalibrationNode;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.sabot.UiZeroCalibration;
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
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.PlusOneConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoVerificationSonde;
import fr.pelnenia.impact.presenter.infos.InfoVerificationTransmission;
import fr.pelnenia.impact.presenter.prepverif.defaultConfigurator.AScanDefaultOneShotNoLawPresenter;
import fr.pelnenia.impact.presenter.prepverif.sonde.ADecoupageMonoPr;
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
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumRepereConvention;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactConverterFactory;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.WedgeConventionTools;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Specialises the one-shot, no-law A-scan presenter for this step; the order install,
 * entryRoutine, createScans, then leaveRoutine decides which fields are set when each handler
 * runs.
 */
public class UiZeroCalibrationPr extends AScanDefaultOneShotNoLawPresenter<UiZeroCalibration> {

    /**
     * Built once by getChannelBtnTrigger; install registers it and invalidates it once so the
     * available-channel nodes start out filled.
     */
    private AMultiInvalidationTrigger channelBtnTrigger;

    /**
     * Created in install, so it stays null until then; updateI18n checks it for that reason.
     */
    private AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> infoTransmission;
    private AInfoTool<TransducerNode, Transducer> infoSonde;
    /**
     * Created by getMeasureNPoints; install reaches that method through getValidatorNode and
     * getMeasureModeNode, so handlers that read this field directly see it set once install has
     * run.
     */
    private MeasureNPoints measureNPoints;
    /**
     * Null until createScans and again after deleteScans;
     * onSettingsTriggerInvalidation_mustCreateScans reads that null state.
     */
    private IView viewAscan;
    /**
     * Holds the peak graphic over the gate; onZeroCalibrationPercent and the percent-button
     * dependencies read its PeakResult, so they need createScans to have run.
     */
    private IViewPeakResult viewAscanPeak;

    /**
     * Single PeakResult shared by the peak graphic made in createScans and by getPeakListNode,
     * which exposes its peak node as a list.
     */
    private final PeakResult peakResult = new PeakResult();
    /**
     * Built once per presenter instance, from the transducer node that was current on its first
     * call.
     */
    private IMultiValidatorNode validatorNode;
    /**
     * Lazily built, like validatorNode, so it is bound to the zero-calibration node that was
     * current on its first call.
     */
    private IMultiValidatorNode localSettingsValidatorNode;
    /**
     * Enables the Measure button; its value depends on enabledBtnPercentNode, so both must be
     * built for it to be correct.
     */
    private AComputeNode<Boolean> enabledBtnMeasureNode;
    private AComputeNode<Boolean> enabledBtnPercentNode;
    /**
     * Filled by ConnectorUtils from the selected connector; install hides the emission channel
     * buttons that are not in this list.
     */
    private IRONode<List<Integer>> emissionAvailableChannelsNode;
    private IRONode<List<Integer>> receptionAvailableChannelsNode;
    /**
     * Wraps the cursor node manager; leaveRoutine uninstalls it while keeping the instance for the
     * next createScans.
     */
    private ZoomNodeManager zoomNodeManager;
    /**
     * Reset to null in leaveRoutine so the next createScans builds a new context against the
     * current one.
     */
    private IZoomNodeContext zoomNodeContext;
    private IValidatorNode<Integer> channelEmissionValidatorNode;
    private IValidatorNode<Integer> channelReceptionValidatorNode;

    /**
     * Constant 1 once built, which makes getPeakListNode expose exactly one copy of the peak.
     */
    private IRONode<Integer> shotCountNode;

    /**
     * Built once and returned for every plan index, because this step has only plan 0.
     */
    private IListRONode<IPeak> peakListNode;
    /**
     * Shows or hides the channel containers of the channel panel whenever the connector changes.
     */
    private AMultiInvalidationTrigger visiblePannelTrigger;

    /**
     * Gates the Validate button: it requires a valid height, valid local settings, a valid measure
     * mode and valid channels. The channel validators also sit inside the local settings
     * validator, so each one takes part twice.
     */
    public IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            validatorNode.addValidatorNode(getZeroCalibrationNode().getHauteurNode().getValidatorNode());
            validatorNode.addValidatorNode(getLocalSettingsValidatorNode());
            validatorNode.addValidatorNode(getMeasureNPoints().getMeasureModeValidatorNode());
            validatorNode.addValidatorNode(getChannelEmissionValidatorNode());
            validatorNode.addValidatorNode(getChannelReceptionValidatorNode());
        }
        return validatorNode;
    }

    /**
     * Covers only what the acquisition needs (start, range, gain, channels); it decides whether
     * Measure can run and, through checkConfiguration, whether the settings can be applied.
     */
    private IMultiValidatorNode getLocalSettingsValidatorNode() {
        if (localSettingsValidatorNode == null) {
            localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            localSettingsValidatorNode.addValidatorNode(getZeroCalibrationNode().getDepartNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getZeroCalibrationNode().getProfondeurNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getZeroCalibrationNode().getGainNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getChannelEmissionValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getChannelReceptionValidatorNode());
        }
        return localSettingsValidatorNode;
    }

    /**
     * A null channel passes, and any other value must be strictly below the platform's PA channel
     * count. With a count of 16, channel 15 passes and 16 fails.
     */
    public IValidatorNode<Integer> getChannelEmissionValidatorNode() {
        if (channelEmissionValidatorNode == null) {
            channelEmissionValidatorNode = new AValidatorNode<Integer>(getZeroCalibrationNode().getEmissionChannelNode()) {
                @Override
                public boolean verify(Integer value) {
                    // No channel selected yet counts as valid, so an empty selection alone does
                    // not disable Validate.
                    if (value == null) {
                        return true;
                    }
                    // getMaxValue is read on every check, so the limit follows the platform
                    // properties rather than a value fixed when the validator was built.
                    return value < UiZeroCalibrationPr.this.getMaxValue();
                }
            };
        }
        return channelEmissionValidatorNode;
    }

    /**
     * Same rule as the emission validator, applied to the reception channel node: null passes,
     * otherwise the value must be below the PA channel count.
     */
    public IValidatorNode<Integer> getChannelReceptionValidatorNode() {
        if (channelReceptionValidatorNode == null) {
            channelReceptionValidatorNode = new AValidatorNode<Integer>(getZeroCalibrationNode().getReceptionChannelNode()) {
                @Override
                public boolean verify(Integer value) {
                    if (value == null) {
                        return true;
                    }
                    return value < UiZeroCalibrationPr.this.getMaxValue();
                }
            };
        }
        return channelReceptionValidatorNode;
    }

    /**
     * Maximum PA channel count reported by the HAL platform properties; both channel validators
     * and the connector list in install use it.
     */
    public Integer getMaxValue() {
        return getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax();
    }

    public UiZeroCalibrationPr(IGlobalContext globalContext, UiZeroCalibration component) {
        super(globalContext, component);
    }

    /**
     * Handler for the Measure button: it takes a snapshot of the A-scan, finds the echoes inside
     * the zero-calibration gate, and hands them to MeasureNPoints, which turns them into a height.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Measure")
    public void onZeroCalibrationCompute(String topic, Object obj) {
        try {
            // Echo search runs on the ASCAN_GATE id of the zero-calibration gate node, on the
            // frame reader that feeds the displayed A-scan.
            List<IPeak> lResult = AlgoAScanPeaks.findEchosFromAscanSnapshot(getFrameReaderManager(), getAppController(), getContext(), getZeroCalibrationNode().getPorteNode(), 0, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(), 2, getModelImpact());
            // MeasureNPoints takes an array, so the list is copied into one of exactly its size.
            IPeak[] array = new IPeak[lResult.size()];
            lResult.toArray(array);
            measureNPoints.computeMeasure(array, getEnumSignalFormNode());
        } catch (TimeoutException e) {
            LogSettings.printLn(e.getMessage());
        }
    }

    @EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Reset")
    public void onZeroCalibrationReset(String topic, Object obj) {
        reset();
    }

    /**
     * Applies the result and then goes back to the Transducer process of the preparation wizard.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Validate")
    public void onZeroCalibrationValider(String topic, Object obj) {
        valider();
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    /**
     * Discards the edits and then returns to the same Transducer process that Validate opens.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Cancel")
    public void onZeroCalibrationAnnuler(String topic, Object obj) {
        annuler();
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    /**
     * Reads the amplitude of the gate peak and spreads the gain so that this peak reaches the
     * percentage target of GainUtils. It needs viewAscanPeak, so it works only after createScans;
     * the button itself is enabled only while the peak is valid.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_80Percent")
    public void onZeroCalibrationPercent(String topic, Object obj) {
        double percentOfMax = viewAscanPeak.getPeakResult().getAmpNode().getValue().doubleValue();
        GainUtils.distributeGainForAlgoPercent(getGainNode(), percentOfMax, getModelImpact(), false);
    }

    /**
     * The gain of this step lives in the zero-calibration node, not in the transducer's main gain,
     * so gain changes stay local until Validate or Cancel.
     */
    @Override
    public GainNode getGainNode() {
        return getZeroCalibrationNode().getGainNode();
    }

    /**
     * Puts the calibration back to its starting state: any measure is cleared, the edited height
     * is reloaded from the wedge, and the calibrated flag is dropped. preInitModel calls it when
     * the wedge is not zero-calibrated.
     */
    private void reset() {
        if (measureNPoints != null) {
            measureNPoints.reset();
        }
        // getSabotHeightNode returns the flat-wedge height or the inclined height of the current
        // convention, so the edited height starts from the value the wedge already uses.
        getZeroCalibrationNode().getHauteurNode().setValue(getSabotHeightNode().getValue());
        getZeroCalibrationNode().getCalibratedNode().setValue(false);
    }

    /**
     * Cursors are removed first. The wedge height is overwritten only when a measure succeeded,
     * but the wedge's zero-calibrated flag is always set to match, so an uncalibrated Validate
     * clears it.
     */
    private void valider() {
        getCursorNodeManager().uninstall();
        boolean zeroCalibrated = getZeroCalibrationNode().getCalibratedNode().getValue();
        if (zeroCalibrated) {
            // For an inclined wedge the SwitchedNumberNode sends this value to Ha, Hb or Hc
            // according to the current convention.
            getSabotHeightNode().setValue(getZeroCalibrationNode().getHauteurNode().getValue());
        }

        getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getZeroCalibratedNode().setValue(zeroCalibrated);
    }

    /**
     * Stops listening and rolls the zero-calibration node back with undo, which also reverts any
     * gain, channel or height edited here.
     */
    public final void annuler() {
        getCursorNodeManager().uninstall();
        setListening(false);
        getCursorNodeManager().uninstall();
        getZeroCalibrationNode().undo();
    }

    /**
     * Returns the local settings validity unboxed; a null value from the validator node would
     * throw here.
     */
    @Override
    public boolean checkConfiguration() {
        return (boolean) getLocalSettingsValidatorNode().getValue();
    }

    /**
     * Gates count as configured only once the frame reader exposes a gate data accessor.
     */
    @Override
    public boolean checkGateConfiguration() {
        return getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor() != null;
    }

    /**
     * Each entry starts with an empty measure, while the edited height and calibrated flag are
     * left untouched.
     */
    @Override
    public void entryRoutine() {
        super.entryRoutine();
        if (measureNPoints != null) {
            measureNPoints.clear();
        }
    }

    /**
     * Recomputes the emission and reception channel lists when the connector changes, and brings
     * the selected channels into line with them through ConnectorUtils.
     */
    public AMultiInvalidationTrigger getChannelBtnTrigger() {
        if (channelBtnTrigger == null) {
            channelBtnTrigger =
                    ConnectorUtils.buildAvailableChannelsTrigger(this,
                            getEmissionAvailableChannelsNode(),
                            getReceptionAvailableChannelsNode(),
                            getZeroCalibrationNode().getEnumConnectorNode(),
                            getZeroCalibrationNode().getEmissionChannelNode(),
                            getZeroCalibrationNode().getReceptionChannelNode());
        }
        return channelBtnTrigger;
    }

    /**
     * deleteScans must run before the managers are uninstalled, because it still reads
     * viewAscanPeak to detach the percent-button dependencies.
     */
    @Override
    public void leaveRoutine() {
        deleteScans();
        getCursorNodeManager().uninstall();
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();
        if (zoomNodeContext != null) {
            zoomNodeContext = null;
        }
        super.leaveRoutine();
    }

    /**
     * Changes to the gain or to either of its two sub-gain nodes re-trigger the gain settings.
     */
    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        GainNode gainNode = getZeroCalibrationNode().getGainNode();
        return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
    }

    @Override
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        // Only the zero-calibration measure gate drives the gate settings.
        return getDefaultGatesDependencies(getMeasureGateNode(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft()));
    }

    /**
     * Any change to start, range, PRF, either channel or signal form re-triggers the acquisition
     * settings; the gain is left to the gain trigger.
     */
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        return Arrays.asList(getZeroCalibrationNode().getProfondeurNode(),
                getZeroCalibrationNode().getDepartNode(),
                getZeroCalibrationNode().getPRFNode(),
                getZeroCalibrationNode().getEmissionChannelNode(),
                getZeroCalibrationNode().getReceptionChannelNode(),
                getEnumSignalFormNode()
        );
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        return new IScanLayeredPane[]{getComponent().getAscan()};
    }

    @Override
    public APanel getAnimationSupport() {
        return getFrameImpact().getUiImpact().getUiPrepVerif();
    }

    /**
     * On a cancelled settings invalidation the bounds are refreshed and false is returned.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_cancel() {
        updateBound();
        return false;
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.PrepVerif_ZeroCalibration;
    }

    /**
     * Scans are rebuilt only while both views are null, which holds before the first createScans
     * and after each deleteScans.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        return (viewAscan == null && viewAscanPeak == null);
    }


    /**
     * Builds the two-echo measure that writes into the zero-calibration height node. The subclass
     * supplies how two echo positions become a height, the accepted range, the rounding, and the
     * setting of the calibrated flag.
     */
    public MeasureNPoints getMeasureNPoints() {
        if (measureNPoints == null) {
            measureNPoints = new MeasureNPoints(getZeroCalibrationNode().getHauteurNode()) {
                @Override
                public double computeMeasure(double d1, double d2) {
                    double secondBackWall = 2 * Math.min(d1, d2) - Math.max(d1, d2);
                    double secondBackWall_mm = getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue() * secondBackWall / 2 / 1000;

                    // Without a convention (null) the value is returned as computed; otherwise it
                    // is converted to the convention of the inclined wedge.
                    if (getLocalConvention() != null) {
                        double angle = 0;
                        GeometrieSabot sabot = getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getValue();
                        // Only an inclined wedge has an angle; for any other geometry the
                        // conversions use an angle of 0.
                        if (SabotIncline.class.isAssignableFrom(sabot.getClass())) {
                            angle = ((SabotIncline) sabot).getAngle();
                        }

                        switch (getLocalConvention()) {
                            case A:
                                return secondBackWall_mm;
                            case B:
                                return WedgeConventionTools.computeHbFromHaValue(secondBackWall_mm, angle);
                            case C:
                                // Convention C also needs the probe's Decoupage, so it is read
                                // from the probe node on each measure.
                                return WedgeConventionTools.computeHcFromHaValue(secondBackWall_mm,
                                        angle,
                                        (Decoupage) getContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getValue());

                            default:
                                // Thrown for a convention other than A, B or C.
                                throw new UnsupportedOperationException();

                        }
                    }
                    return secondBackWall_mm;
                }

                // Bounds are inclusive and come from the default validator of the wedge height
                // node that is current at the time of the check. With min 0 and max 100, both 0
                // and 100 pass.
                @Override
                public boolean checkMeasureValidity(double d) {
                    INumberValidator validator = getSabotHeightNode().getDefaultValidator();
                    return d >= (Double) validator.getMinValue() && d <= (Double) validator.getMaxValue();
                }

                // Truncates toward zero to two decimals rather than rounding: 11.657 becomes
                // 1165.7, then 1165, then 11.65, and -1.239 becomes -1.23.
                @Override
                public double roundMeasure(double d) {
                    return ((long) (d * 100)) / 100d;
                }

                // Only MeasureDone sets the calibrated flag; other modes leave it alone, and reset
                // is what clears it.
                @Override
                public void setMeasureMode(EnumMeasureMode measureMode) {
                    super.setMeasureMode(measureMode);
                    if (measureMode == EnumMeasureMode.MeasureDone) {
                        getZeroCalibrationNode().getCalibratedNode().setValue(true);
                    }
                }
            };
        }
        return measureNPoints;
    }

    /**
     * This step works on plan 0 only; createScans and the cursor install use the same index.
     */
    @Override
    public int getNumPlan() {
        return 0;
    }

    @Override
    public ZoomNodeManager getZoomNodeManager() {
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    /**
     * Built on demand and dropped in leaveRoutine, so each createScans after a leave gets a
     * context tied to the current global context.
     */
    private IZoomNodeContext getZoomNodeContext() {
        if (zoomNodeContext == null) {
            zoomNodeContext = new ZeroCalibrationZoomNodeContext(this, getContext());
        }

        return zoomNodeContext;
    }

    /**
     * The cursor, gate and zoom managers are installed before the view is built, because the
     * A-scan view and the measure tool are given these managers.
     */
    @Override
    public void createScans() {
        //-- Curseurs --//
        getCursorNodeManager().install(getViewContext(), getNumPlan());

        //-- Portes --//
        getGateNodeManager().install(getGateNodeContext());

        //-- Zoom --//
        getZoomNodeManager().install(getZoomNodeContext());

        int numPlan = 0;
        int typePorte = EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft();

        // Amplitude presentation mode is fixed to 0 and shared by the data factory and the gate
        // graphic, so both read amplitudes the same way.
        ANode ampPresentationModeNode = NodeFactory.getInstance().createExternalNode(0);
        AScanAccessorFactory factory = new AScanAccessorFactory(getModelImpact(), getViewContext(), getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), ampPresentationModeNode, getEnumSignalFormNode(), numPlan, typePorte);

        viewAscan = new AScanViewEssential(getViewContext(), factory, getCursorNodeManager(), getZoomNodeManager(), NodeFactory.getInstance().createExternalNode(Boolean.FALSE), numPlan, typePorte, ViewType.AScan, false).createView();
        addCaptureZoomInService(viewAscan);
        // The measure tool is pointed at the new view and formatters on every createScans, since
        // the view is replaced each time.
        getMeasureNPoints().setView(viewAscan);
        getMeasureNPoints().setYFormatter(getAmpUnitFormatter());
        getMeasureNPoints().setXFormatter(getDepthUnitFormatter());
        getComponent().getAscan().setScanView(viewAscan, getIdFromView(viewAscan), new ScanAssistantSelectedNode(viewAscan));
        getComponent().getAscan().setServices(ScanServicesFactory.createServices(getComponent().getAscan(), EnumScanType.A_SCAN, false, getEnumSignalFormNode()));
        ScanTransformNode transform = ScanServicesFactory.createIdentityScanTransformNode();
        getComponent().getAscan().addServices(ScanServicesFactory.createTransformationServices(getComponent().getAscan(), transform, this));

        // Runs after setServices and addServices because it looks up services added there.
        launchPersistenceMode();
        getResourceManager().add(viewAscan);

        getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, transform);


        // Media gate
        createAScanGateGrObj(viewAscan, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(), ampPresentationModeNode, NodeFactory.getInstance().createExternalNode(numPlan));

        // peak
        viewAscanPeak = createAScanPeak(viewAscan, 3, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), peakResult, getMeasureNPoints().getVisibleNode());
        // Needs viewAscanPeak, so it must follow createAScanPeak; it lets the percent and measure
        // buttons follow the peak's validity and amplitude.
        addDependencyEnabledBtnPercent();
        setViews(viewAscan, viewAscanPeak);
        // Makes the new A-scan the selected view in the global context.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);

    }

    /**
     * Persistence is switched on only for a rectified signal, and only when both scan services are
     * present; otherwise nothing changes.
     */
    private void launchPersistenceMode() {

        PersistenceActivationScanService persistenceActivationScanService = (PersistenceActivationScanService) getComponent().getAscan().findService(PersistenceActivationScanService.class);
        SignalFormScanService signalFormScanService = (SignalFormScanService) getComponent().getAscan().findService(SignalFormScanService.class);
        if (signalFormScanService != null) {
            if ((signalFormScanService.getEnumSignalFormNode().getValue() == EnumSignalForm.RECTIFIED) && (persistenceActivationScanService != null)) {
                persistenceActivationScanService.getActivationNode().setValue(true);
            }
        }

    }

    /**
     * Convention of the inclined-wedge node, which may be null; computeMeasure then keeps the raw
     * height.
     */
    private EnumRepereConvention getLocalConvention() {
        return getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getEnumRepereConventionNode().getValue();
    }

    /**
     * A flat wedge (non-null flat value) uses its own height. Otherwise a new SwitchedNumberNode
     * is built on each call and forwards reads and writes to Ha, Hb or Hc according to the
     * convention node, so the value always follows the convention in force at that moment.
     */
    private INumberNode<Double> getSabotHeightNode() {
        GeometrieSabotNode geoSabotNode = getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode();
        if (geoSabotNode.getSabotPlatNode().getValue() != null) {
            return geoSabotNode.getSabotPlatNode().getHauteurNode();
        } else {
            return new SwitchedNumberNode<EnumRepereConvention, Double>(Double.class, geoSabotNode.getSabotInclineNode().getEnumRepereConventionNode()) {{
                addRefNode(EnumRepereConvention.A, geoSabotNode.getSabotInclineNode().getHaNode());
                addRefNode(EnumRepereConvention.B, geoSabotNode.getSabotInclineNode().getHbNode());
                addRefNode(EnumRepereConvention.C, geoSabotNode.getSabotInclineNode().getHcNode());
            }};
        }
    }

    /**
     * The percent-button dependencies are detached only when the local settings are valid at that
     * moment, and this must happen while viewAscanPeak is still set. The later nulls make
     * onSettingsTriggerInvalidation_mustCreateScans ask for new scans.
     */
    private void deleteScans() {
        if (checkConfiguration()) {
            removeDependencyEnabledBtnPercent();
        }
        viewContext = null;
        if (viewAscan != null) {
            // Graphic objects are cleared from the view before it is dropped.
            viewAscan.clearGrObjs();
            viewAscan = null;
        }
        viewAscanPeak = null;
        resetNode = null;
    }

    /**
     * Intentionally empty: this step never shows empty scans.
     */
    @Override
    public void createEmptyScans() {
    }

    /**
     * Binds buttons to event topics, then links nodes to widgets, and finally starts the activity
     * triggers. The channel and panel triggers are invalidated at once, so the widgets are right
     * before any change happens.
     */
    @Override
    public void install() {
        super.install();

        addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Reset", getComponent().getBtnReset());
        addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Measure", getComponent().getBtnCompute());
        addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Cancel", getComponent().getBtnAnnuler());
        addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Validate", getComponent().getBtnValider());
        addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_80Percent", getComponent().getBtnPercent());
        addAction("Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Instructions", getComponent().getBtnInstructions());
        addAction("_InstructionsPopUp_Validate", getComponent().getZeroCalibrationInstructions().getBtnOK());

        //   InfoTools
        infoTransmission = InfoFactory.createInfo(this, InfoVerificationTransmission.class, getCurrentTransducerNode().getReglageHardTransducerNode(), getComponent().getEditorPaneTransmition());
        addSynchro(new SynchroInfoPanel(infoTransmission, getComponent().getEditorPaneTransmition()));

        infoSonde = InfoFactory.createInfo(this, InfoVerificationSonde.class, getCurrentTransducerNode(), getComponent().getEditorPaneProbe());
        addSynchro(new SynchroInfoPanel(infoSonde, getComponent().getEditorPaneProbe()));
        addSynchro(getZeroCalibrationNode().getEmissionChannelNode().createSynchro(getComponent().getChannelEmissionRdBtnGroup(), "selectedItem"));
        addSynchro(getZeroCalibrationNode().getReceptionChannelNode().createSynchro(getComponent().getChannelReceptionRdBtnGroup(), "selectedItem"));

        // The height field is bound through an mm/inch node, so it follows the distance unit
        // preference while the node itself stays metric.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getZeroCalibrationNode().getHauteurNode()).createSynchro(getComponent().getFtfHeight(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(getComponent().getFtfHeight(), "DecimalFormat"));

        // Validate follows the full validator, while Compute follows the local settings one, since
        // measuring needs no height yet.
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
        addSynchro(getLocalSettingsValidatorNode().createUniSynchro(getComponent().getBtnCompute(), "enabled"));

        // The default-height label always shows Ha, the convention-A height of the inclined wedge,
        // converted to the preferred distance unit.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getSabotInclineNode().getHaNode()).createUniSynchro(getComponent().getLblDefaultHeight(), "text", ImpactConverterFactory.get().getFormatUnitConverter(getContext().getPreferencesNode().getDistanceUnitNode())));
        addSynchro(getEnabledBtnPercentNode().createUniSynchro(getComponent().getBtnPercent(), "enabled"));

        // ZeroCA
        addSynchro(getMeasureModeNode().createUniSynchro(getComponent().getBtnReset(), "enabled", ImpactConverterFactory.get().getMeasureModeConverter()));
        addSynchro(getMeasureModeNode().createSynchro(getComponent().getLblMeasureStatus(), "value"));
        addSynchro(getEnabledBtnMeasureNode().createUniSynchro(getComponent().getBtnCompute(), "enabled"));
        addSynchro(getEnabledBtnPercentNode().createUniSynchro(getComponent().getBtnPercent(), "enabled"));

        // The reception channel container is visible only when the probe has a TRL configuration
        // (non-null value).
        addSynchro(getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().createSynchro(getComponent().getChannelRContainer(), "visible", new ObjectExistenceConverter()));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblHeightUnit(), "value"));


        // Re-applies the pulse voltage when the transducer, the connector or the hardware settings
        // change.
        addActivityUpdate(ConnectorUtils.buildPulseTensionTrigger(this,
                getCurrentTransducerNode(),
                getZeroCalibrationNode().getEnumConnectorNode(),
                getCurrentTransducerNode().getReglageHardTransducerNode()));

        // available channel init
        addActivityUpdate(getChannelBtnTrigger());
        getChannelBtnTrigger().invalidate();

        // Conventional channels count as available only when the platform reports more than zero;
        // together with the PA count and desktop flag this filters the connectors offered.
        boolean mcm = getApplication().getHAL().getPlatformProperties().getCountOfConvChannelMax() > 0;
        getComponent().getSubERChannelPanel().setAvailableConnectors(ImpactTools.getAvailableConnectors(
                mcm,
                getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax(),
                getApplication().getHAL().getPlatform().isDesktop()));

        // Buttons for channels outside the available lists are hidden, using the conversion from
        // channel indexes to channel enums.
        addSynchro(getEmissionAvailableChannelsNode().createUniSynchro(getComponent().getSubERChannelPanel(), "visibleButtonsE", ListIntToEnumChannelConverter.INSTANCE));
        addSynchro(getReceptionAvailableChannelsNode().createUniSynchro(getComponent().getSubERChannelPanel(), "visibleButtonsR", ListIntToEnumChannelConverter.INSTANCE));

        addSynchro(getZeroCalibrationNode().getEnumConnectorNode().createSynchro(getComponent().getConnectorSelector(), "selectedItem"));
        // The text fields use the channel validators, so an out-of-range channel typed there is
        // checked against the PA channel count.
        addSynchro(getZeroCalibrationNode().getEmissionChannelNode().createSynchro(getComponent().getFtfEmissionChannel(), "value", PlusOneConverter.INSTANCE, getChannelEmissionValidatorNode(), true));
        addSynchro(getZeroCalibrationNode().getReceptionChannelNode().createSynchro(getComponent().getFtfReceptionChannel(), "value", PlusOneConverter.INSTANCE, getChannelReceptionValidatorNode(), true));

        // Channel selector
        addSynchro(getZeroCalibrationNode().getEnumConnectorNode().createUniSynchro(getComponent().getSubERChannelPanel(), "visibleCustom", ADecoupageMonoPr.EnumConnectorCustomConveter.INSTANCE));
        addActivityUpdate(getVisiblePannelTrigger());
        getVisiblePannelTrigger().invalidate();
    }

    /**
     * Shows the instructions panel; the OK topic removes the same panel instance.
     */
    @EventTopicSubscriber(topic = "Equipment_ProbeConv_ReferenceTab_ZeroCalibration_Instructions")
    public final void onZeroCalibrationInstructions(String topic, Object event) {
        getFrameImpact().putPanel(getComponent().getZeroCalibrationInstructions());
    }

    @EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
    public void onUiPopUpInstructionsOK(String topic, Object arg) {
        getFrameImpact().removePanel(getComponent().getZeroCalibrationInstructions());
    }

    /**
     * Resolved through the global context on each call, so it follows the transducer that is
     * current; lazily built nodes keep whatever node was current when they were made.
     */
    private ZeroCalibrationNode getZeroCalibrationNode() {
        return getCurrentTransducerNode().getZeroCalibrationNode();
    }

    private SabotInclineNode getSabotInclineNode() {
        return getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
    }

    /**
     * Always reads the global context, not the presenter's own context.
     */
    @Override
    public TransducerNode getCurrentTransducerNode() {
        return getGlobalContext().getCurrentTransducerNode();
    }

    /**
     * Navigation parameters come from the zero-calibration node, so navigation acts on this step's
     * own settings.
     */
    @Override
    public INavigationParameterNodes getNavigationParameterNodes() {
        return getZeroCalibrationNode();
    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        if (infoTransmission != null) {
            infoTransmission.updateI18n();
        }
        if (infoSonde != null) {
            infoSonde.updateI18n();
        }
    }

    /**
     * Gain of the zero-calibration node rather than the transducer's main gain.
     */
    @Override
    public Gain getGain() {
        return getZeroCalibrationNode().getGainNode().getValue();
    }

    @Override
    public void validateModel() {
    }

    /**
     * When the wedge is not yet zero-calibrated, the edited height and flag are reset before
     * entry; a calibrated wedge keeps its previous state.
     */
    @Override
    public void preInitModel() {
        if (!getContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode().getZeroCalibratedNode().getValue()) {
            reset();
        }
    }

    /**
     * There is only one measure gate, so the replay id is ignored.
     */
    @Override
    public PorteNode getMeasureGateNode(int replayIdNode) {
        return getZeroCalibrationNode().getPorteNode();
    }

    private INode<MeasureNPoints.EnumMeasureMode> getMeasureModeNode() {
        return getMeasureNPoints().getMeasureModeNode();
    }

    /**
     * The 80% button is enabled only when the local settings are valid, the measure is choosing
     * echoes, and the peak in the gate is valid. Without a peak view it stays false; the peak
     * nodes become dependencies only in createScans.
     */
    public AComputeNode<Boolean> getEnabledBtnPercentNode() {
        if (enabledBtnPercentNode == null) {
            enabledBtnPercentNode = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    if (!getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    // Only the SelectOneOrManyEcho and SelectSecondEcho modes allow it; any other
                    // mode, null included, disables the button.
                    if (getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho && getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.SelectSecondEcho) {
                        return false;
                    }
                    if (viewAscanPeak != null) {
                        return viewAscanPeak.getPeakResult().getValidityNode().getValue();
                    } else {
                        return false;
                    }
                }
            };
            enabledBtnPercentNode.addDependency(getMeasureModeNode());
            enabledBtnPercentNode.addDependency(getLocalSettingsValidatorNode());
            addActivityUpdate(enabledBtnPercentNode);
        }
        return enabledBtnPercentNode;
    }

    /**
     * Measure is enabled only when the 80% button would be, the local settings are valid, and the
     * mode is neither done nor failed. A finished measure therefore needs Reset before it can run
     * again.
     */
    private AComputeNode<Boolean> getEnabledBtnMeasureNode() {
        if (enabledBtnMeasureNode == null) {
            enabledBtnMeasureNode = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    if (!getEnabledBtnPercentNode().getValue()) {
                        return false;
                    }
                    if (!getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    MeasureNPoints.EnumMeasureMode mode = getMeasureModeNode().getValue();
                    return mode != null && mode != MeasureNPoints.EnumMeasureMode.MeasureDone && mode != MeasureNPoints.EnumMeasureMode.MeasureFailed;
                }
            };
            enabledBtnMeasureNode.addDependency(getEnabledBtnPercentNode());
            enabledBtnMeasureNode.addDependency(getMeasureModeNode());
            enabledBtnMeasureNode.addDependency(getLocalSettingsValidatorNode());
            addActivityUpdate(enabledBtnMeasureNode);
        }
        return enabledBtnMeasureNode;
    }

    /**
     * Must run after viewAscanPeak is set; it recomputes the percent button when the peak's
     * validity or amplitude changes.
     */
    private void addDependencyEnabledBtnPercent() {
        getEnabledBtnPercentNode().addDependency(viewAscanPeak.getPeakResult().getValidityNode());
        getEnabledBtnPercentNode().addDependency(viewAscanPeak.getPeakResult().getAmpNode());
    }

    /**
     * Detaches the same two peak nodes; deleteScans calls it before it clears viewAscanPeak.
     */
    private void removeDependencyEnabledBtnPercent() {
        getEnabledBtnPercentNode().removeDependencies(new INodeBinding[]{viewAscanPeak.getPeakResult().getValidityNode()});
        getEnabledBtnPercentNode().removeDependencies(new INodeBinding[]{viewAscanPeak.getPeakResult().getAmpNode()});
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsGeneratorDataProducerGeneric();
    }

    @Override
    public INode<Double> getStartNode() {
        return getZeroCalibrationNode().getDepartNode();
    }

    @Override
    public INode<Double> getRangeNode() {
        return getZeroCalibrationNode().getProfondeurNode();
    }

    /**
     * A single gate id, ASCAN_GATE, is used.
     */
    @Override
    public Set<Integer> getAllGateIds() {
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft());
    }

    @Override
    public IRONode<Integer> getShotCountNode() {
        if (shotCountNode == null) {
            shotCountNode = NodeFactory.getInstance().createExternalNode(1);
        }
        return shotCountNode;
    }

    /**
     * Ignores the index and copies the shared peak node as many times as the shot count, which is
     * 1.
     */
    @Override
    public IListRONode<IPeak> getPeakListNode(int i) {
        if (peakListNode == null) {
            peakListNode = new NCopyListRONode<>(peakResult.getPeakNode(), getShotCountNode());
        }
        return peakListNode;
    }

    /**
     * Only the id "AScan" is known, and any other id throws; a null id throws from equals.
     */
    @Override
    public IView getViewFromId(String id) {
        if (id.equals("AScan")) {
            return viewAscan;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Compares by identity with the current A-scan view, so an older view instance still throws.
     */
    @Override
    public String getIdFromView(IView v) {
        if (v == viewAscan) {
            return "AScan";
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Built once from the connector node of the zero-calibration node that was current at the
     * first call.
     */
    private IRONode<List<Integer>> getEmissionAvailableChannelsNode() {
        if (emissionAvailableChannelsNode == null) {
            emissionAvailableChannelsNode = ConnectorUtils.buildEmissionAvailableChannelsNode(this, getZeroCalibrationNode().getEnumConnectorNode());
        }
        return emissionAvailableChannelsNode;
    }

    private IRONode<List<Integer>> getReceptionAvailableChannelsNode() {
        if (receptionAvailableChannelsNode == null) {
            receptionAvailableChannelsNode = ConnectorUtils.buildReceptionAvailableChannelsNode(this, getZeroCalibrationNode().getEnumConnectorNode());
        }
        return receptionAvailableChannelsNode;
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.PREPVERIF_WEDGE_ZERO_CALIB;
    }

    /**
     * With the CUSTOM connector, the custom emission container is shown and the standard one
     * hidden; otherwise the reverse. Reception containers follow the same choice but only when the
     * probe has a TRL configuration; without one, both stay hidden.
     */
    public AMultiInvalidationTrigger getVisiblePannelTrigger() {
        if (visiblePannelTrigger == null) {
            visiblePannelTrigger = new AMultiInvalidationTrigger() {
                {
                    // Only the connector node is a dependency, so a change to the TRL
                    // configuration alone does not refresh visibility until the connector changes
                    // or install invalidates the trigger.
                    addDependencies(new INodeBinding[]{getZeroCalibrationNode().getEnumConnectorNode()});
                }

                @Override
                public void invalidated() {
                    if (getZeroCalibrationNode().getEnumConnectorNode().getValue() == EnumConnector.CUSTOM) {
                        getComponent().getSubERChannelPanel().getChannelECustomContainer().setVisible(true);
                        getComponent().getSubERChannelPanel().getChannelEContainer().setVisible(false);
                        if (getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue() != null) {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(true);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        } else {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }
                    } else {
                        getComponent().getSubERChannelPanel().getChannelECustomContainer().setVisible(false);
                        getComponent().getSubERChannelPanel().getChannelEContainer().setVisible(true);
                        if (getCurrentTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue() != null) {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(true);
                        } else {
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }
                    }
                }
            };
        }
        return visiblePannelTrigger;
    }
}
