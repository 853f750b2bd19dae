package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.app.viewEssentials.common.others.AutoStopViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IncrementPositionExtractorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.node.ScanningPositionExtractorNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.algo.encoder.EncoderAlgo;
import fr.pelnenia.impact.imagerie.algo.encoder.MdrAlgo;
import fr.pelnenia.impact.imagerie.algo.encoder.SpeedometerAlgo;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.EncoderView;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.imagerie.vue.view0d.MdrView;
import fr.pelnenia.impact.imagerie.vue.view0d.SpeedometerView;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2D;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerTools;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutMultiPlanRotation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.CoderInput;
import fr.m2m.hal.settings.data.implementations.base.Trigger;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsAcquisitionTrigger;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.base.ECoderTopDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.JComponent;

public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {
    private final IViewContextManager viewContextManager;

    /** The layout static views map. */
    private final Map<Integer, List<IView>> layoutStaticViewsMap = new HashMap<>();

    /**
     * The encoder views.
     */
    private final List<IView> encoderViews = new ArrayList<>();

    /**
     * The recording views.
     */
    private final List<IView> recordingViews = new ArrayList<>();

    /** The indicator views. */
    private final List<IView> indicatorViews = new ArrayList<>();

    /** The additional graphic views. */
    private final Map<IView, List<IView>> additionnalGraphicViews = new HashMap<>();

    private ViewScanProvider viewScanProvider;

    private IGateGrObjNodeContext<Porte> gateNodeContext;

    /** The layout closeable nodes. */
    private final List<INodeBinding<?>> layoutCloseableNodes = new ArrayList<>();

    /**
     * The scan pane 3D.
     */
    private IImpactViewVTK3D view3D;

    /**
     * Build default encoder views.
     */
    private void buildEncoderViews() {

	// Remove previous ones
	deleteEncoderViews();

	// Scanning axis extractor, offset by reset position 0 of the reset list.
	ScanningPositionExtractorNode extractNode = new ScanningPositionExtractorNode(getTrajectoryNode(),
		getCodeurMecaNode(), getResetPositionListNode().getNodeAt(Double.class, 0));

	encoderViews.add(new EncoderView("scanning", null, getContext().getAxisPositionNode(0),
		new EncoderAlgo(getFrameReaderManager(), extractNode, false)));

	encoderViews.add(new SpeedometerView("scanningSpeed", null, getContext().getAxisSpeedNode(0),
		new SpeedometerAlgo(getFrameReaderManager(), extractNode, false)));

	// Increment axis extractor, offset by reset position 1 of the reset list.
	IncrementPositionExtractorNode incExtractNode = new IncrementPositionExtractorNode(getTrajectoryNode(),
		getCodeurMecaNode(), getResetPositionListNode().getNodeAt(Double.class, 1));

	encoderViews.add(new EncoderView("increment", null, getContext().getAxisPositionNode(1),
		new EncoderAlgo(getFrameReaderManager(), incExtractNode, false)));

	encoderViews.add(new SpeedometerView("incrementSpeed", null, getContext().getAxisSpeedNode(1),
		new SpeedometerAlgo(getFrameReaderManager(), incExtractNode, false)));

	// One coder position view per possible scanner, up to the hardware maximum, named "coder0",
	// "coder1" and so on.
	for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
	    IRONode<Double> prepvWholeCoderPositionNode = getCodeurMecaNode().getAxeNode(i).getPositionExtractorNode();

	    encoderViews.add(new EncoderView("coder" + i, null, getContext().getCoderPositionNode(i),
		    new EncoderAlgo(getFrameReaderManager(), prepvWholeCoderPositionNode, false)));
	}

	IRONode<Double> prepvSkewCoderPositionNode = getCodeurMecaNode().getSkewPositionExtractorNode();

	// Skew position is shown on axis position node 2.
	encoderViews.add(new EncoderView("skew", null, getContext().getAxisPositionNode(2),
		new EncoderAlgo(getFrameReaderManager(), prepvSkewCoderPositionNode, false)));

	ANode timePositionNode = NodeFactory.getInstance().createExternalNode(new TimePositionExtractor());
	encoderViews.add(new EncoderView("time", null, getContext().getTimerNode(),
		new EncoderAlgo(getFrameReaderManager(), timePositionNode, false)));

	// One MDR view per salvo and gate pair of the zoom context, named "Mdr_<salvo>_<gate>", for
	// example "Mdr_1_3".
	for (int s : getZoomNodeContext().getSalvoIds()) {
	    for (int g : getZoomNodeContext().getGateIds(s)) {
		encoderViews.add(new MdrView("Mdr_" + s + "_" + g, null,
			getContext().getMdrInProgressNode(),
			new MdrAlgo(getFrameReaderManager(), false, s, g)));
	    }
	}

    }

    private static MotionTrajectoryNode getTrajectoryNode() {
	return getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
    }

    private static CodeurMecaNode getCodeurMecaNode() {
	return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
    }

    public ListPropertyNode<Double> getResetPositionListNode() {
	return DefaultContext.getGlobalContext().getImpactNode().getParametresHardNode().getResetPositionListNode();
    }

    /**
     * Build auto recording views.
     */
    private void buildAutoRecordingViews() {

	// Cleared first so a rebuild replaces the auto stop view rather than adding a second one.
	recordingViews.clear();

	IAcquisitionEngine engine = GekkoUtil.getApplication().getHAL().getAcquisitionEngine();
	AutoStopViewEssentials autoStopViewEssentials = new AutoStopViewEssentials(getFrameReaderManager(), this,
		engine);
	recordingViews.add(autoStopViewEssentials.createView());
    }

    /**
     * Sets as active views those of the selected layout, with their additional graphic views, followed by the
     * encoder, recording and indicator views.
     * <p>
     * Caution, this method also changes the currently selected view and the current salvo and gate indexes.
     * </p>
     */
    private void enableCurrentViews() {

	// Nothing is changed while no layout tab is selected or the id has no layout.
	Integer layoutId = getComponent().getTabbedCardPanelScans().getSelectedItem();
	if (layoutId == null) {
	    return;
	}

	Layout layout = getContext().getImpactNode().getApplicationNode().getFamilleAppNode()
		.getLayoutAcquisitionNode().getLayoutsNode().get(layoutId);
	if (layout == null) {
	    return;
	}

	if (layout instanceof LayoutMultiPlanRotation) {
	    getComponent().getBtnMultiPlanRotation().setVisible(true);
	} else {
	    getComponent().getBtnMultiPlanRotation().setVisible(false);
	}

	// Set views
	List<IView> viewsToSet = new ArrayList<>();
	// Assumes static views were registered for every selectable layout id; a missing entry leads
	// to a null list here.
	List<IView> staticViews = layoutStaticViewsMap.get(layoutId);
	viewsToSet.addAll(staticViews);

	for (IView view : staticViews) {
	    List<IView> graphicViews = additionnalGraphicViews.get(view);
	    if (graphicViews != null) {
		viewsToSet.addAll(graphicViews);
	    }
	}

	if (viewsToSet.size() > 0) {
	    // Select first view
	    IView view = staticViews.get(0);

	    Scan scan = getScanViewMap().get(view);

	    if (scan != null) {
		DefaultContext.getGlobalContext().getSelectedViewNode().setValue(view);
		DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().setValue(scan.getNumRafale());
		DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().setValue(scan.getNumPorte());
	    }
	}

	if (view3D != null) {
	    view3D.setActive(true);
	}

	// add encoder views
	viewsToSet.addAll(encoderViews);
	viewsToSet.addAll(recordingViews);

	viewsToSet.addAll(indicatorViews);

	setViews(viewsToSet);
    }

    /**
     * Adds the scan to layout.
     *
     * @param layout  the layout
     * @param scan    the scan
     * @param scanType the scan type
     * @param view	the view
     * @return the view scan layered panel component
     */
    private IScanLayeredPane addScanToLayout(LayoutNode<Layout> layout, ScanNode scan, EnumScanType scanType,
	    IView view) {

	ScanSelectedNode identifier = null;

	// These scan types, and scans of a recorded gate, are bound to their own gate; the others to gate 32
	if (scanType == EnumScanType.A_SCAN || scanType == EnumScanType.FFT_SCAN || scanType == EnumScanType.C_SCAN
		|| scanType == EnumScanType.C_SCAN_CUMUL || scanType == EnumScanType.ECHO_H
		|| scanType == EnumScanType.ECHO_V || scanType == EnumScanType.C_SCAN_TIR_FIXE
		|| (scan.getRafaleNode().getPortesNode().getEnregistrementPorteNumNode()
			.getValue() != null
			&& scan.getRafaleNode().getPortesNode().getEnregistrementPorteNumNode().getValue())) {
	    identifier = new ScanSelectedNode(view, scan.getNumRafaleNode().getValue(), scan.getNumPorteNode().getValue());
	} else {

	    // Every scan type not listed above shares the fixed gate index 32 instead of its own gate,
	    // so such scans of one salvo map to the same identifier gate.
	    identifier = new ScanSelectedNode(view, scan.getNumRafaleNode().getValue(), 32);
	}

	// The identifier is kept so it can be closed with the layout.
	layoutCloseableNodes.add(identifier);

	IScanLayeredPane scanLayeredPanel = null;
	// 3D views get a 3D pane; every other view gets a standard pane, flagged false only for 2D
	// views.
	if (view.getViewEssentials().getViewType().getScanType() == EnumScanType.VIEW_3_D) {
	    scanLayeredPanel = UiPanelFactory.createEmptyScanPane3D(identifier);
	} else {
	    scanLayeredPanel = UiPanelFactory.createEmptyScanPane(identifier, !(view instanceof ImpactView2D));
	}

	RafaleNode rafaleNode = scan.getRafaleNode();
	scanLayeredPanel.setRafaleNode(rafaleNode);
	
	
	((JComponent) scanLayeredPanel).setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
	ScanEssentials scanEssentials = new ScanEssentials(scan, scanLayeredPanel, scan.getNumRafaleNode().getValue(),
		null, rafaleNode);
	getPaneViewsMap().put(scanEssentials, view);
	getScanLayerMap().put(scan.getValue(), scanLayeredPanel);

	getComponent().addScan(layout.getValue(), (JComponent) scanLayeredPanel);
	// The pane shows as loading until data arrives for it.
	scanLayeredPanel.setLoading(true);

	// 3D views are not made the selected view
	if (scanType != EnumScanType.VIEW_3_D) {
	    DefaultContext.getGlobalContext().getSelectedViewNode().setValue(view);
	}

	return scanLayeredPanel;

    }

    /**
     * @return the viewScanProvider
     */
    public ViewScanProvider getViewScanProvider() {
	// Created lazily on first use and then reused.
	if (viewScanProvider == null) {
	    viewScanProvider = new ViewScanProvider(getFrameReaderManager(), viewContextManager);
	}
	return viewScanProvider;
    }

    private IGateGrObjNodeContext<Porte> getGateNodeContext() {
	// Built once on first use; the selected gate id node is an external node starting from null,
	// and all gates share one scan position accessor.
	if (gateNodeContext == null) {
	    
	    final ContextCursor selectedSalvoIdNode = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
	    final ANode selectedGateIdNode = NodeFactory.getInstance().createExternalNode(null);
	    final IRONode<IAxisPositionAccessor> scanPositionAccessorNode = new ScanningPositionAccessorNode(
		    getTrajectoryNode());
	    gateNodeContext = new AGateNodeContext<Porte>() {
		@Override
		public INode<Integer> getSelectedSalvoIdNode() {
		    return selectedSalvoIdNode;
		}
		
		@Override
		public INode<Integer> getSelectedGateIdNode() {
		    return selectedGateIdNode;
		}

		@Override
		public IRONode<Double> getAmpRefNode(int salvoId) {
		    return UiAcquisitionDepartPr.this.getAmpRefNode(salvoId);
		}

		@Override
		public Set<Integer> getAllSalvoIds() {
		    return IntStream
			    .range(0, APresenter.getApplication().getHAL().getFirmwareProperties().getCountOfSalvoMax())
			    .boxed().collect(Collectors.toSet());
		}

		@Override
		public Set<Integer> getAllGateIds(int salvoId) {
		    // The gate id set is always 31 plus 0 to 3, five ids, whatever the salvo id.
		    return IntStream.concat(IntStream.of(31), IntStream.range(0, 4))
			    .boxed().collect(Collectors.toSet());
		}

		@Override
		public INavigationParameterNodes getNavigationParameterNodes(int salvoId) {
		    return getRafaleNodeAt(salvoId).getRafaleParamAcqNode();
		}

		@Override
		public PieceParametriqueNode getPieceNode() {
		    return UiAcquisitionDepartPr.this.getContext().getImpactNode().getPrepVerifNode().getPieceNode()
			    .getPieceParametriqueNode();
		}

		@Override
		public RafaleNode getRafaleNode(int salvoId) {
		    return getRafaleNodeAt(salvoId);
		}

		@Override
		public IGateNode<Porte> getGateNode(int salvoId, int gateId) {
		    return getRafaleNodeAt(salvoId).getPortesNode().getGateNode(gateId);
		}

		@Override
		public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
		    return scanPositionAccessorNode;
		}

		@Override
		public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
		    return UiAcquisitionDepartPr.this.getViewScanProvider().getEchoPeakResult(salvoId, gateId)
			    .getPeakListNode();
		}

		@Override
		public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
		    // The formatter is built from gate 32 of the salvo whatever gateId is passed, so all
		    // gates of a salvo share one amplitude unit.
		    return UnitFormatterBuilder
			    .build(UiAcquisitionDepartPr.this.getCursorNodeManager().getAmpUnitNode(salvoId, 32));
		}

		@Override
		public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
		    // As with amplitude, the time of flight unit is always read from gate 32 of the salvo.
		    return UnitFormatterBuilder
			    .build(UiAcquisitionDepartPr.this.getCursorNodeManager().getSoundpathUnitNode(salvoId, 32));
		}
	    };
	}

	return gateNodeContext;
    }

    // AMP REF NODE MANAGEMENT
    private final Map<Integer, IRONode<Double>> ampRefNodeMap = new HashMap<>();

    /**
     * Gets the amp ref node.
     *
     * @param salvoId the salvo id
     * @return the amp ref node
     */
    public IRONode<Double> getAmpRefNode(int salvoId) {

	// One compute node is built per salvo id on first request and reused afterwards, so later
	// calls for the same salvo return the same node.
	return ampRefNodeMap.computeIfAbsent(salvoId, sId -> {
	    final RafaleNode rafaleNode = getRafaleNodeAt(salvoId);
	    final IRONode<IHALFirmwareProperties> fwPropertyNode = getContext().getPlatformPropertyNodesProvider()
		    .getCurrentHALFwPropertiesNode();

	    // The node depends on the salvo calibration node and the current firmware properties node,
	    // so a change to either recomputes the reference.
	    return new AComputeNode<Double>(Double.class, rafaleNode.getCalibrationTirsNode(), fwPropertyNode) {

		@Override
		public Double computePropertyValue() {

		    // Mono salvos use the conventional reference; otherwise the scanning mode picks the
		    // TFM, ATFM or phased array sum reference, in that order of checks.
		    if (ImpactTools.isMono(rafaleNode.getValue())) {
			return fwPropertyNode.getValue().asFwStandardProperties().getConvAmplitudeRefValue();
		    } else {
			if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
			    return fwPropertyNode.getValue().asFwTFMProperties().getTFMAmplitudeRefValue();
			} else if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
			    return fwPropertyNode.getValue().asFwATFMProperties().getATFMAmplitudeRefValue();
			} else {
			    return fwPropertyNode.getValue().asFwStandardProperties().getPASumAmplitudeRefValue();
			}
		    }
		}
	    };
	});
    }

    private IRONode<Boolean> btnPlayEnabledNode;
    private IRONode<Boolean> btnPlaySnapshotEnabledNode;
    private IRONode<Boolean> btnFreezeEnabledNode;
    private IRONode<Boolean> btnStopEnabledNode;
    private IRONode<Boolean> btnPauseEnabledNode;
    private IRONode<Boolean> btnReglagesEnabledNode;
    private IRONode<Boolean> btnResetEnabledNode;
    private IRONode<Boolean> btnAdavancedTrajectoryEnabledNode;
    private IRONode<Boolean> btnInitScannerEnabledNode;

    private IRONode<Boolean> btnPlayVisibleNode;
    private IRONode<Boolean> btnPauseVisibleNode;
    private IRONode<Boolean> btnFreezeVisibleNode;
    private IRONode<Boolean> btnStopVisibleNode;

    private IRONode<Boolean> btnResetVisibleNode;

    private IRONode<Boolean> btnPauseSelectedNode;
    private IRONode<Boolean> btnFreezeSelectedNode;

    private Map<String, Double> oldValidSamplingFrequencies;
    private AMultiInvalidationTrigger checkFrequencyTrigger;

    @Override
    public void validateModel() {

	// Indicateurs Acquisitions
	CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().validateManager();
	checkIndicators(getContext(), getFacade().getFactoryModel(),
		CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager());
    }

    @Override
    public void preInitModel() {
    }

    /**
     * put app in snapshot mode
     */
    public void setSnapshotMode() {
	// Snapshot mode is refused when the model has FMC without FTP.
	if (getModelImpact().hasFMC() && !getModelImpact().isFTP()) {
	    throw new UnsupportedOperationException();
	} else {
	    PartialSettingsAcquisitionTrigger trigger = new PartialSettingsAcquisitionTrigger();

	    final Trigger triggerSett = new Trigger();
	    // Snapshot acquisition fires on a timer at frequency 10 rather than on coder steps, so the
	    // coder step is set to 0.
	    triggerSett.type = ETriggerType.TIMER;
	    triggerSett.timerFrequency = 10;
	    triggerSett.coderStep = 0;
	    trigger.trigger = triggerSett;

	    // coder settings taken from the current coder axes, quadrature when an axis is missing
	    Coder coder = new Coder();
	    Codeur codeur = getFacade().getImpactNode().getPrepVerifNode().getCodeurNode().getValue();

	    trigger.coder = coder;
	    for (ECoderInput cd : ECoderInput.values()) {
		CoderInput cdIn = new CoderInput();

		AxeCodeur codeurAxis = ImpactTools.findCoderAxis(codeur, cd.getIdx());
		// A coder input with no matching axis gets non-inverted, quadrature settings, so every
		// value of ECoderInput always gets an entry.
		cdIn.inverted = codeurAxis != null ? codeurAxis.isInverted() : false;
		cdIn.topDetectionMode = codeurAxis != null
			? SettingsGeneratorDataProducerGeneric.getTopDetectionMode(codeurAxis.getMode())
			: ECoderTopDetectionMode.QUADRATURE;
		coder.coderInputs.put(cd, cdIn);

	    }

	    List partialSettingsGeneratorDataList = new ArrayList<>();
	    partialSettingsGeneratorDataList.add(trigger);

	    // The partial settings are applied by the queued task, not here; the snapshot flag below
	    // is set right away, before that task may have run.
	    GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

		@Override
		public void run() {
		    APresenter.getApplication().getHAL().configurePartial(partialSettingsGeneratorDataList);

		    // After applying, the current settings are exported under the HAL folder of the log
		    // directory.
		    APresenter.getApplication().getHAL().exportCurrentSettings(
			    GekkoUtil.getApplication().getAppProperties().getLogDirPath() + "/HAL/");

		}
	    });
	    getAcquisitionInfoProperties().setSnapshot(true);
	}
    }

    /**
     * put app in normal mode
     */
    public void setNormalMode() {
	// Normal mode rebuilds trigger and coder settings from the first current immutable model only.
	IImmutableModelImpact immutableModel = getCurrentImmutableImpactModels()[0];

	PartialSettingsAcquisitionTrigger trigger = new PartialSettingsAcquisitionTrigger();
	trigger.trigger = SettingsGeneratorDataProducerTools.createTrigger(immutableModel);
	trigger.coder = SettingsGeneratorDataProducerGeneric.createCoder(immutableModel);

	List partialSettingsGeneratorDataList = new ArrayList<>();
	partialSettingsGeneratorDataList.add(trigger);

	// Only the trigger and coder part of the settings is pushed back, through the same settings
	// task queue as snapshot mode.
	GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

	    @Override
	    public void run() {
		APresenter.getApplication().getHAL().configurePartial(partialSettingsGeneratorDataList);
	    }
	});
    }
}
