/*
 * Drives the gate calibration screen: it builds an imaging context from the current salvo's scan
 * type, then an A-scan view, a 2D patchwork view and one echo-peak view per current gate key, and
 * wires them to panes, scan services and gate overlays. createScans must run after the salvo is
 * known; it creates the view context first, then installs the cursor, gate and zoom managers on it
 * before any view is built. install() registers a trigger on the gate manager's current gate keys,
 * which refreshes the echo-peak views while the settings validator holds true. leaveRoutine
 * deletes the views, uninstalls the managers and discards the amplitude support, so the next entry
 * rebuilds everything. preInitModel seeds gate start, range and gain from the calibration sweep
 * until the gates step is validated.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.gui.calibration.portes.UiPortes;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.common.IAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.NotTruePatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.PatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanSaturationViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAssGrObjNodeProvider;
import fr.pelnenia.impact.model.data.EnumGateCalibTofdConf;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.controle.tools.CursorDeltaBoxIbstContributor;
import fr.pelnenia.impact.presenter.infos.InfoPorte;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.SScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;
import fr.pelnenia.impact.scanServices.ScanButtonService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.coherency.ModelCoherency_3_0_to_3_1;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.impact.utils.ResetNode;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import unnamed.Application2;

/**
 * Presenter typed on the UiPortes panel; the view fields below are rebuilt by each createScans
 * call and dropped by deleteScans on leave.
 */
public class UiPortesPr extends APortesPr<UiPortes> {

    // the views
    private IView viewBscan;
    private IView viewAscan;
    /**
     * One peak view per gate key; entries are added and removed by updatePeakViews and released
     * only by clearPeakViews.
     */
    private final Map<GateKey, IView> echoPeakViews = new HashMap<>();  // views of echopeak
    /**
     * Peak results outlive the views: clearPeakViews leaves this map untouched, so a rebuilt peak
     * view reuses the result object of its gate key.
     */
    private final Map<GateKey, EchoPeakResult> echoPeakResultMap = new HashMap<>();
    /**
     * Child context (gain over preferences) wrapping viewContextParent; its cursor at index 2 is
     * read as the plan index by getNumPlan and addGrObj.
     */
    private IIbstViewContextImpact viewContext;
    /**
     * Root imaging context built in createViewContext around the source factory chosen for the
     * scan type.
     */
    private IbstViewContextImpact viewContextParent;
    private InfoPorte infoPorte;

    // listener to update echopeak views
    private AMultiInvalidationTrigger updatePeakViewListener;

    public UiPortesPr(IGlobalContext ctx, UiPortes p) {
        super(ctx, p);
    }

    @Override
    public void entryRoutine() {
        // The inherited entry routine is passed as a callback to Application2.runVetoingSettings
        // instead of being called directly.
        Application2.runVetoingSettings(super::entryRoutine);
    }

    // create an EchoPeakResult if not available
    private EchoPeakResult getEchoPeakResult(GateKey gate) {
        // computeIfAbsent keeps a single result per key, so the gate context's peak list node and
        // the peak view of that key read the same object.
        return echoPeakResultMap.computeIfAbsent(gate, newKey -> new EchoPeakResult());
    }


    @Override
    public void buildValidatorNode(IMultiValidatorNode mulValidatorNode) {
        // The inherited validators come first, then the PRF and PRF licence validators of the
        // navigation presenter.
        super.buildValidatorNode(mulValidatorNode);
        mulValidatorNode.addValidatorNode(getNavigationPresenter().getPrfValidatorNode());
        mulValidatorNode.addValidatorNode(getNavigationPresenter().getPrfLicenseValidatorNode());

        // The range check uses the prepared piece geometry and the orientation of its outer
        // cylinder, together with the current salvo.
        GeometrieNode geometrieNode = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
        EnumOrientationNode orientationNode = geometrieNode.getCylindreExterneNode().getOrientationNode();
        mulValidatorNode.addValidatorNode(buildRangeValidityNode(getGlobalContext().getCurrentRafaleNode(), geometrieNode, orientationNode));
    }

    @Override
    public APanel getAnimationSupport() {
        // Animations of this step run on the calibration panel of the main window.
        return getFrameImpact().getUiImpact().getUiCalibration();
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_Porte;
    }

    /**
     * Sweep node of the current salvo's calibration sweep, used for the reflection display service
     * and the S-scan desorientation.
     */
    private BalayageNode<Balayage> getBalayageNode() {
        return getCalibrationBalayageNode().getBalayageNode();
    }


    private IGateGrObjNodeContext<Porte> gateNodeContext;  // lazy init
    private IRONode<Double> ampRefNode;

    /**
     * Built once and reused: every createScans installs the gate manager on this same context,
     * which always reports the current salvo and current gate.
     */
    public IGateGrObjNodeContext<Porte> getGateNodeContext() {
        if (gateNodeContext == null) {
            IRONode<IHALFirmwareProperties> fwPropertiesNode = getFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
            // Recomputed whenever the firmware properties node changes; the value is the
            // firmware's PA sum amplitude reference, returned by getAmpRefNode of the context
            // below for any salvo.
            IRONode<Double> ampRefNode = new AComputeNode<Double>(Double.class, fwPropertiesNode) {
                @Override
                public Double computePropertyValue() {
                    IHALFirmwareProperties halFWProperties = fwPropertiesNode.getValue();
                    Double ampRef = halFWProperties.asFwStandardProperties().getPASumAmplitudeRefValue();
                    return ampRef;
                }
            };

            // Gate context seen by the gate graphic-object manager: it reads selections from the
            // presenter's current salvo and gate nodes.
            gateNodeContext = new AGateNodeContext<Porte>() {
                @Override
                public INode<Integer> getSelectedSalvoIdNode() {
                    return getCurrentRafaleIndexProperty();
                }

                @Override
                public INode<Integer> getSelectedGateIdNode() {
                    return getCurrentGateIdNode();
                }

                @Override
                public Set<Integer> getAllSalvoIds() {
                    // Only one salvo is exposed, the current one, so every salvoId passed to the
                    // other methods is expected to be that value.
                    return Collections.singleton(getCurrentRafaleIndexProperty().getValue());
                }

                @Override
                public Set<Integer> getAllGateIds(int salvoId) {
                    // Gate ids are the synchro gate id plus 0, 1, 2 and 3, whatever salvoId is
                    // given.
                    return IntStream.concat(IntStream.of(ModelConstants.SYNCHRO_GATE_ID), IntStream.range(0, 4)).boxed().collect(Collectors.toSet());
                }

                @Override
                public PieceParametriqueNode getPieceNode() {
                    return UiPortesPr.this.getPieceNode();
                }

                @Override
                public RafaleNode getRafaleNode(int salvoId) {
                    return getCurrentRafaleNode();
                }

                @Override
                public PorteNode getGateNode(int salvoId, int gateId) {
                    // The synchro id maps to the dedicated synchro gate node; any other id is used
                    // as an index into the gate list.
                    if (gateId == ModelConstants.SYNCHRO_GATE_ID) {
                        return getSynchroGateNode();
                    } else {
                        return getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateId);
                    }
                }

                @Override
                public INavigationParameterNodes getNavigationParameterNodes(int salvoId) {
                    // Navigation parameters come from the shared gates node, for any salvo.
                    return APortesPr.getPortesNode();
                }

                @Override
                public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
                    // A new node with a fixed position accessor at 0 is created on each call, so
                    // scan position never moves the gate overlays on this screen.
                    return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0), false);
                }

                @Override
                public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
                    // Both formatters ignore gateId and read the unit nodes for gate id 32, the
                    // same id used by the views below.
                    return UnitFormatterBuilder.build(getCursorNodeManager().getAmpUnitNode(salvoId, 32));
                }

                @Override
                public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
                    return UnitFormatterBuilder.build(getCursorNodeManager().getSoundpathUnitNode(salvoId, 32));
                }

                @Override
                public IRONode<Double> getAmpRefNode(int salvoId) {
                    return ampRefNode;
                }

                @Override
                public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
                    // Each call builds a GateKey and resolves it through getEchoPeakResult,
                    // creating the result if it does not exist yet.
                    return getEchoPeakResult(new GateKey(salvoId, gateId)).getPeakListNode();
                }
            };
        }

        return gateNodeContext;
    }

    public IRONode<Double> getAmpRefNode() {
        if (ampRefNode == null) {
        }

        return ampRefNode;
    }

    @Override
    public int getNumPlan() {
        // Before a view context exists the plan is 0; afterwards it is the value of cursor 2
        // truncated to int.
        if (viewContext == null) return 0;
        return (int) viewContext.getCurseurs()[2].getValue();
    }

    private ZoomNodeManager zoomNodeManager;

    @Override
    public ZoomNodeManager getZoomNodeManager() {
        // Lazily created on top of the cursor node manager, which must therefore be available
        // first.
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    private IZoomNodeContext zoomNodeContext;

    private IZoomNodeContext getZoomNodeContext(int planSelectionIndex) {
        // The plan index only matters on first creation; leaveRoutine drops this cache so the next
        // createScans builds a context with the plan current at that time.
        if (zoomNodeContext == null) {
            zoomNodeContext = new PortesZoomNodeContext(this, getContext(), planSelectionIndex, getLinearizeNode());
        }

        return zoomNodeContext;
    }

    private INode<Boolean> paletteShowedNode;

    public INode<Boolean> getPaletteShowedNode() {
        if (paletteShowedNode == null) {
            // Palette starts hidden; the node is kept for the presenter's lifetime and shared with
            // each new color-map scale provider.
            paletteShowedNode = NodeFactory.getInstance().createExternalNode(false);
        }

        return paletteShowedNode;
    }

    /**
     * Isometry comes from the current salvo's acquisition parameters and is shared by the 2D view
     * and its isometry service.
     */
    public INode<Boolean> getIsometryNodeNode() {
        return getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getIsometryNode();
    }

    /**
     * Becomes true at the end of createScans and gates the synchro dependency removal in
     * deleteScans.
     */
    private boolean installedNodes = false;

    @Override
    public void createScans() {
        // Must come first: getNumPlan reads its cursor, and the cursor, gate and zoom managers are
        // installed on this context.
        createViewContext();

        // For an S-scan this is the plan chosen from the desorientation in createViewContext; for
        // other scan types it is whatever cursor 2 holds.
        int planSelectionIndex = getNumPlan();
        // the cursors are those of the views of the screen: its A-scan and its S-scan
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(Arrays.asList(ViewType.AScan,
                ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue()) ? ViewType.BScan_Tir_Temps
                        : ImpactView2DTools.getAssistantSscanViewType(getCurrentRafaleNode().getValue())));
        // Installation order matters: the zoom manager is built on the cursor manager, and the
        // zoom context needs the plan index read above.
        getCursorNodeManager().install(getViewContext(), planSelectionIndex);
        getGateNodeManager().install(getGateNodeContext());
        getZoomNodeManager().install(getZoomNodeContext(planSelectionIndex));

        getSupport().setViewCtx(getViewContext());

        int idRafale = getGlobalContext().getCurrentRafaleIndexProperty().getValue();
        // Every accessor, provider and formatter of this screen uses gate id 32.
        int gateId = 32;

        // The palette is scaled on amplitude; the two boolean nodes are fixed flags passed to the
        // providers and views below.
        INode<EnumDimension> dimensionNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
        INode<Boolean> boolFalseNode = NodeFactory.getInstance().createExternalNode(false);
        INode<Boolean> boolTrueNode = NodeFactory.getInstance().createExternalNode(true);

        INode<Boolean> showPaletteNode = getPaletteShowedNode();
        ZoomNodeManager zoomManager = getZoomNodeManager();

        ColorMapNode colorMapNode = getColorMapNode(idRafale);
        ColorMapScaleGrObjNodeProvider colorMapScaleNode = new ColorMapScaleGrObjNodeProvider(colorMapNode, dimensionNode, showPaletteNode, boolFalseNode,
                zoomManager, idRafale, gateId, getCursorNodeManager());

        // A salvo imported from CIVA laws gets a NotTruePatchWork factory and a B-scan shot/time
        // view with no specimen overlay; any other gets a PatchWork factory driven by
        // linearization and signal form, an assistant S-scan view type and a specimen section
        // overlay.
        IAccessorFactory factory;
        ViewType viewType;
        SpecimenSectionAssGrObjNodeProvider specimenSectionAssGrObPr;
        if (ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue())) {
            factory = new NotTruePatchWorkAccessorFactory(getModelImpact(), this.getViewContext(), getFrameReaderManager(), 0, gateId, colorMapNode);
            viewType = ViewType.BScan_Tir_Temps;

            // A null provider means the 2D view draws no specimen section.
            specimenSectionAssGrObPr = null;
        } else {
            factory = new PatchWorkAccessorFactory(this.getModelImpact(), this.getViewContext(), this.getFrameReaderManager(),
                    getLinearizeNode(), getEnumSignalFormNode(), NodeFactory.getInstance().createExternalNode(EnumPersistenceState.INITIAL),
                    0, gateId, colorMapNode);

            viewType = ImpactView2DTools.getAssistantSscanViewType(getCurrentRafaleNode().getValue());

            // init SpecimenSectionAssGrObjNodeProvider
            ImpactNode imn = DefaultContext.getGlobalContext().getImpactNode();
            // The specimen overlay combines piece geometry, emission transducer positioning,
            // motion, salvo orientation, reflexion display, skip count and the color map's overlay
            // color.
            PieceParametriqueNode pieceParametriqueNode = imn.getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
            RafaleNode currentRafaleNode = getCurrentRafaleNode();
            TransducerNode tdNode = currentRafaleNode.getTransducerEmissionNode();
            TransducerPositionningNode tPosNode = tdNode.getTransducerPositionningNode();
            MotionNode motionNode = imn.getReglageNode().getMotionNode();
            LayoutAcquisitionNode layoutAcquisitionNode = imn.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();

            specimenSectionAssGrObPr = new SpecimenSectionAssGrObjNodeProvider(pieceParametriqueNode, tPosNode, motionNode,
                    imn.getCalibrationNode().getRafalesNode().getOrientationNode(), tdNode,
                    layoutAcquisitionNode.getEnumReflexionDisplayNode(),
                    layoutAcquisitionNode.getNbSkipsNode(),
                    colorMapNode.getOverlayColorNode()
            );
        }

        // Despite its name, viewBscan holds the 2D patchwork view whose type was chosen above.
        this.viewBscan = new PatchWorkScanViewEssential(getViewContext(), factory, colorMapScaleNode, specimenSectionAssGrObPr, getCursorNodeManager(), zoomManager,
                boolTrueNode, getIsometryNodeNode(), idRafale, gateId, viewType, false).createView();

        // Registering with the resource manager ties the view's release to that manager.
        addCaptureZoomInService(viewBscan);
        getResourceManager().add(viewBscan);

        // Build AScan
        INode<Integer> timeSlotNode = new XToolsValueNode<>(new CurseurTimeSlotNode(viewContext), int.class);
        // The A-scan follows the time slot derived from the view context's cursor and shares
        // linearization and signal form with the 2D view.
        AScanAccessorFactory ascanAccessorFactory = new AScanAccessorFactory(getModelImpact(), getViewContext(), getApplication().getHAL().getPlatformTools(),
                getFrameReaderManager(), timeSlotNode, getLinearizeNode(), getEnumSignalFormNode(),
                0, gateId);

        this.viewAscan = new AScanSaturationViewEssential(getViewContext(), ascanAccessorFactory,
                getCursorNodeManager(), zoomManager, boolTrueNode,
                idRafale, gateId,
                ViewType.AScan, false).createView();

        addCaptureZoomInService(viewAscan);
        getResourceManager().add(viewAscan);

        // rebuild echopeak views
        clearPeakViews();
        // clearPeakViews first empties the map, so updatePeakViews recreates a view for every
        // current gate key instead of keeping old ones.
        updatePeakViews();

        // View order is A-scan, 2D view, then peak views in map iteration order.
        List<IView> views = CollectionUtil.join(Arrays.asList(viewAscan, viewBscan), new ArrayList<>(echoPeakViews.values()));

        setViews(views);

        // The A-scan pane uses an identity transform; the 2D pane uses an assistant S-scan
        // transform built from the current transducer orientation.
        ScanTransformNode identityScanTransformNode = ScanServicesFactory.createIdentityScanTransformNode();
        ScanTransformNode sscanTransform = ScanServicesFactory.createAssistantSScanTransformNode(
                DefaultContext.getGlobalContext().getCurrentRafaleTransducerOrientationNode().getValue());
        // Panes receive their views and services before graphic objects are attached to those
        // views.
        putScansIntoScanLayeredPanes(identityScanTransformNode, sscanTransform);
        addGrObj(identityScanTransformNode, sscanTransform);

        // The A-scan is the selected view when the screen opens.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(viewAscan);

        // The inherited scan creation runs only after the views are set and placed in their panes.
        super.createScans();

        // support
        getSupport().setViewCtx(getViewContext());
        // The support is installed after the views exist; the flag then records that its synchro
        // dependency must be removed in deleteScans.
        getSupport().installNodes();
        installedNodes = true;
    }

    private void clearPeakViews() {
        // Each view releases its resources before the map is emptied; the peak results in
        // echoPeakResultMap remain.
        echoPeakViews.values().forEach(IView::releaseResources);
        echoPeakViews.clear();
    }

    private AMultiInvalidationTrigger getUpdatePeakViewListener() {
        if (updatePeakViewListener == null) {
            // Gate key changes rebuild the peak views and reset the view list only while the
            // settings validator is true; invalidations under invalid settings change nothing.
            updatePeakViewListener = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    if (getSettingsValidatorNode().getValue()) {
                        updatePeakViews();

                        List<IView> views = CollectionUtil.join(Arrays.asList(viewAscan, viewBscan),
                                new ArrayList<>(echoPeakViews.values()));

                        setViews(views);
                    }
                }
            };
        }
        return updatePeakViewListener;
    }

    private void updatePeakViews()  // register echo peak view corresponding to current gates
    {
        // Current keys come from the gate manager, i.e. from the gates exposed by
        // getGateNodeContext.
        Set<GateKey> currentGateKeys = getGateNodeManager().getCurrentGateKeysNode().getValue();

        // keySet is a live view of the map, so removals below are reflected in it when the second
        // block runs.
        Set<GateKey> existingPeakKeys = echoPeakViews.keySet();
        // Existing views are only ever added or removed, never rebuilt: views of keys no longer
        // current are removed, then views are added for current keys that have none.
        if (!currentGateKeys.containsAll(existingPeakKeys))  // delete unused echopeaks
        {
            // Stale keys are gathered first because removing from the map while iterating its key
            // set would throw ConcurrentModificationException.
            List<GateKey> deletedPeaks = new ArrayList<>();

            for (GateKey gate : existingPeakKeys) {
                if (!currentGateKeys.contains(gate)) {
                    deletedPeaks.add(gate);
                }
            }

            // A removed key also gets its result reset to an EchoPeak of 0, so its peak list no
            // longer shows an old value.
            for (GateKey gate : deletedPeaks) {
                echoPeakViews.remove(gate);
                getEchoPeakResult(gate).setEchoPeakValue(new EchoPeak(0));
            }
        }
        // Example: existing keys {A, B} and current keys {B, C}; the first block removes A,
        // leaving {B}, and this block adds a view only for C.
        if (!existingPeakKeys.containsAll(currentGateKeys)) {
            for (GateKey gate : currentGateKeys) {
                if (!existingPeakKeys.contains(gate)) {
                    // The second node holds shot count times sequence count, for instance 10 shots
                    // and 4 sequences give 40; the last node carries the gate id of the key.
                    echoPeakViews.put(gate, new EchoPeakViewEssentials(
                            getViewContext(), getFrameReaderManager(),
                            getEchoPeakResult(gate),
                            getModelImpact(),
                            NodeFactory.getInstance().createExternalNode(0),
                            NodeFactory.getInstance().createExternalNode(getModelImpact().getShotCount() * getModelImpact().getSequenceCount()),
                            NodeFactory.getInstance().createExternalNode(0),
                            NodeFactory.getInstance().createExternalNode(gate.getGateId())
                    ).createView());
                }
            }
        }
    }

    private void addGrObj(ScanTransformNode aScanTransform, ScanTransformNode sScanTransform) {
        final INode<Integer> numTransverseSliceIndex;
        final INode<Integer> numShotIndex;
        final ICoordSystemNode assistantCoordSystemNode;
        try {
            // These nodes are snapshots taken now: slice index from cursor 2 and the source's
            // sequence count; an InterruptedException from reading the source is rethrown
            // unchecked.
            numTransverseSliceIndex = NodeFactory.getInstance().createExternalNode(getViewContext().getCurseurs()[2].getValue());
            numShotIndex = NodeFactory.getInstance().createExternalNode(((IIBSTSrc) getViewContext().getSourceNode().getInstance()).getNbSequence());
            // Coordinate system 3 of the context is the frame the 2D gate outlines are drawn in.
            assistantCoordSystemNode = getViewContext().getCoordSystemNode(3);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The 2D cursor uses BScan_Tir_Temps for CIVA-imported laws and BScanVrai_Tir_Temps
        // otherwise, matching the two factory branches of createScans.
        this.getCursorNodeManager().setAssistantCursorGrObj(viewAscan, ViewType.AScan, numTransverseSliceIndex.getValue(), numShotIndex.getValue(), aScanTransform);
        if (ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue())) {
            this.getCursorNodeManager().setAssistantCursorGrObj(viewBscan, ViewType.BScan_Tir_Temps, numTransverseSliceIndex.getValue(), numShotIndex.getValue(), sScanTransform);
        } else {
            this.getCursorNodeManager().setAssistantCursorGrObj(viewBscan, ViewType.BScanVrai_Tir_Temps, numTransverseSliceIndex.getValue(), numShotIndex.getValue(), sScanTransform);
        }
        int idSalvo = getCurrentRafaleIndexProperty().getValue();
        EnumSignalFormNode signalForm = getEnumSignalFormNode();
        // For each gate of the gates node: the peak marker shows when the gate is visible and
        // gates display is on; the gate outline additionally depends on its synchronization and on
        // linearization.
        for (Integer idGate : getPortesNode().getGateIds()) {
            final int gatNumber = idGate;
            final IGateNode gateNode = getPortesNode().getGateNode(gatNumber);
            BooleanAndNode architectureVisible = new BooleanAndNode(new GateVisibilityNode(gateNode),
                    DefaultContext.getGlobalContext().getGatesDisplayNode());
            IRONode<Boolean> gateVisible = GateNodeTools.createScanGateVisibleNode(architectureVisible, gateNode.getSynchronizationNode(), getLinearizeNode());
            GateGrObjNodeManager.GateNodeProvider p1 = this.getGateNodeManager().createGateNodeProvider(idSalvo, gatNumber, getShotIndexNode(), numTransverseSliceIndex, NodeFactory.getInstance().getTrueConstNode());
            AScanGateGrObj grobjG = new AScanGateGrObj(p1, signalForm, gateVisible);
            AScanPeakGrObj grobjP = new AScanPeakGrObj(p1, signalForm, architectureVisible);
            viewAscan.addGrObj(grobjG);
            viewAscan.addGrObj(grobjP);

            // The 2D view gets its own provider built with the same arguments as the A-scan one.
            GateGrObjNodeManager.GateNodeProvider p2 = this.getGateNodeManager().createGateNodeProvider(idSalvo, gatNumber, getShotIndexNode(),
                    numTransverseSliceIndex, NodeFactory.getInstance().getTrueConstNode());
            SScanGateGrObj sgrobjG = new SScanGateGrObj(p2, assistantCoordSystemNode, gateVisible);
            viewBscan.addGrObj(sgrobjG);
        }
    }

    private void putScansIntoScanLayeredPanes(ScanTransformNode aScanTransform, ScanTransformNode bScanTransform) {
        // Each pane gets its view with the id from getIdFromView, a selection node, the current
        // salvo, and a hidden TCG indicator.
        getComponent().getPanelAscan().setScanView(viewAscan, getIdFromView(viewAscan), new ScanAssistantSelectedNode(viewAscan));
        getComponent().getPanelAscan().setRafaleNode(getCurrentRafaleNode());
        getComponent().getPanelAscan().setTCGIndicatorVisible(false);
        setServiceAScan(getComponent().getPanelAscan(), aScanTransform);
        getComponent().getPanelBscan().setScanView(viewBscan, getIdFromView(viewBscan), new ScanAssistantSelectedNode(viewBscan));
        getComponent().getPanelBscan().setRafaleNode(getCurrentRafaleNode());
        getComponent().getPanelBscan().setTCGIndicatorVisible(false);
        setServiceBScan(getComponent().getPanelBscan(), bScanTransform);
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // A-scan pane first, then the 2D pane.
        return new IScanLayeredPane[]{
                getComponent().getPanelAscan(),
                getComponent().getPanelBscan()
        };
    }

    private void setServiceAScan(IScanLayeredPane scanXLayeredPanel, ScanTransformNode transform) {
        // The A-scan pane offers signal form, default, transformation, palette, amplitude unit and
        // full screen services, followed by the TCG service.
        scanXLayeredPanel.addServices(ScanServicesFactory.createSignalFormService(scanXLayeredPanel, getEnumSignalFormNode()));
        scanXLayeredPanel.addServices(ScanServicesFactory.createDefaultServices(scanXLayeredPanel));
        scanXLayeredPanel.addServices(ScanServicesFactory.createTransformationServices(scanXLayeredPanel, transform, this));
        scanXLayeredPanel.addServices(ScanServicesFactory.create2DPaletteService(scanXLayeredPanel));
        scanXLayeredPanel.addServices(ScanServicesFactory.createAmpUnitService(scanXLayeredPanel));
        scanXLayeredPanel.addServices(ScanServicesFactory.createFullScreenService(scanXLayeredPanel));

        INumberNode startPointNode = getSupport().getTcgStartPointNode();
        INumberNode depthNode = getSupport().getRangeNode();
        // TCG display is turned on before the TCG service is created from the support's start
        // point, range and synchronizing time nodes.
        getSupport().getDisplayTcgNode().setValue(true);

        tcgService = ScanServicesFactory.createDacGrObjDisplayerScanService(scanXLayeredPanel, NodeFactory.getInstance().getTrueConstNode(),
                getCurrentRafaleNode(), getSupport().getDisplayTcgNode(), getSupport(), startPointNode, depthNode, getSupport().getSynchronizingTimeNode(), this);
        scanXLayeredPanel.addServices(tcgService);
    }

    private ICalibrationAmplitudeSupport support;

    public ICalibrationAmplitudeSupport getSupport()  // lazy init
    {
        // Lazily created with the current salvo and gates start and range nodes; leaveRoutine
        // releases it and sets it to null so the next use rebuilds it.
        if (support == null) {
            // Busy flag starts false and is owned by the support created here.
            INode<Boolean> calibBusyNode = NodeFactory.getInstance().createExternalNode(false);
            support = new CalibrationAmplitudeSupport(
                    this,
                    getAppController(),
                    getGateNodeManager(),
                    getCursorNodeManager(),
                    getCurrentRafaleNode(),
                    getPortesNode().getDepartNode(),
                    getPortesNode().getProfondeurNode(),
                    calibBusyNode,
                    getLinearizeNode()
            );
        }

        return support;
    }

    private ScanButtonService tcgService;  // set when scan service is created

    private void setServiceBScan(IScanLayeredPane scanXLayeredPanel, ScanTransformNode transform) {
        // Reflection display and isometry services are added only when the salvo is not imported
        // from CIVA laws; palette, default, transformation and amplitude unit services are added
        // in both cases.
        if (!ImpactTools.isBalayageImportCivaLaws(getCurrentRafaleNode().getValue())) {
            scanXLayeredPanel.addServices(ScanServicesFactory.createReflectionDisplayService(scanXLayeredPanel, getBalayageNode(), true));
            scanXLayeredPanel.addServices(ScanServicesFactory.createIsometryScanService(scanXLayeredPanel, getIsometryNodeNode(), NodeFactory.getInstance().getTrueConstNode()));
        }
        scanXLayeredPanel.addServices(ScanServicesFactory.create2DPaletteService(scanXLayeredPanel));
        scanXLayeredPanel.addServices(ScanServicesFactory.createDefaultServices(scanXLayeredPanel));
        scanXLayeredPanel.addServices(ScanServicesFactory.createTransformationServices(scanXLayeredPanel, transform, this));
        scanXLayeredPanel.addServices(ScanServicesFactory.createAmpUnitService(scanXLayeredPanel));
    }

    private void createViewContext() {
        // build the source and the view context matching the current scan type
        ResetNode resetNode = getResetScansNode();
        IModelImpact model = getModelImpact();
        // The scan type of the current salvo picks the source factory; each branch wraps the
        // parent in a preferences child and then a gain child bound to the zero constant node.
        EnumScanType scanType = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());

        switch (scanType) {
            case B_SCAN_MECA:
                // Mechanical B-scan uses the plain gate source factory with the soft id of
                // EnumGateCalibTofdConf.SIGNAL.
                this.viewContextParent = new IbstViewContextImpact(new SrcNodePorteFactory(getModelImpact(), getResetScansNode(),
                        getFrameReaderManager(), 0, 0, EnumGateCalibTofdConf.SIGNAL.getIdSoft()));
                this.viewContext = new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(viewContextParent),
                        NodeFactory.getInstance().getZeroConstNode());
                break;
            case B_SCAN:
                // B-scan and E-scan build the same electronic sweep source with gate id 32 and
                // linearization.
                this.viewContextParent = new IbstViewContextImpact(new SrcNodePorteBalElecFactory(model, resetNode, getFrameReaderManager(),
                        0, 0, 32, true, getLinearizeNode()));
                this.viewContext = new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(viewContextParent),
                        NodeFactory.getInstance().getZeroConstNode());
                break;
            case E_SCAN:
                this.viewContextParent = new IbstViewContextImpact(new SrcNodePorteBalElecFactory(model, resetNode, getFrameReaderManager(),
                        0, 0, 32, true, getLinearizeNode()));
                this.viewContext = new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(viewContextParent),
                        NodeFactory.getInstance().getZeroConstNode());
                break;
            case S_SCAN:
                // S-scan uses a multi-plan source; the transverse slice cursor is then set from
                // the desorientation, searched with angle 0, and plan 3 is set to RAYPATH.
                this.viewContextParent = new IbstViewContextImpact(new SrcNodePorteMultiPlanFactory(model, resetNode, getFrameReaderManager(),
                        0, 0, 32, true));
                this.viewContext = new IbstViewContextImpactChildGain(new IbstViewContextImpactChildPreferences(viewContextParent),
                        NodeFactory.getInstance().getZeroConstNode());
                IRONode<Desorientation> desorientationNode = getBalayageNode().getBalayageSectorielNode().getDesorientationNode();
                int indexPlanTrSlice = ServicesCivaModel.selectPlan(desorientationNode.getValue(), 0d);
                viewContext.getCurseurs()[2].setValue(indexPlanTrSlice);
                viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
                break;
            default:
                // Any other scan type throws, leaving the previous view context fields unchanged.
                throw new UnsupportedOperationException();
        }
        if (viewContext != null) {
            // Adds the cursor delta box contributor to the new context's graphic objects.
            viewContext.getGrObjContributor().addContributor(new CursorDeltaBoxIbstContributor());
        }
    }

    public IIbstViewContextImpact getViewContext() {
        // Built on demand when no context exists; createScans calls createViewContext directly and
        // so always replaces the context.
        if (viewContext == null) {
            createViewContext();
        }
        return viewContext;
    }

    @Override
    public void createEmptyScans() {
        // Clearing both views makes onSettingsTriggerInvalidation_mustCreateScans return true, so
        // full scans are requested on the next settings invalidation.
        viewBscan = null;
        viewAscan = null;
        super.createScans();
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        // Missing either view means the screen has no usable scans yet.
        return viewAscan == null || viewBscan == null;
    }

    @Override
    public void install() {
        super.install();

        // The info panel tracks the current gate and gate id and listens to them; the synchro
        // keeps panel and info in step.
        infoPorte = new InfoPorte(this, getCurrentGateNode(), getCurrentGateIdNode(), getComponent().getInfoPorteEditorPane());
        infoPorte.listen();
        // keep the gate info panel in sync
        addSynchro(new SynchroInfoPanel(infoPorte, getComponent().getInfoPorteEditorPane()));

        // Peak views follow changes to the set of current gate keys once the screen is installed.
        getUpdatePeakViewListener().addDependencies(getGateNodeManager().getCurrentGateKeysNode());
    }

    @Override
    public UiCreationPorteMultiPr getUICreationPortePr() {
        return getUiPresenter(getComponent().getUiCreationPorte(), UiCreationPorteMultiPr.class);
    }

    @Override
    public void preInitModel() {
        // Until the gates step is VALIDE, start, range and gain are copied from the calibration
        // sweep; the gain is deep-cloned so later gate gain edits do not change the sweep's gain
        // object.
        if (getPortesNode().getEtatNode().getValue() != EnumEtatEtape.VALIDE) {
            getPortesNode().getDepartNode().setValue(getCalibrationBalayageNode().getDepartNode().getValue());
            getPortesNode().getProfondeurNode().setValue(getCalibrationBalayageNode().getProfondeurNode().getValue());
            getPortesNode().getGainNode().setValue(getCalibrationBalayageNode().getGainNode().getValue().deepClone());
        }

        // The L0 depth conversion runs regardless of the validation state.
        convertL0DepthGates();

        super.preInitModel();
    }

    private void convertL0DepthGates() {
        RafaleNode rafaleNode = getCurrentRafaleNode();

        // Only L0 sweeps with a native trajectory are converted, using the point at the middle
        // sequence and middle shot: 8 sequences and 101 shots give indices 4 and 50 by integer
        // division.
        if (rafaleNode.getIsBalayageL0Node().getValue()) {
            INativeTrajet nativeTrajet = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getValue();

            if (nativeTrajet != null) {
                double[] pointCoords = nativeTrajet.getTrajet3DDirect(0, nativeTrajet.getNbSeq() / 2, nativeTrajet.getNbTir() / 2, null);

                ModelCoherency_3_0_to_3_1.convertL0DepthGates(
                        rafaleNode.getValue(),
                        getCurrentRafaleIndexProperty().getValue(),
                        pointCoords,
                        getContext().getImpactNode().getApplicationNode().getValue());
            }
        }
    }

    /**
     * Calibration sweep of the current salvo, source of the defaults copied in preInitModel.
     */
    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer()
    {
        // Final, so subclasses keep this generic settings data producer.
        return new SettingsGeneratorDataProducerGeneric();
    }

    @Override
    public void leaveRoutine() {
        // Inherited leave runs first, then the views and sources are dropped and the managers
        // uninstalled in the order they were installed.
        super.leaveRoutine();

        deleteScans();

        getCursorNodeManager().uninstall();
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();

        if (zoomNodeContext != null) {
            zoomNodeContext = null;
        }

        // Support state is cleared, persistence reset and resources released before the reference
        // is dropped.
        getSupport().clear();
        getSupport().resetPersistence();
        getSupport().releaseResources();
        support = null;
    }

    private void deleteScans() {
        if (viewContextParent != null) {
            viewContextParent.getSourceNode().close();
            viewContext = null;
        }

        if (viewContext != null) {
            viewContext.getSourceNode().close();
            viewContext = null;
        }

        if (viewAscan != null) {
            // Views lose their graphic objects before the references are nulled; with both null a
            // new createScans is required.
            viewAscan.clearGrObjs();
            viewAscan = null;
        }

        if (viewBscan != null) {
            viewBscan.clearGrObjs();
            viewBscan = null;
        }

        clearPeakViews();

        tcgService = null;
        resetNode = null;

        // The synchro dependency is removed only when the configuration check passes and
        // createScans completed its support install.
        if (checkConfiguration() && installedNodes) {
            getSupport().getSynchronizingTimeNode().removeDependencies(getSupport().getSynchroPeakNode());
        }

        installedNodes = false;
    }

    @Override
    public GainNode getGainNode() {
        // Gain, start and range all come from the gates node, the same start and range nodes
        // handed to the amplitude support.
        return getPortesNode().getGainNode();
    }

    @Override
    public INode<Double> getStartNode() {
        return getPortesNode().getDepartNode();
    }

    @Override
    public INode<Double> getRangeNode() {
        return getPortesNode().getProfondeurNode();
    }

    @Override
    public IView getViewFromId(String id) {
        // Ids match those given by getIdFromView; any other id throws.
        if (id.equals("AScan")) return viewAscan;
        if (id.equals("BScan")) return viewBscan;
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdFromView(IView view) {
        // Compared by identity with the current views, so a released or replaced view has no id
        // and throws.
        if (view == viewAscan) return "AScan";
        if (view == viewBscan) return "BScan";
        throw new UnsupportedOperationException();
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        // This presenter is the gates calibration step in navigation.
        return ImpactNavigationPanel.StepNavigation.CALIB_PORTES;
    }

}
