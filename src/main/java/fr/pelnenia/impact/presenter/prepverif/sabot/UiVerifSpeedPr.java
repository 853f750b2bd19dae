/*
 * Drives the wedge speed verification step: it shows a live A-scan through one gate, finds echoes
 * in it and turns the time between two echoes, together with the wedge thickness, into a speed.
 * Every setting is read from and written to the VerificationSabotVitesseNode of the global current
 * transducer. Lazily built validator, compute and trigger nodes tie those settings to button
 * enablement, channel choices and scan rebuilding. preInitModel and validateModel seed connector,
 * channels, element count, thickness and gate range; install binds widgets; createScans builds the
 * view and its managers; leaveRoutine tears them down. Validate copies the speed and calibrated
 * flag onto the wedge geometry, while Cancel undoes the step's edits.
 */
package fr.pelnenia.impact.presenter.prepverif.sabot;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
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
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.ReglageHardTransducerNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.VerificationSabotVitesseNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.prepverif.UiPrepVerif;
import fr.pelnenia.impact.gui.prepverif.sabot.UiVerifSpeed;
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
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.converter.PlusOneConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;
import fr.pelnenia.impact.presenter.infos.AInfoTool;
import fr.pelnenia.impact.presenter.infos.InfoFactory;
import fr.pelnenia.impact.presenter.infos.InfoVerificationParametresHard;
import fr.pelnenia.impact.presenter.infos.InfoVerificationSonde;
import fr.pelnenia.impact.presenter.prepverif.defaultConfigurator.AScanDefaultOneShotNoLawPresenter;
import fr.pelnenia.impact.presenter.prepverif.sonde.ListIntToEnumChannelConverter;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;
import fr.pelnenia.impact.presenter.tools.ConnectorUtils;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.MeasureNPoints;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.DecMono;
import fr.pelnenia.impact.uimodel.DecMulti;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.EnumConnector;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.ReglageHardTransducer;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactConverterFactory;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presentation layer for the verification of the wedge speed settings.
 */
public class UiVerifSpeedPr extends AScanDefaultOneShotNoLawPresenter<UiVerifSpeed> {
    /**
     * Maximum number of echoes searched for in the A-scan
     */
    private static final int COUNT_MAX_OF_ECHO_MAX = 10;
    /**
     * Info panel for the hardware settings of the verification transducer, created in install and
     * refreshed by updateI18n.
     */
    private AInfoTool<ReglageHardTransducerNode, ReglageHardTransducer> infoReglageHardTransducer;
    private AInfoTool<TransducerNode, Transducer> infoVerifSonde;
    /**
     * The single A-scan view, non-null only between createScans and deleteScans;
     * onSettingsTriggerInvalidation_mustCreateScans uses null here to ask for a rebuild.
     */
    private IView viewAscan;
    /**
     * Peak display created over viewAscan; its peak result feeds the 80 percent button constraint
     * and the gain adjustment in onVerificationVitessePercent.
     */
    private IViewPeakResult viewAscanPeak;
    /**
     * Lazily built by getMeasureNPoints and bound to the speed node; computes the speed from two
     * echo times of flight.
     */
    private MeasureNPoints measureNPoints;
    /**
     * Peak result shared by the peak display and by getPeakListNode, so both read the same peak
     * node.
     */
    private final PeakResult peakResult = new PeakResult();
    /**
     * True while the verification transducer is a clone of the context transducer loaded by
     * setCurrentTransducer; Validate then clears that clone, and choosing a transducer from the
     * popup resets the flag.
     */
    private boolean currentTransducer = false;
    private PresenterPropertyChangeListener decoupagePCL;
    /**
     * Static, so it is built on the first call and then kept for every later call and every
     * instance of this presenter.
     */
    private static IMultiValidatorNode validatorNode;
    /**
     * Static like validatorNode and built once; it groups only the local A-scan settings, without
     * the speed, thickness and measure mode checks.
     */
    private static IMultiValidatorNode localSettingsValidatorNode;
    private INode<Boolean> widgetConstraint_btnMeasure_enabled_node = null;
    private AComputeNode<Boolean> widgetConstraint_btnPercent_enabled_node;
    private IRONode<List<Integer>> emissionAvailableChannelsNode;
    private IRONode<List<Integer>> receptionAvailableChannelsNode;
    private ZoomNodeManager zoomNodeManager;
    private IZoomNodeContext zoomNodeContext;
    private IValidatorNode<Integer> channelEmissionValidatorNode;
    private IValidatorNode<Integer> channelReceptionValidatorNode;
    /**
     * Recomputes the available emission and reception channels when the connector changes;
     * invalidated once in install so the buttons start in the right state.
     */
    private AMultiInvalidationTrigger channelBtnTrigger;
    /**
     * Resets the scans whenever the speed node changes; registered as an activity update in
     * install.
     */
    public AMultiInvalidationTrigger speedTrigger;

    /**
     * Enables the Validate button in install: all four groups must be valid, namely speed,
     * thickness, the local settings and the measure mode of MeasureNPoints.
     */
    private IMultiValidatorNode getValidatorNode() {
        if (validatorNode == null) {
            validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            // Constraints imposed by the settings of the section:
            validatorNode.addValidatorNode(getVerificationSabotVitesseNode().getVitesseNode().getValidatorNode());
            validatorNode.addValidatorNode(getVerificationSabotVitesseNode().getEpaisseurNode().getValidatorNode());
            // Nesting the local group here means any invalid gate, gain, element count, transducer
            // or channel also blocks validation.
            validatorNode.addValidatorNode(getLocalSettingsValidatorNode());
            validatorNode.addValidatorNode(getMeasureNPoints().getMeasureModeValidatorNode());
        }
        return validatorNode;
    }

    /**
     * Used alone by checkConfiguration and by both button constraints, so a bad channel or gate
     * disables measuring before any speed is computed.
     */
    private IMultiValidatorNode getLocalSettingsValidatorNode() {
        if (localSettingsValidatorNode == null) {
            localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotVitesseNode().getDepartNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotVitesseNode().getProfondeurNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotVitesseNode().getGainNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotVitesseNode().getNbElementsNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getVerificationSabotVitesseNode().getTransducerNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getChannelEmissionValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getChannelReceptionValidatorNode());
        }
        return localSettingsValidatorNode;
    }

    /**
     * Get Validator of Emission Channel
     */
    public IValidatorNode<Integer> getChannelEmissionValidatorNode(){
        if(channelEmissionValidatorNode==null){
            // Bound to the emission channel node; the check below is evaluated against the
            // platform's phased-array channel count each time.
            channelEmissionValidatorNode = new AValidatorNode<Integer>(getVerificationSabotVitesseNode().getEmissionChannelNode()) {
                @Override
                public boolean verify(Integer integer) {
                    // No channel chosen is treated as valid, so an empty channel never blocks
                    // validation by itself.
                    if(integer==null)
                        return true;
                    // Channels are zero-based, so the limit is strict: with a maximum of 64,
                    // channel 63 passes and channel 64 fails.
                    return integer<UiVerifSpeedPr.this.getMaxValue();
                }

            };
        }
        return channelEmissionValidatorNode;
    }
    /**
     * Get Validator of Reception Channel
     */
    public IValidatorNode<Integer> getChannelReceptionValidatorNode(){
        if(channelReceptionValidatorNode==null){
            channelReceptionValidatorNode = new AValidatorNode<Integer>(getVerificationSabotVitesseNode().getReceptionChannelNode()) {
                @Override
                public boolean verify(Integer integer) {
                    // Same rule as for emission: null passes, otherwise the value must be strictly
                    // below getMaxValue.
                    if(integer==null)
                        return true;
                    return integer<UiVerifSpeedPr.this.getMaxValue();
                }

            };
        }
        return channelReceptionValidatorNode;
    }
    /**
     * Read from the HAL platform properties on every call, so the channel validators follow the
     * current platform rather than a stored count.
     */
    public Integer getMaxValue(){
        return getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax();
    }

    /**
     * Creates a "UiVerifSpeedPr" presenter for the specified global context and view.
     * 
     * @param globalContext
     *            The global context for default data.
     * @param uiVerifSpeed
     *            The UI to view.
     */
    public UiVerifSpeedPr(final IGlobalContext globalContext, final UiVerifSpeed uiVerifSpeed) {
        super(globalContext, uiVerifSpeed);
    }

    /**
     * Only the local settings group is checked here; speed and thickness may still be invalid when
     * this returns true.
     */
    @Override
    public boolean checkConfiguration() {
        return (Boolean) getLocalSettingsValidatorNode().getValue();
    }

    /**
     * The gate is usable only once the frame reader's data accessor provider can supply a gate
     * data accessor.
     */
    @Override
    public boolean checkGateConfiguration() {
        return GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor() != null;
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        return new IScanLayeredPane[] { getComponent().getAScanLayeredPane() }; // NOSONAR
    }

    @Override
    public APanel getAnimationSupport() {
        return getFrameImpact().getUiImpact().getUiPrepVerif();
    }

    /**
     * Dependencies must be removed while viewAscanPeak still points at the old peak display,
     * otherwise the 80 percent constraint would keep listening to a discarded peak result.
     */
    private void deleteScans() {
        if (viewAscan != null) {
            removeDependencyEnabledBtnPercent();
            viewAscan.clearGrObjs();
            viewAscan = null;
        }
    }

    /**
     * Scans are deleted first, then the cursor, gate and zoom managers are uninstalled; dropping
     * the zoom context makes getZoomNodeContext build a fresh one for the next createScans.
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
     * Any change to the total gain or to its analog elementary and digital sum parts re-triggers
     * the gain settings.
     */
    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        GainNode gainNode = getGainNode();
        return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
    }

    /**
     * Only the single A-scan gate drives gate settings; getMeasureGateNode returns the step's own
     * gate whatever the id.
     */
    @Override
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        return getDefaultGatesDependencies(getMeasureGateNode(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft()));
    }

    /**
     * Changes to depth, start, element count, channels, transducer, PRF or signal form re-trigger
     * the acquisition settings; gain and gates have their own lists above.
     */
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        return Arrays.asList(getVerificationSabotVitesseNode().getProfondeurNode(),
                getVerificationSabotVitesseNode().getDepartNode(),
                getVerificationSabotVitesseNode().getNbElementsNode(),
                getVerificationSabotVitesseNode().getEmissionChannelNode(),
                getVerificationSabotVitesseNode().getReceptionChannelNode(),
                getVerificationSabotVitesseNode().getTransducerNode(),
                getVerificationSabotVitesseNode().getPRFNode(),
                getEnumSignalFormNode());
    }

    /**
     * The gate range is resynchronised with start and depth on every invalidation, even when the
     * step has no value and the update is then cancelled by returning true.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_cancel() {
        adjustGateBound();
        if (getVerificationSabotVitesseNode().getValue() == null) {
            return true; // On ne fait rien lorsque la valeur du motif est null
        }
        return false;
    }

    /**
     * Scans are rebuilt if either the view or the measure helper is missing; both are needed
     * because createScans wires the measure helper to the view.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        return viewAscan == null || measureNPoints == null;
    }

    /**
     * The thickness is only overwritten while the step is not yet validated, so a thickness kept
     * by an earlier validation survives. A flat wedge supplies its height, an inclined wedge its
     * width, and with neither the thickness is left unchanged.
     */
    private void adjustWedgeThickness() {
        if (getVerificationSabotVitesseNode().getEtatNode().getValue() != EnumEtatEtape.VALIDE) {
            GeometrieSabotNode currentGeometrieSabotNode = getCurrentGeometrieSabotNode();
            if (currentGeometrieSabotNode.getSabotPlatNode().getValue() != null) {
                getVerificationSabotVitesseNode().getEpaisseurNode().setValue(
                        currentGeometrieSabotNode.getSabotPlatNode().getHauteurNode().getValue());
            } else if (currentGeometrieSabotNode.getSabotInclineNode().getValue() != null) {
                getVerificationSabotVitesseNode().getEpaisseurNode().setValue(
                        currentGeometrieSabotNode.getSabotInclineNode().getLargeurNode().getValue());
            }
        }
    }

    /**
     * Keeps the element count inside the transducer's range: with a maximum of 16, a count of 0 or
     * 32 becomes 16, while 8 stays 8.
     */
    private void adjustElementaryChannels() {
        int maxNbElements = ImpactTools.computeNbElements(getVerifSpeedTransducerNode().getValue());
        // intValue unboxes the stored count, so the node must hold a value when validateModel
        // runs.
        int nbElements = getVerificationSabotVitesseNode().getNbElementsNode().getValue().intValue();
        if (nbElements <= 0 || nbElements > maxNbElements) {
            getVerificationSabotVitesseNode().getNbElementsNode().setValue(maxNbElements);
        }
    }

    /**
     * Recomputes the gate range from the current start and depth so the gate stays within the
     * displayed A-scan window.
     */
    private void adjustGateBound() {
        PorteNode porteNode = getVerificationSabotVitesseNode().getPorteNode();
        ForEachProcedures.updateGateRange(getVerificationSabotVitesseNode().getDepartNode().getValue()
                .doubleValue(), getVerificationSabotVitesseNode().getProfondeurNode().getValue().doubleValue(),
                porteNode.getRangeNode());
    }

    public MeasureNPoints getMeasureNPoints() {
        if (measureNPoints == null) {
            // The measure helper writes its result into the speed node passed here.
            measureNPoints = new MeasureNPoints(getVerificationSabotVitesseNode().getVitesseNode()) {
                @Override
                public double computeMeasure(final double tof1, final double tof2) {
                    // Speed is twice the thickness over the time between the two echoes, scaled by
                    // 1000: a thickness of 20 with times of 10 and 50 gives 2 * 20 / 40 * 1000 =
                    // 1000.
                    double thickness = getVerificationSabotVitesseNode().getEpaisseurNode().getValue()
                            .doubleValue();
                    // Equal times would divide by zero, so that case throws instead of returning
                    // an infinite speed.
                    if (tof2 != tof1) {
                        return 2 * thickness / Math.abs(tof2 - tof1) * 1000.0;
                    }
                    throw new RuntimeException("Tof2 = Tof1");
                }

                @Override
                public boolean checkMeasureValidity(double measure) {
                    DoublePropertyNode vitesseNode = getVerificationSabotVitesseNode().getVitesseNode();
                    return measure >= (Double) vitesseNode.getDefaultValidator().getMinValue()
                            && measure <= (Double) vitesseNode.getDefaultValidator().getMaxValue();
                }

                // Measures are rounded to the nearest whole unit before use, so 1234.6 becomes
                // 1235.
                @Override
                public double roundMeasure(double measure) {
                    return Math.round(measure);
                }

                @Override
                public void setMeasureMode(EnumMeasureMode measureMode) {
                    super.setMeasureMode(measureMode);
                    if (measureMode == EnumMeasureMode.MeasureDone) {
                        getCalibratedNode().setValue(true);
                    }
                }
            };
        }
        return measureNPoints;
    }

    @Override
    public int getNumPlan() {
        return 0;
    }

    /**
     * Built lazily on top of the cursor manager, so the cursor manager must exist before the first
     * call.
     */
    @Override
    public ZoomNodeManager getZoomNodeManager() {
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    /**
     * Rebuilt after leaveRoutine, which clears the field.
     */
    private IZoomNodeContext getZoomNodeContext() {
        if (zoomNodeContext == null) {
            zoomNodeContext = new VerifSpeedZoomNodeContext(this, getContext());
        }
        return zoomNodeContext;
    }

    /**
     * Managers are installed before the view is built because the view's shot index node is taken
     * from the cursor manager's first cursor.
     */
    @Override
    public void createScans() {
        getCursorNodeManager().install(getViewContext(), getNumPlan());
        getGateNodeManager().install(getGateNodeContext());
        getZoomNodeManager().install(getZoomNodeContext());
        int idxPlan = 0;
        int idSoft = EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft();
        INode indexNode = getCursorNodeManager().getFirstCursorNode(idxPlan, EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY
                .getIdSoft(), getNumPlan(), EnumDimension.Shot).getIndexNode();
        // The accessor reads A-scan frames for plane 0 and the display gate, following the shot
        // index and the signal form.
        AScanAccessorFactory accessorFactory = new AScanAccessorFactory(getModelImpact(), getViewContext(),
                getApplication().getHAL().getPlatformTools(), getFrameReaderManager(), indexNode,
                getEnumSignalFormNode(), idxPlan, idSoft);
        viewAscan = new AScanViewEssential(getViewContext(), accessorFactory, getCursorNodeManager(),
                getZoomNodeManager(), NodeFactory.getInstance().createExternalNode(Boolean.FALSE), idxPlan, idSoft,
                ViewType.AScan, false).createView();
        addCaptureZoomInService(viewAscan);
        // The measure helper must know the view before measuring and uses the amplitude and depth
        // formatters for its labels.
        getMeasureNPoints().setView(viewAscan);
        getMeasureNPoints().setYFormatter(getAmpUnitFormatter());
        getMeasureNPoints().setXFormatter(getDepthUnitFormatter());
        getComponent().getAScanLayeredPane().setScanView(viewAscan, getIdFromView(viewAscan),
                new ScanAssistantSelectedNode(viewAscan));
        getComponent().getAScanLayeredPane().setServices(
                ScanServicesFactory.createServices(getComponent().getAScanLayeredPane(),
                        EnumScanType.A_SCAN, getEnumSignalFormNode()));
        // An identity transform is shared by the transformation services and the assistant cursor
        // so both work in untransformed scan coordinates.
        ScanTransformNode node = ScanServicesFactory.createIdentityScanTransformNode();
        getComponent().getAScanLayeredPane().addServices(
                ScanServicesFactory.createTransformationServices(getComponent().getAScanLayeredPane(),
                        node, this));
        // Registering both objects with the resource manager lets the base presenter release them
        // with the rest of its resources.
        getResourceManager().add(viewAscan);
        getResourceManager().add(measureNPoints);
        getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, node);
        createAScanGateGrObj(viewAscan, EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(), indexNode,
                NodeFactory.getInstance().createExternalNode(0));
        // The peak display writes into the shared peakResult and is shown only while the measure
        // helper's visible node allows it.
        viewAscanPeak = createAScanPeak(viewAscan, 3, EnumGateDefaultOneShotNoLaw.PIC.getIdSoft(), peakResult,
                getMeasureNPoints().getVisibleNode());
        // Must follow the creation of viewAscanPeak, whose validity and amplitude nodes become
        // dependencies of the 80 percent constraint.
        addDependencyEnabledBtnPercent();
        setViews(viewAscan, viewAscanPeak);
        // Makes the new A-scan the globally selected view.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);
    }

    /**
     * Do not create views
     */
    @Override
    public void createEmptyScans() {
        // Do nothing
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.PrepVerif_VerificationSabotVitesse;
    }

    /**
     * Binds every widget to the step's nodes: buttons to event topics, text fields to speed,
     * thickness and channels, labels to units and formats, and validators to button enablement.
     */
    @Override
    public void install() {
        super.install();
        // Button constraints are installed before the actions and synchros so the Measure and 80
        // percent buttons start with a computed enabled state.
        installWidgetConstraints();
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_Cancel", getComponent().getBtnAnnuler());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_Validate", getComponent().getBtnValider());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_Reset", getComponent().getBtnRAZ());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_Measure", getComponent().getBtnMesurer());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_80Percent", getComponent().getBtnPercent());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducer", getComponent().getBtnLoadTransducer());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_ReloadTransducer",
                getComponent().getBtnCurrentTransducer());
        addAction("Equipment_Probe_WedgeTab_WedgeVelocity_Instructions", getComponent().getBtnInstructions());
        addAction("_InstructionsPopUp_Validate", getComponent().getVerifSpeedInstructions().getBtnOK());
        infoReglageHardTransducer = InfoFactory.createInfo(this, InfoVerificationParametresHard.class,
                getVerifSpeedTransducerNode().getReglageHardTransducerNode(), getComponent().getEditorPaneEmission());
        addSynchro(new SynchroInfoPanel(infoReglageHardTransducer, getComponent().getEditorPaneEmission()));
        infoVerifSonde = InfoFactory.createInfo(this, InfoVerificationSonde.class, getVerifSpeedTransducerNode(), getComponent().getEditorPaneTranslator());
        addSynchro(new SynchroInfoPanel(infoVerifSonde, getComponent().getEditorPaneTranslator()));
        // Speed and thickness are bound through unit converter nodes so the fields follow the
        // preferred distance unit.
        addSynchro(NodeFactory.getInstance().createSpeedMeterInchNode(getVerificationSabotVitesseNode()
                .getVitesseNode()).createSynchro(getComponent().getTxtSpeed(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getVerificationSabotVitesseNode()
                .getEpaisseurNode()).createSynchro(getComponent().getTxtThickness(), "value"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3).createSynchro(
                getComponent().getTxtSpeed(), "decimalFormat"));
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 3).createSynchro(
                getComponent().getTxtThickness(), "decimalFormat"));
        // One-way binding: the Validate button is enabled exactly when the combined validator is
        // valid.
        addSynchro(getValidatorNode().createUniSynchro(getComponent().getBtnValider(), "enabled"));
        addSynchro(getVerificationSabotVitesseNode().getNbElementsNode().createSynchro(getComponent().getNumNbElements(),
        		"value"));
        addSynchro(getVerificationSabotVitesseNode().getEmissionChannelNode().createSynchro(getComponent().getChannelEmissionRdBtnGroup(),
                "selectedItem"));
        addSynchro(getVerificationSabotVitesseNode().getReceptionChannelNode().createSynchro(getComponent().getChannelReceptionRdBtnGroup(),
                "selectedItem"));
        addSynchro(getContext().getPreferencesNode().getSpeedDFNode().createSynchro(getComponent().getLblVitesseSabot(),
                "decimalFormat"));
        addSynchro(NodeFactory.getInstance().createSpeedMeterInchNode(getCurrentGeometrieSabotNode()
                .getVitesseNode()).createUniSynchro(getComponent().getLblVitesseSabot(), "number"));
        addSynchro(getVerificationSabotVitesseNode().getTransducerNode().getIdNomNode()
                .createUniSynchro(getComponent().getLblTranducerName(), "truncatedText"));
        // The listener sets the element count whenever the transducer's division changes; it is
        // also run at once so the count matches the transducer before any change.
        getVerifSpeedTransducerNode().getSondeNode().getDecoupageNode().addPropertyChangeListener("value",
                getDecoupagePCL());
        addActivityUpdate(getDecoupagePCL());
        getDecoupagePCL().update(this);
        addSynchro(getVerifSpeedTransducerNode().getSondeNode().getDecoupageNode().createUniSynchro(
                        getComponent(), "transducerType",
                        new AForwardConverter<Decoupage, UiVerifSpeed.EnumTransducerType>() {
                            @Override
                            public UiVerifSpeed.EnumTransducerType convertForward(Decoupage source) {
                                if (source instanceof DecMono) {
                                    return UiVerifSpeed.EnumTransducerType.CONV;
                                } else if (source instanceof DecMulti) {
                                    return UiVerifSpeed.EnumTransducerType.PA;
                                } else {
                                    throw new UnsupportedOperationException();
                                }
                            }
                        }));
        // The Reset button's enablement is derived from the measure mode through the shared
        // measure mode converter.
        addSynchro(getMeasureModeNode().createUniSynchro(getComponent().getBtnRAZ(), "enabled",
                ImpactConverterFactory.get().getMeasureModeConverter()));
        addSynchro(getMeasureModeNode().createSynchro(getComponent().getLblMeasureStatus(), "value"));
        // The reception channel container is shown only when the transducer has a TRL
        // configuration.
        addSynchro(getVerifSpeedTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode()
                .createSynchro(getComponent().getChannelRContainer(), "visible", new ObjectExistenceConverter()));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitSpeed(), "value",
                SpeedUnitConverter.get()));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblUnitThickness(), "value"));
        addActivityUpdate(getSpeedTrigger());
        // Keeps the pulse voltage in line with the connector and the hardware settings of the
        // verification transducer.
        addActivityUpdate(ConnectorUtils.buildPulseTensionTrigger(this, getVerifSpeedTransducerNode(),
                getVerificationSabotVitesseNode().getEnumConnectorNode(),
                getVerifSpeedTransducerNode().getReglageHardTransducerNode()));
        addActivityUpdate(getChannelBtnTrigger());
        getChannelBtnTrigger().invalidate();
        // Conventional connectors are offered only when the platform has at least one conventional
        // channel; the PA channel count and the desktop flag further restrict the connector list.
        boolean connectorConvTRT = getApplication().getHAL().getPlatformProperties().getCountOfConvChannelMax() > 0;
        getComponent().getSubERChannelPanel().setAvailableConnectors(ImpactTools.getAvailableConnectors(connectorConvTRT,
                getApplication().getHAL().getPlatformProperties().getCountOfPAChannelMax(), getApplication().getHAL().getPlatform().isDesktop()));
        // Emission Channel Select visibility
        addSynchro(getEmissionAvailableChannelsNode().createUniSynchro(
                getComponent().getSubERChannelPanel(), "visibleButtonsE", ListIntToEnumChannelConverter.INSTANCE));
        addSynchro(getReceptionAvailableChannelsNode().createUniSynchro(
                getComponent().getSubERChannelPanel(), "visibleButtonsR", ListIntToEnumChannelConverter.INSTANCE));
        // Connector Select
        addSynchro(getVerificationSabotVitesseNode().getEnumConnectorNode().createSynchro(
                getComponent().getConnectorSelector(), "selectedItem"));
        // Pour le moment on enlève le Connector Panel
        getComponent().getConnectorPanel().setVisible(false);
        // The formatted channel fields go through PlusOneConverter, so the values shown differ
        // from the stored zero-based channel index.
        addSynchro(getVerificationSabotVitesseNode().getEmissionChannelNode().createSynchro(
                getComponent().getFtfEmissionChannel(), "value", PlusOneConverter.INSTANCE));
        addSynchro(getVerificationSabotVitesseNode().getReceptionChannelNode().createSynchro(
                getComponent().getFtfReceptionChannel(), "value", PlusOneConverter.INSTANCE));
        // Invalidated at once so the channel containers are shown or hidden before any connector
        // change.
        addActivityUpdate(getVisiblePannelTrigger());
        getVisiblePannelTrigger().invalidate();
    }

    /**
     * Built once from the two available channel nodes and the connector and channel nodes of the
     * step.
     */
    public AMultiInvalidationTrigger getChannelBtnTrigger(){
        if(channelBtnTrigger ==null){
            channelBtnTrigger = ConnectorUtils.buildAvailableChannelsTrigger(
                    this, getEmissionAvailableChannelsNode(), getReceptionAvailableChannelsNode(),
                    getVerificationSabotVitesseNode().getEnumConnectorNode(),
                    getVerificationSabotVitesseNode().getEmissionChannelNode(),
                    getVerificationSabotVitesseNode().getReceptionChannelNode());
        }
        return channelBtnTrigger;
    }

    /**
     * Shows the instructions panel; the popup's OK button posts the topic handled by
     * onUiPopUpInstructionsOK, which removes it.
     */
    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_Instructions")
    public final void onVerificationVitesseInstructions(String s, Object o) {
        getFrameImpact().putPanel(getComponent().getVerifSpeedInstructions());
    }

    @EventTopicSubscriber(topic = "_InstructionsPopUp_Validate")
    public void onUiPopUpInstructionsOK(String s, Object o) {
        getFrameImpact().removePanel(getComponent().getVerifSpeedInstructions());
    }

    /**
     * Any speed change, whether typed, measured or restored by resetMeasure, triggers resetScans.
     */
    public AMultiInvalidationTrigger getSpeedTrigger() {
        if (speedTrigger == null) {
            speedTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    resetScans();
                }
            };
            speedTrigger.addDependencies(getVerificationSabotVitesseNode().getVitesseNode());
        }
        return speedTrigger;
    }

    /**
     * The same update runs on entry and on every division change, so the element count always
     * equals the transducer's computed element count after either.
     */
    private PresenterPropertyChangeListener getDecoupagePCL() {
        if (decoupagePCL == null) {
            decoupagePCL = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    update();
                }

                @Override
                public void entryRoutine() {
                    update();
                }

                private void update() {
                    getVerificationSabotVitesseNode().getNbElementsNode().setValue(
                            ImpactTools.computeNbElements(getVerifSpeedTransducerNode().getValue()));
                }
            };
        }
        return decoupagePCL;
    }

    /**
     * Reads the wedge geometry of the global current transducer, not of the verification
     * transducer, so measured speeds are stored on the transducer being prepared.
     */
    private static GeometrieSabotNode<GeometrieSabot> getCurrentGeometrieSabotNode() {
        return getGlobalContext().getCurrentTransducerNode().getSabotNode().getGeometrieSabotNode();
    }

    /**
     * Static so the static helpers and validators reach the step node through the global context
     * each time it is called.
     */
    public static VerificationSabotVitesseNode getVerificationSabotVitesseNode() {
        return getGlobalContext().getCurrentTransducerNode().getVerificationSabotVitesseNode();
    }

    private static TransducerNode getVerifSpeedTransducerNode() {
        return getVerificationSabotVitesseNode().getTransducerNode();
    }

    /**
     * The base presenter sees the verification transducer, which may be a clone or a transducer
     * loaded from the popup.
     */
    @Override
    public TransducerNode getCurrentTransducerNode() {
        return getVerifSpeedTransducerNode();
    }

    @Override
    public INavigationParameterNodes getNavigationParameterNodes() {
        return getVerificationSabotVitesseNode();
    }

    /**
     * Listening stops before the undo so the restored values do not fire this presenter's
     * handlers; undo restores the step values and discard then drops the pending edits.
     */
    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_Cancel")
    public void onVerificationVitesseAnnuler(String s, Object o) {
        setListening(false);
        getCursorNodeManager().uninstall();
        getVerificationSabotVitesseNode().undo();
        getVerificationSabotVitesseNode().discard();
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_Validate")
    public void onVerificationVitesseValider(String s, Object o) {
        // The speed is unboxed for the test, so the node is expected to hold a value here; a zero
        // or negative speed leaves the wedge geometry untouched.
        Double oSpeed = getVerificationSabotVitesseNode().getVitesseNode().getValue();
        if (oSpeed > 0) {
            // Check if the speed has been modified:
            if (Double.compare(oSpeed, getCurrentGeometrieSabotNode().getVitesseNode().getValue()) != 0) {
                getCurrentGeometrieSabotNode().getZeroCalibratedNode().setValue(false);
            }
            getCurrentGeometrieSabotNode().getVitesseNode().setValue(oSpeed);
            // Reconciliation of speed (measured or reset):
            getCurrentGeometrieSabotNode().getVitesseCalibratedNode().setValue(getCalibratedNode().getValue());
        }
        setListening(false);
        // A clone loaded with setCurrentTransducer is cleared on validation, while a transducer
        // chosen from the popup stays.
        if (currentTransducer) {
            getVerifSpeedTransducerNode().setValue(null);
        }
        getVerificationSabotVitesseNode().discard();
        // Validate:
        getVerificationSabotVitesseNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);
        getFrameImpact().getUiPrepVerif().showProcess(UiPrepVerif.PrepVerifWizardType.Transducer, true);
    }

    /**
     * Shares resetMeasure with the Home_Start handler, so a new control and the Reset button both
     * restore the wedge geometry's speed.
     */
    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_Reset")
    public void onVerificationVitesseRAZ(String s, Object o) {
        resetMeasure();
    }

    /**
     * Reset measure on new control
     * @param s
     * @param o
     */
    @EventTopicSubscriber(topic = "Home_Start")
    public void onAccueilNouveauControle(String s, Object o) {
        resetMeasure();
    }

    /**
     * Resets the measure helper if it exists, restores the speed from the wedge geometry when that
     * speed is set, and always clears the calibrated flag; the speed change then resets the scans
     * through speedTrigger.
     */
    private void resetMeasure(){
        if (measureNPoints != null) {
            measureNPoints.reset();
        }
        Double oVitesseSabot = getCurrentGeometrieSabotNode().getVitesseNode().getValue();
        if (oVitesseSabot != null) {
            getVerificationSabotVitesseNode().getVitesseNode().setValue(oVitesseSabot);
        }
        getCalibratedNode().setValue(false);
    }

    /**
     * Takes up to COUNT_MAX_OF_ECHO_MAX echoes from a snapshot of the step's gate starting at 0
     * and hands them to the measure helper; a timeout is only logged and leaves the measure state
     * unchanged.
     */
    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_Measure")
    public void onVerificationVitesseMesurer(String s, Object o) {
        try {
            // Recovery of the first n echoes from 0 of the scan:
            List<IPeak> peakList = AlgoAScanPeaks.findEchosFromAscanSnapshot(getFrameReaderManager(),
                    getAppController(), getContext(), getVerificationSabotVitesseNode().getPorteNode(), 0,
                    EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft(), COUNT_MAX_OF_ECHO_MAX, getModelImpact());
            Peak[] peaks = new Peak[peakList.size()];
            peakList.toArray(peaks);
            measureNPoints.computeMeasure(peaks, getEnumSignalFormNode());
        } catch (TimeoutException e) {
            LogSettings.printLn(e.getMessage());
        }
    }

    /**
     * Clears the clone flag so a transducer chosen from the popup is kept when the step is
     * validated.
     */
    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducerPopup_Validate")
    public final void onChoixTraducteurSpeedValider(String s, Object o) {
        currentTransducer = false;
    }

    /**
     * Passes the amplitude of the current peak and the step's gain node to
     * GainUtils.distributeGainForAlgoPercent; the button constraint allows this only while the
     * peak result is valid.
     */
    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_80Percent")
    public void onVerificationVitessePercent(String s, UiVerifSpeedPr uiVerifSpeedPr) {
        double peakAmp = (Double) viewAscanPeak.getPeakResult().getAmpNode().getValue();
        GainUtils.distributeGainForAlgoPercent(getGainNode(), peakAmp, getModelImpact(), false);
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_LoadTransducer")
    public void onVerificationVitesseChargerTraducteur(String s, Object o) {
        getFrameImpact().putPanel(getComponent().getUiChoixTraducteurPopUp());
    }

    @EventTopicSubscriber(topic = "Equipment_Probe_WedgeTab_WedgeVelocity_ReloadTransducer")
    public void onVerificationVitesseChargerTraducteurCourant(String s, Object o) {
        setCurrentTransducer();
    }

    /**
     * The transducer ID is cleared on the deep clone so it is not taken for the stored transducer;
     * the flag lets Validate remove the clone again.
     */
    private void setCurrentTransducer() {
        currentTransducer = true;
        Transducer clone = getContext().getCurrentTransducerNode().getValue().deepClone();
        clone.setTransducerID(null);
        getVerifSpeedTransducerNode().setValue(clone);
    }

    /**
     * Both info panels are created in install, so they are refreshed only when they exist.
     */
    @Override
    public void updateI18n() {
        super.updateI18n();
        if (infoReglageHardTransducer != null) {
            infoReglageHardTransducer.updateI18n();
        }
        if (infoVerifSonde != null) {
            infoVerifSonde.updateI18n();
        }
    }

    @Override
    public Gain getGain() {
        return getVerificationSabotVitesseNode().getGainNode().getValue();
    }

    /**
     * The step has a single gate, returned whatever id is passed.
     */
    @Override
    public PorteNode getMeasureGateNode(int idGate) {
        return getVerificationSabotVitesseNode().getPorteNode();
    }

    /**
     * Order matters: a transducer must exist before its element count is checked, and thickness
     * and gate range are set after it; with no transducer a clone of the context transducer is
     * loaded first.
     */
    @Override
    public void validateModel() {
        if (getVerificationSabotVitesseNode().getTransducerNode().getValue() == null) {
            setCurrentTransducer();
        }
        // Check whether the number of elementary channels is admissible for the current PA transducer:
        adjustElementaryChannels();
        // The thickness of the sabot corresponds (or not) to that of the section:
        adjustWedgeThickness();
        // Readjustment of the gate to the section:
        adjustGateBound();
    }

    /**
     * Seeds the connector and channels before the step is shown, then prefers the mono division
     * settings of the current transducer when a connector is set there.
     */
    @Override
    public void preInitModel() {
        // Connector of the current transducer, adapted to the platform:
        EnumConnector enumConnector = getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode()
                .getDecMonoNode().getEnumConnectorNode().getValue();

        // Desktop and non-desktop platforms each swap the other platform's LEMO connector, or a
        // missing connector, for their own.
        if (GekkoUtil.getApplication().getHAL().getPlatform().isDesktop()) {
            //On desktop, avoid panther channels
            if (enumConnector == EnumConnector.UT_LEMO_CHANNELS || enumConnector == null) { //NOSONAR
                enumConnector = EnumConnector.PANTHER_LEMO_CHANNELS;
            }
        } else {
            //On panther, avoid desktop channels
            if (enumConnector == EnumConnector.PANTHER_LEMO_CHANNELS || enumConnector == null) { //NOSONAR
                enumConnector = EnumConnector.UT_LEMO_CHANNELS;
            }
        }
        getVerificationSabotVitesseNode().getEnumConnectorNode().setValue(enumConnector);
        List<Integer> lstAvailableChannelE = ConnectorUtils.getEmissionAvailableChannels(enumConnector);
        List<Integer> lstAvailableChannelR = ConnectorUtils.getReceptionAvailableChannels(enumConnector);
        // The offset moves the reception channel relative to the emission channel: with reception
        // channels 0 to 3, emission channel 0 and offset 1, the index is (0 + 1) % 4 = 1, giving
        // channel 1.
        int idx_offset = ConnectorUtils.getChannelOffset(enumConnector);
        //Emission Channel Init
        IntegerPropertyNode emissionChannelNode = getVerificationSabotVitesseNode().getEmissionChannelNode();
        Integer emissionChannel = lstAvailableChannelE.get(0);
        emissionChannelNode.setValue(emissionChannel);
        //Reception Channel Init
        getVerificationSabotVitesseNode().getReceptionChannelNode()
                .setValue(lstAvailableChannelR.get((lstAvailableChannelR.indexOf(emissionChannel) + idx_offset) % lstAvailableChannelR.size()));
        //Set config of Hard
        if(getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue()!=null){
            getVerificationSabotVitesseNode().getEnumConnectorNode().setValue(
                    getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue());
            getVerificationSabotVitesseNode().getEmissionChannelNode().setValue(
                    getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEmissionChannelNode().getValue());
            getVerificationSabotVitesseNode().getReceptionChannelNode().setValue(
                    getGlobalContext().getCurrentTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getReceptionChannelNode().getValue());

        }
        // A change in the speed leads to a reset of the measures:
        if (Double.compare(getVerificationSabotVitesseNode().getVitesseNode().getValue(), getCurrentGeometrieSabotNode().getVitesseNode().getValue()) != 0) {
            resetMeasure();
        }
    }

    /**
     * Added in createScans and removed in deleteScans because the peak display is rebuilt with the
     * scans.
     */
    private void addDependencyEnabledBtnPercent() {
        getWidgetConstraint_btnPercent_enabled_node().addDependency(viewAscanPeak.getPeakResult().getValidityNode());
        getWidgetConstraint_btnPercent_enabled_node().addDependency(viewAscanPeak.getPeakResult().getAmpNode());
    }

    private void removeDependencyEnabledBtnPercent() {
        getWidgetConstraint_btnPercent_enabled_node().removeDependencies(viewAscanPeak.getPeakResult().getValidityNode());
        getWidgetConstraint_btnPercent_enabled_node().removeDependencies(viewAscanPeak.getPeakResult().getAmpNode());
    }

    private INode<MeasureNPoints.EnumMeasureMode> getMeasureModeNode() {
        return getMeasureNPoints().getMeasureModeNode();
    }

    /**
     * Both constraints limit the buttons' enabled property through their UiFactory fields.
     */
    private void installWidgetConstraints() {
        UiFactory.getField(getComponent().getBtnMesurer()).addConstraintPropertyNode("enabled",
                getWidgetConstraint_btnMeasure_enabled_node());
        UiFactory.getField(getComponent().getBtnPercent()).addConstraintPropertyNode("enabled",
                getWidgetConstraint_btnPercent_enabled_node());
    }

    /**
     * Measuring is allowed only when the 80 percent button would be allowed, the local settings
     * are valid, and the measure mode is set and neither MeasureDone nor MeasureFailed.
     */
    private INode<Boolean> getWidgetConstraint_btnMeasure_enabled_node() {
        if (widgetConstraint_btnMeasure_enabled_node == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    if (!getWidgetConstraint_btnPercent_enabled_node().getValue()) {
                        return false;
                    }
                    // The section must be valid:
                    if (!(Boolean) getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    // Waiting for the beginning of the measure:
                    MeasureNPoints.EnumMeasureMode enumMeasureMode = getMeasureModeNode().getValue();
                    return enumMeasureMode != null && enumMeasureMode != MeasureNPoints.EnumMeasureMode.MeasureDone &&
                            enumMeasureMode != MeasureNPoints.EnumMeasureMode.MeasureFailed;
                }
            };
            node.addDependency(getWidgetConstraint_btnPercent_enabled_node());
            node.addDependency(getMeasureModeNode());
            node.addDependency(getLocalSettingsValidatorNode());
            widgetConstraint_btnMeasure_enabled_node = node;
        }
        return widgetConstraint_btnMeasure_enabled_node;
    }

    /**
     * Enabled only with valid local settings, while the measure mode is SelectOneOrManyEcho or
     * SelectSecondEcho, and with a valid peak; with no peak display it stays false.
     */
    public AComputeNode<Boolean> getWidgetConstraint_btnPercent_enabled_node() {
        if (widgetConstraint_btnPercent_enabled_node == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class, this) {
                @Override
                public Boolean computePropertyValue() {
                    // The section must be valid:
                    if (!(Boolean) getLocalSettingsValidatorNode().getValue()) {
                        return false;
                    }
                    // Waiting for the beginning of the measure:
                    if (getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.SelectOneOrManyEcho &&
                            getMeasureModeNode().getValue() != MeasureNPoints.EnumMeasureMode.SelectSecondEcho) {
                        return false;
                    }
                    // We need echoes:
                    if (viewAscanPeak != null) {
                        return (Boolean) viewAscanPeak.getPeakResult().getValidityNode().getValue();
                    }
                    return false;
                }
            };
            // Peak validity and amplitude are added as dependencies by
            // addDependencyEnabledBtnPercent once the peak display exists.
            node.addDependency(getMeasureModeNode());
            node.addDependency(getLocalSettingsValidatorNode());
            widgetConstraint_btnPercent_enabled_node = node;
        }
        return widgetConstraint_btnPercent_enabled_node;
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsGeneratorDataProducerGeneric();
    }

    /**
     * Get gain used by scan gain
     */
    @Override
    public GainNode getGainNode() {
        return getVerificationSabotVitesseNode().getGainNode();
    }

    /**
     * Get starting gate Used by scan offset
     */
    @Override
    public INode<Double> getStartNode() {
        return getVerificationSabotVitesseNode().getDepartNode();
    }

    /**
     * Get range node used by amplitude scale
     */
    @Override
    public INode<Double> getRangeNode() {
        return getVerificationSabotVitesseNode().getProfondeurNode();
    }

    /**
     * The step exposes only the A-scan gate.
     */
    @Override
    public Set<Integer> getAllGateIds() {
        return Collections.singleton(EnumGateDefaultOneShotNoLaw.ASCAN_GATE.getIdSoft());
    }

    /**
     * Lazily built nodes reporting one shot and the peak list derived from the shared peakResult.
     */
    private IRONode<Integer> shotCountNode;
    private IListRONode<IPeak> peakListNode;

    /**
     * Constant node holding 1, so the step always reports a single shot.
     */
    @Override
    public IRONode<Integer> getShotCountNode() {
        if (shotCountNode == null) {
            shotCountNode = NodeFactory.getInstance().createExternalNode(1);
        }
        return shotCountNode;
    }

    /**
     * The plane index is ignored; one list built from the peak result's node and the shot count
     * node serves every plane.
     */
    @Override
    public IListRONode<IPeak> getPeakListNode(int idxPlane) {
        if (peakListNode == null) {
            peakListNode = new NCopyListRONode<>(peakResult.getPeakNode(), getShotCountNode());
        }
        return peakListNode;
    }

    /**
     * The calibrated flag of the step, set by MeasureDone and cleared by resetMeasure.
     */
    private static BooleanPropertyNode getCalibratedNode() {
        return getVerificationSabotVitesseNode().getCalibratedNode();
    }

    /**
     * Only the id "AScan" maps to a view; any other id throws UnsupportedOperationException.
     */
    @Override
    public IView getViewFromId(String idView) {
        if (idView.equals("AScan")) {
            return viewAscan;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Reverse of getViewFromId by identity; any view other than viewAscan throws.
     */
    @Override
    public String getIdFromView(IView view) {
        if (view == viewAscan) {
            return "AScan";
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Built once from the step's connector node; drives which emission channel buttons are
     * visible.
     */
    private IRONode<List<Integer>> getEmissionAvailableChannelsNode() {
        if (emissionAvailableChannelsNode == null) {
            emissionAvailableChannelsNode = ConnectorUtils.buildEmissionAvailableChannelsNode(this, getVerificationSabotVitesseNode().getEnumConnectorNode());
        }
        return emissionAvailableChannelsNode;
    }

    private IRONode<List<Integer>> getReceptionAvailableChannelsNode() {
        if (receptionAvailableChannelsNode == null) {
            receptionAvailableChannelsNode = ConnectorUtils.buildReceptionAvailableChannelsNode(this, getVerificationSabotVitesseNode().getEnumConnectorNode());
        }
        return receptionAvailableChannelsNode;
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.PREPVERIF_WEDGE_VELOCITY;
    }
    /**
     * Shows either the custom or the standard channel containers, depending on whether the
     * connector is CUSTOM.
     */
    private AMultiInvalidationTrigger visiblePannelTrigger;
    public AMultiInvalidationTrigger getVisiblePannelTrigger(){
        if(visiblePannelTrigger==null){
            visiblePannelTrigger = new AMultiInvalidationTrigger() {
                {
                    addDependencies(getVerifSpeedTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode());
                }
                @Override
                public void invalidated() {
                    // With a CUSTOM connector the custom emission container replaces the standard
                    // one; reception uses the custom container only when a TRL configuration
                    // exists, otherwise both reception containers are hidden.
                    if(getVerifSpeedTransducerNode().getSondeNode().getDecoupageNode().getDecMonoNode().getEnumConnectorNode().getValue()== EnumConnector.CUSTOM){
                        getComponent().getSubERChannelPanel().getChannelECustomContainer().setVisible(true);
                        getComponent().getSubERChannelPanel().getChannelEContainer().setVisible(false);
                        if(getVerifSpeedTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue()!=null){
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(true);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }else{
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(false);
                        }
                    }else{
                        getComponent().getSubERChannelPanel().getChannelECustomContainer().setVisible(false);
                        getComponent().getSubERChannelPanel().getChannelEContainer().setVisible(true);
                        if(getVerifSpeedTransducerNode().getSondeNode().getConfigurationSondeNode().getConfigSondeTRLNode().getValue()!=null){
                            getComponent().getSubERChannelPanel().getChannelRCustomContainer().setVisible(false);
                            getComponent().getSubERChannelPanel().getChannelRContainer().setVisible(true);
                        }else{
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
