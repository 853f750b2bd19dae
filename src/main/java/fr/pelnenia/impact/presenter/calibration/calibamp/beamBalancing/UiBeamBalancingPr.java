/*
 * Presenter for the beam-balancing step of amplitude calibration. It builds an A-scan view, and a
 * B-scan view when needBuildBscan allows, over acquired S-scan data, and answers the step's button
 * topics: start/stop persistence, detect, next, balance, add/edit/delete beam, reset, valid and
 * cancel. Detection finds an echo inside the beam-balancing gate for one shot or for every shot of
 * the plan, and writes amplitude, time of flight and a gain correction into the matching Beam of
 * the model. computedNode, nextNode and selectedBeamIdNode are shared with BeamBalancingSupport,
 * which drives button enablement. The lifecycle order is preInitModel (builds the model), install
 * (wires actions and synchros), createScans (views, cursors, graphics), then entryRoutine, with
 * leaveRoutine tearing it all down.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.EPlan;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.app.viewEssentials.common.others.EchoPeakViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.BeamBalancingContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.ScanAssistantSelectedNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BeamBalancingNode;
import fr.pelnenia.impact.core.node.model.BeamNode;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.position.FixedPositionAccessor;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing.BeamRenderer;
import fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing.UiBeamBalancing;
import fr.pelnenia.impact.gui.calibration.calibamp.beamBalancing.UiBeamBalancingEditBeamPopup;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParametersEx;
import fr.pelnenia.impact.imagerie.algo.ascan.accessor.acq.AScanTcgAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.common.EnumPersistenceState;
import fr.pelnenia.impact.imagerie.algo.patchwork.accessor.acq.PatchWorkAccessorFactory;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.EchoPeakResult;
import fr.pelnenia.impact.imagerie.algo.pic.IEchoPeak;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.ISrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactSoundpath;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteBalElecFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodePorteMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewPersistence;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanSaturationViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.ColorMapScaleGrObjNodeProvider;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2DTools;
import fr.pelnenia.impact.imagerie.vue.view2d.PatchWorkScanViewEssential;
import fr.pelnenia.impact.imagerie.vue.view2d.SpecimenSectionAssGrObjNodeProvider;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.grid.SScanRemnentGrid;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.presenter.calibration.calibamp.SelectedPeakListNode;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.calibration.portes.GateVisibilityNode;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.controle.tools.CursorDeltaBoxIbstContributor;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.editionBars.UiCursorEditionBarPr;
import fr.pelnenia.impact.presenter.editionBars.UiMenuModePopupPr;
import fr.pelnenia.impact.presenter.editionBars.UiViewToolsEditionBarPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AlgoAScanPeaks;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.ScanStepPanelPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.AScanPeakGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.SScanGateGrObj;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPrEx;
import fr.pelnenia.impact.presenter.tools.roi.RoiTools;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumBeamBalancingMode;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.GateNodeTools;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.utils.ResetNode;
import fr.m2m.capture.collection.list.adapted.FloatAdaptedList;
import fr.m2m.capture.collection.list.tools.FloatListTools;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.beans.PropertyChangeEvent;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

import unnamed.Application2;

/**
 * The last type argument is an array of model snapshots indexed by plan;
 * populateDataAccessorProvider reads only element 0 of it to build the grid that detection later
 * reads.
 */
public class UiBeamBalancingPr extends
        ScanStepPanelPr<UiBeamBalancing, BeamBalancingContext, IFullSettingsData, IImmutableModelImpact[]> {

    /**
     * Peak graphics on the lower A-scan, keyed by time of flight. onBeamBalancingDeleteBeam looks
     * an entry up by the deleted beam's tof to remove it from the view, and clearPeaks removes,
     * releases and drops every entry.
     */
    private final Map<Double, IGekkoGrObj> mapPeakGrObj = new HashMap<>();
    /**
     * Created once by getSupport and then shared; it receives this presenter's nodes, so state
     * written here (computed, next, selected beam) is what the support sees.
     */
    private IBeamBalancingSupport support;
    /**
     * viewContext and viewContextParent are built together in getViewCtx; deleteScans closes their
     * source nodes and sets both to null, so the next getViewCtx call builds a fresh pair.
     */
    private IIbstViewContextImpact viewContext;
    private IIbstViewContextImpact viewContextParent;
    private ISrcNodeFactory srcNodeFactory;

    // bscan haut
    private IView upperBScanView;
    // ascan bas
    private IView lowerAScanView;
    /**
     * May stay null; setViews wraps it in CollectionUtil.optionalList, and clearPeakViews releases
     * it before setting it back to null.
     */
    private IView synchroEchoPeakView;
    /**
     * One echo-peak view per gate key; updatePeakViews reconciles this map against the gate
     * manager's current keys, and clearPeakViews releases and empties it.
     */
    private final Map<GateKey, IView> echoPeakViews = new HashMap<>();
    /**
     * Kept across view rebuilds; getEchoPeakResult fills it on demand, and both the gate context's
     * peak lists and the synchro gate offsets in getStartGate/getEndGate read from it.
     */
    private final Map<GateKey, EchoPeakResult> echoPeakResult = new HashMap<>();
    /**
     * Starts false. Set true by a detection that produced a result (a detected peak in N_BEAMS
     * mode, unconditionally in ALL_BEAMS mode) and false by start, reset and entry; the list
     * selection listener in install ignores clicks while persistence is running and this is false.
     */
    private final INode<Boolean> computedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
    /**
     * Starts true; entry, Next and resetAll set it true, N_BEAMS detection sets it false, and
     * ALL_BEAMS detection sets it true only when at least one shot gave a valid peak.
     */
    private final INode<Boolean> nextNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);

    /**
     * Built lazily over the detected-peaks list; clearPeaks closes it and
     * onBeamBalancingDeleteBeam removes entries from it by time of flight.
     */
    private SelectedPeakListNode selectedPeakListNodes;
    private ListPropertyNode<IPeak> detectedPeaksNode;
    /** Shot index node */
    private final RefRONode<Integer> shotIndexNode = new RefRONode<>(Integer.class, this);
    /**
     * Starts at -1. Drives getSelectedBeamNode's property node; updateListToShot and
     * updateShotToList write a shot id into it, and nextBeam writes the first id returned by
     * ImpactCalibrationTools.getShotIds.
     */
    private final INode<Integer> selectedBeamIdNode = NodeFactory.getInstance().createExternalNode(-1);

    private IMultiValidatorNode gateValidatorNode;

    // zoom management
    private ZoomNodeManager zoomNodeManager;
    /**
     * Created on the first createScans for that call's plan and cleared in leaveRoutine, so a
     * re-entry builds a context for the plan current then.
     */
    private IZoomNodeContext zoomNodeContext;

    /** Palette visibility node */
    private INode<Boolean> paletteShowedNode;
    private INode<Boolean> zoomLinkedNode;
    /**
     * Snapshot of the beam-balancing gain taken by applyBeamBalancing before the minimum gain is
     * written; resetAll(true) writes it back, and it stays null until the first balance.
     */
    private Gain oldGain;
    private IMultiValidatorNode prfValidatorNode;
    private BeamNode selectedBeamNode;
    /**
     * Filled once by getBeamRenderers from the beams and mode present at that first call.
     */
    public List<BeamRenderer> beamRenderers;
    private GateGrObjNodeManager<Porte> gateNodeManager;
    private IGateGrObjNodeContext<Porte> gateNodeContext;
    private IRONode<Double> ampRefNode;
    private IRONode<List<BeamRenderer>> beamListModelNode;
    private PresenterPropertyChangeListener shotIdPCL;

    /**
     * Lazily wraps the detected-peaks list node, so both share one backing list;
     * getDetectedPeaksNode is created first if needed.
     */
    private SelectedPeakListNode getSelectedPeakListNodes() {
        if (selectedPeakListNodes == null) {
            selectedPeakListNodes = new SelectedPeakListNode(getDetectedPeaksNode(), this);
        }
        return selectedPeakListNodes;
    }

    private ListPropertyNode<IPeak> getDetectedPeaksNode() {
        if (detectedPeaksNode == null) {
            detectedPeaksNode = NodeFactory.getInstance().createListNode(new ObservableListCore<>(), IPeak.class);
        }
        return detectedPeaksNode;
    }

    /**
     * Built and cached on first call from the current rafale node, so it keeps validating the
     * rafale that was current at that moment. It checks the beam-balancing gate's soundpath range
     * against that rafale.
     */
    public IMultiValidatorNode getGateValidatorNode() {
        if (gateValidatorNode == null) {
            gateValidatorNode = buildGateValidator(getContext().getCurrentRafaleNode(),
                    getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getDepartNode(),
                    getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getProfondeurNode());
        }
        return gateValidatorNode;
    }

    /**
     * Static so callers can validate a rafale without a presenter; it combines the support's
     * beam-balancing validator with the gate soundpath-range validator, and the result is valid
     * only when both are.
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode value) {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(BeamBalancingSupport.buildBeamBalancingValidatorNode(value));
        validatorNode.addValidatorNode(
                buildGateValidator(value,
                        value.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode()
                                .getDepartNode(),
                        value.getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode()
                                .getProfondeurNode()));
        return validatorNode;
    }

    /**
     * Wraps APortesPr's soundpath-range check for the beam-balancing gate of the given rafale into
     * a multi-validator node.
     */
    private static IMultiValidatorNode buildGateValidator(RafaleNode node, IRONode<Double> departNode, IRONode<Double> profondeurNode) {
        IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        validatorNode.addValidatorNode(
                APortesPr.buildGateSoundpathRangeValidator(node.getCalibrationAmplitudeNode()
                        .getCalibrationAmplitudeMultiNode().getBeamBalancingNode().getGateNode(), node));
        return validatorNode;
    }

    public UiBeamBalancingPr(UiBeamBalancing component) {
        super(component);
    }

    /**
     * Lazily creates the support with the presenter's own shared nodes (computed, next, selected
     * beam id and node, shot index, linearize, PRF validator) plus a fresh node holding Peak(0,
     * 0). It reads getContext and the cursor and gate managers, so it needs the context to exist
     * first.
     */
    public IBeamBalancingSupport getSupport() {
        if (support == null) {
            support = new BeamBalancingSupport(this,
                    getAppController(),
                    getGateNodeManager(),
                    getCursorNodeManager(),
                    computedNode,
                    nextNode,
                    getContext().getBeamBalancingNode(),
                    selectedBeamIdNode,
                    getSelectedBeamNode(),
                    getShotIndexNode(),
                    getContext().getCurrentRafaleNode(),
                    getLinearizeNode(),
                    NodeFactory.getInstance().createExternalNode(new Peak(0, 0)),
                    getPrfValidatorNode());
        }
        return support;
    }

    /**
     * Combines the navigation presenter's PRF-license and PRF validators; both must be true for
     * this node to be valid, and it needs the navigation panel of the beam-balancing UI to have a
     * presenter.
     */
    public IMultiValidatorNode getPrfValidatorNode() {
        if (prfValidatorNode == null) {
            prfValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            prfValidatorNode.addValidatorNode(getNavigationPresenter().getPrfLicenseValidatorNode());
            prfValidatorNode.addValidatorNode(getNavigationPresenter().getPrfValidatorNode());
        }
        return prfValidatorNode;
    }

    private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode() {
        return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode();
    }

    /**
     * Leaves any cursor or view-tools edition mode first, so that persistence does not start while
     * an edition bar is open.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Start")
    public void onBeamBalancingStartPersistence(String topic, Object arguments) {

        if (getUiCursorEditionBarPr().isPresenterShowing() || getUiViewToolsEditionBarPr().isPresenterShowing()) {
            DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.None);
            getUiMenuModePopupPr().getCurrentModeNode().setValue(EditionMode.None);
        }

        // With TCG present the user is first asked to cancel it through the yes/no popup;
        // persistence starts only in the other branch, and the popup's Yes handler does not start
        // it.
        if (getContext().getCurrentRafaleNode().getHasTCGNode().getValue()) {
            getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
        } else {
            getContext().getBeamBalancingNode().getBalancedNode().setValue(false);
            computedNode.setValue(false);
            // Cursors are frozen while persistence runs; Next, ALL_BEAMS detection, balance,
            // resets and resetAll put the false constant back to enable them again.
            getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getTrueConstNode());
            getSupport().startPersistence();
        }
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Failure_Ok")
    public void onBeamBalancingFailureOk(String topic, Object arguments) {
        getFrameImpact().removePanel(getComponent().getBalancingFailurePopup());
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Stop")
    public void onBeamBalancingStopPersistence(String topic, Object arguments) {
        getSupport().stopPersistence();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_DeleteBeam")
    public void onBeamBalancingDeleteBeam(String topic, Object arguments) {
        // The list row is converted to a shot id, and that id is used as the position in the beams
        // list; the beam becomes interpolated again and, if it was measured, its peak entry and
        // graphic keyed by tof are removed.
        int selectedIndex = getComponent().getUiBeamList().getList().getSelectedIndex();
        if (selectedIndex >= 0 && selectedIndex < getContext().getBeamBalancingNode().getBeamsNode().size()) {
            int shotId = ImpactCalibrationTools.getShotIdFromBeamIndex(getContext().getBeamBalancingNode().getValue(),
                    selectedIndex);
            BeamNode beamNode = (BeamNode) getContext().getBeamBalancingNode().getBeamsNode().getNodeAt(Beam.class,
                    shotId);
            beamNode.getInterpolatedNode().setValue(true);
            if (beamNode.getMeasuredNode().getValue()) {
                this.getSelectedPeakListNodes().removeKey(beamNode.getTofNode().getValue());
                lowerAScanView.removeGrObj(mapPeakGrObj.get(beamNode.getTofNode().getValue()));
            }
            // Reselects the previous row. Example: row 3 becomes 2, and shotIndex is the third id
            // of the shot set in its iteration order; row 1 becomes 0, and since 0 fails the "> 0"
            // test, shot 0 is used. The shot is then mapped back to a row.
            if (selectedIndex >= 0) {
                Set<Integer> shots = ImpactCalibrationTools.getShotIds(getBeamBalancingNode().getValue(),
                        getBeamBalancingNode().getBalancedNode().getValue());
                List<Integer> oldList = new ArrayList<>(shots);
                selectedIndex--;
                int shotIndex = 0;
                if (selectedIndex > 0 && oldList.size() > 0) {
                    shotIndex = oldList.get(selectedIndex);
                }
                int index = ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(), shotIndex, false);

                getComponent().getUiBeamList().getList().setSelectedIndex(index);
            } else {
                getComponent().getUiBeamList().getList().setSelectedIndex(-1);
            }
        }
        // Resyncs the list from the cursor, which can override the selection made just above.
        updateShotToList();
    }

    /**
     * Reaches the navigation panel through the frame's calibration UI; both casts assume that
     * panel is a UiNavigationParametersEx whose presenter is a UiNavigationParametersPrEx.
     */
    private UiNavigationParametersPrEx<?, ?> getNavigationPresenter() {
        return (UiNavigationParametersPrEx<?, ?>) ((UiNavigationParametersEx) getFrameImpact().getUiCalibration()
                .getUiBeamBalancing().getPanelNavigation()).getPresenter();
    }

    /**
     * A change on any of these nodes triggers settings regeneration; checkConfiguration also
     * requires every one of their validators to be true.
     */
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        return Arrays.asList(new IRONode<?>[] {getContext().getDepartNode(), getContext().getProfondeurNode(),
                getBeamBalancingNode().getBalancedNode(), getEnumSignalFormNode(),
                getNavigationPresenter().getPrfListNode(), getNavigationPresenter().getPrfLicenseValidatorNode(),
                getNavigationPresenter().getPrfValidatorNode()});
    }

    @Override
    public INode<?>[] getGatesSettingsTriggerDependencies() {
        return getDefaultGatesDependencies(getBeamBalancingNode().getGateNode());
    }

    /**
     * Looks the cursor up anew on each call with the current rafale's property index, gate index
     * 32 and getNumPlan, which can build the view context as a side effect.
     */
    public INode<Integer> getCurrentShotIdNode() {

        return getCursorNodeManager().getFirstCursorNode(getContext().getCurrentRafaleNode().getPropertyIndexNode().getValue(),
                32, this.getNumPlan(), EnumDimension.Shot).getIndexNode();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalance")
    public void onBeamBalance(String topic, Object arguments) {
        applyBeamBalancing();
    }

    /**
     * Balancing first records the gain so resetAll can restore it, then marks the model balanced
     * before the gains are rewritten.
     */
    private void applyBeamBalancing() {
        oldGain = (Gain) getBeamBalancingNode().getGainNode().cloneValue();

        // mode equilibré
        getBeamBalancingNode().getBalancedNode().setValue(true);
        // Validator bounds for the elementary analog gain, the digital adjustment gain and the
        // total digital gain; the same six bounds clamp both the minimum gain and the interpolated
        // per-shot gains.
        double minGainAna = (double) getBeamBalancingNode().getGainNode().getGainAnaElementaireNode().getDefaultValidator().getMinValue();
        double maxGainAna = (double) getBeamBalancingNode().getGainNode().getGainAnaElementaireNode().getDefaultValidator().getMaxValue();
        double minGainNum = (double) getBeamBalancingNode().getGainNode().getGainNumAjustementNode().getDefaultValidator().getMinValue();
        double maxGainNum = (double) getBeamBalancingNode().getGainNode().getGainNumAjustementNode().getDefaultValidator().getMaxValue();
        double minTotalGain = (double) getBeamBalancingNode().getGainNode().getGainNumSommeNode().getDefaultValidator().getMinValue();
        double maxTotalGain = (double) getBeamBalancingNode().getGainNode().getGainNumSommeNode().getDefaultValidator().getMaxValue();
        Gain min = ImpactCalibrationTools.getMinGain(getBeamBalancingNode().getValue(), minGainAna, maxGainAna,
                minGainNum, maxGainNum, minTotalGain, maxTotalGain);

        // Both the balancing gain and the calibration-amplitude gain receive the minimum gain,
        // each through its own deepClone call.
        getBeamBalancingNode().getGainNode().setValue((Gain) min.deepClone());
        getCalibrationAmplitudeNode().getGainNode().setValue((Gain) min.deepClone());
        // tirs
        int shotCount = ImpactTools.computeNbTirs(getContext().getCurrentRafaleNode().getCalibrationTirsNode()
                .getCalibrationBalayageNode().getBalayageNode().getValue());
        // shotCount counts all shots of the sweep and skewCount the skew groups, so shotCount /
        // skewCount is the number of beams written below.
        int skewCount = ImpactTools.getSkewCount(getContext().getCurrentRafaleNode().getValue());
        double[] gains = ImpactCalibrationTools.interpolateBeamBalancingGains(getBeamBalancingNode().getValue(), shotCount,
                skewCount,
                minGainAna, maxGainAna,
                minGainNum, maxGainNum,
                minTotalGain, maxTotalGain);
        // Example: 64 shots over 2 skews writes beams 0 to 31, each with gains[i], shot id i and
        // measured true, so the list now shows one measured beam per shot of a skew.
        for (int shotIndex = 0; shotIndex < (shotCount / skewCount); shotIndex++) {
            BeamNode beamNode = (BeamNode) getBeamBalancingNode().getBeamsNode().getNodeAt(Beam.class, shotIndex);
            beamNode.getGainNode().setValue(gains[shotIndex]);
            beamNode.getShotIdNode().setValue(shotIndex);
            beamNode.getMeasuredNode().setValue(true);
        }

        // validate cursor
        getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());

        // set position cursor at 0
        setCursorValue(0);

        // clear Persistence
        getSupport().resetPersistence();
    }

    /**
     * Next clears persistence, re-arms nextNode and the cursors, then moves the list to the first
     * shot id that ImpactCalibrationTools.getShotIds returns with the true flag.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Next")
    public void onBeamBalancingNext(String topic, Object arguments) {
        // clear Persistence
        getSupport().resetPersistence();

        // activation du node !
        nextNode.setValue(true);

        // validate cursor
        getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());

        // mettre au début des tirs non mesuré
        nextBeam();
    }

    /**
     * Reads the S-scan grid registered under plan 0 and gate index 32 by
     * populateDataAccessorProvider, so detection needs that call to have run for the current data.
     * Peak graphics are cleared first, and the gate bounds come from the current shot.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Detect")
    public void onBeamBalancingDetect(String topic, Object arguments) {
        // trouve les echo
        // met à jour le panel gain
        // initialise le gainRefRONode
        int plan = 0;
        int gateIndex = 32;
        int numPlan = getNumPlan();
        IFrameGrid grid = getFrameReaderManager().getDataAccessorProvider().getGrid(plan, gateIndex, EnumScanType.S_SCAN);
        IPeak result = Peak.NOT_DATA_PEAK;
        clearPeaks();
        double gateStart = getStartGate();
        double gateEnd = getEndGate();
        // Shots per skew group. Example: 64 shots in 4 groups gives 16, and shot ids of plan p run
        // from p*16 to p*16+15.
        int skewCount = getModelImpact().getNbTirs() / getModelImpact().getNbGroupesTirs();
        // N_BEAMS measures only the cursor's shot. Example: plan 1, 16 shots per group, cursor 3
        // gives shot 19, and 19 % 16 = 3 picks the beam row.
        if (isNBeams()) {
            int shotId = getCurrentShotIdNode().getValue() + numPlan * skewCount;
            IPeak peak = detect(plan, gateIndex, shotId, grid, gateStart, gateEnd, true);

            // computedNode reflects whether this single shot produced a detected peak.
            if (peak.isNotDetected()) {
                computedNode.setValue(false);
            } else {
                computedNode.setValue(true);
            }
            int beamIndex = ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(),
                    shotId % skewCount, true);
            BeamNode beamNode = (BeamNode) getBeamBalancingNode().getBeamsNode().getNodeAt(Beam.class, beamIndex);
            // interpolate is false here, so a missed echo leaves the beam neither measured nor
            // interpolated.
            updateBeamResult(beamNode, peak, false);
            nextNode.setValue(false);

            // refresh the jlist
            ((UiBeamBalancing) getComponent()).getList().repaint();
        } else {
            // ALL_BEAMS detects every shot of the current plan first, then writes all results
            // inside one Application2.runVetoingPartialSettings call; peaks are indexed by shot
            // within the plan, so peaks.get(shot) matches that loop.
            List<IPeak> peaks = new ArrayList<>();
            for (Integer shot : MathUtil.count(skewCount)) {
                int shotIndex1 = shot + numPlan * skewCount;
                IPeak peak = detect(plan, gateIndex, shotIndex1, grid, gateStart, gateEnd, false);
                peaks.add(peak);
            }
            computedNode.setValue(true);
            Application2.runVetoingPartialSettings(() -> {

                for (Integer shot : MathUtil.count(skewCount)) {
                    int shotIndex1 = shot;
                    int index = ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(), shotIndex1, false);
                    BeamNode beamNode = (BeamNode) getBeamBalancingNode().getBeamsNode().getNodeAt(Beam.class, index);
                    // interpolate is true here, so a shot with no echo is kept as a measured,
                    // interpolated beam with its gain unchanged.
                    updateBeamResult(beamNode, peaks.get(shotIndex1), true);
                }
            });
            getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
            // nextNode is true only when at least one shot gave a valid peak.
            nextNode.setValue(!isAllInvalidPeak(peaks));

            // refresh the jlist
            ((UiBeamBalancing) getComponent()).getList().repaint();
        }
    }

    /**
     * Returns true for an empty list as well as when no peak is valid; for example, peaks [not
     * valid, valid] returns false.
     */
    private boolean isAllInvalidPeak(List<IPeak> peaks) {
        for (IPeak p : peaks) {
            if (p.isValid()) {
                return false;
            }
        }
        return true;
    }

    private boolean isNBeams() {
        return getBeamBalancingNode().getEnumBeamBalancingModeNode().getValue() == EnumBeamBalancingMode.N_BEAMS;
    }

    /**
     * Builds a lazy float view of one shot column of the grid (YSize samples, NaN where a sample
     * is null), copies it, and asks findEchos for one echo within [gateStart, gateEnd] using the
     * support's T0. An empty result becomes NOT_DETECTED_PEAK; otherwise the first echo is
     * returned.
     */
    private IPeak detect(int plan, int gateIndex, int shotId, IFrameGrid grid, double gateStart, double gateEnd, boolean extrapole) {
        FloatAdaptedList floatAdaptedList = new FloatAdaptedList(grid.getYSize(), (i) -> {
            ISampleData sampleAt = grid.getSampleAt(shotId, i);
            return sampleAt != null ? sampleAt.getValue() : Float.NaN;
        });
        List<IPeak> result = AlgoAScanPeaks.findEchos(FloatListTools.copy(floatAdaptedList),
                DefaultContext.getGlobalContext(),
                getBeamBalancingNode().getGateNode(),
                getSupport().getT0Node().getValue(),
                gateStart,
                gateEnd,
                1,
                getModelImpact());
        if (result.size() == 0) {
            return Peak.NOT_DETECTED_PEAK;
        }
        return result.get(0);
    }

    /**
     * With an L0 synchro, the synchro echo time at the current shot is the offset. A linearized
     * signal uses the gate start as is; otherwise the offset is added. Example: synchro at 5.0 and
     * gate start 2.0 gives 2.0 when linearized and 7.0 when not.
     */
    private double getStartGate() {
        int shotIndex = getCurrentShotIdNode().getValue();
        double startGate = 0;
        if (GateTools.hasSynchroL0(getContext().getCurrentRafaleNode().getValue())) {

            // getEchoPeakResult creates an empty result for the key if none exists yet, so this
            // lookup does not return null.
            IEchoPeak peak = getEchoPeakResult(new GateKey(getContext().getCurrentSalvoIndex().getValue(), ModelConstants.SYNCHRO_GATE_ID)).getEchoPeakNode().getValue();
            startGate = peak.getTime(shotIndex);
        }
        if (getLinearizeNode().getValue()) {
            return getBeamBalancingNode().getGateNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
        } else {
            return startGate + getBeamBalancingNode().getGateNode().getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
        }
    }

    /**
     * Mirrors getStartGate for the gate end: the synchro echo time at the current shot is added
     * only when the signal is not linearized.
     */
    private double getEndGate() {
        int shotIndex = getCurrentShotIdNode().getValue();
        double endGate = 0;
        if (GateTools.hasSynchroL0(getContext().getCurrentRafaleNode().getValue())) {

            IEchoPeak peak = getEchoPeakResult(new GateKey(getContext().getCurrentSalvoIndex().getValue(), ModelConstants.SYNCHRO_GATE_ID)).getEchoPeakNode().getValue();
            endGate = peak.getTime(shotIndex);
        }
        if (getLinearizeNode().getValue()) {
            return getBeamBalancingNode().getGateNode().getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
        } else {
            return endGate + getBeamBalancingNode().getGateNode().getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
        }
    }

    /**
     * Selects the first shot id returned by the set's iterator and keeps both selectedBeamIdNode
     * and the list row in step; with an empty set only row 0 is selected and selectedBeamIdNode is
     * left as is.
     */
    private void nextBeam() {
        Set<Integer> shotIds = ImpactCalibrationTools.getShotIds(getBeamBalancingNode().getValue(), true);
        if (shotIds.size() > 0) {
            int index = shotIds.iterator().next();
            selectedBeamIdNode.setValue(index);
            getComponent().getUiBeamList().getList().setSelectedIndex(ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(), index, false));
        } else {
            getComponent().getUiBeamList().getList().setSelectedIndex(0);
        }
    }

    /**
     * Amplitude and time of flight are written even for a missed peak. A detected peak makes the
     * beam measured and not interpolated, and adds GainUtils.computeGain(0.0, amp) to the beam
     * gain; for example, a gain of 3.0 plus a correction of 1.5 gives 4.5. A missed peak adds 0.
     */
    private void updateBeamResult(BeamNode beamNode, IPeak peak, boolean interpolate) {
        beamNode.getAmplitudeNode().setValue(peak.getAmp());
        beamNode.getTofNode().setValue(peak.getTof());
        double newGain = 0.0;
        if (peak.isNotDetected()) {
            beamNode.getMeasuredNode().setValue(interpolate);
            beamNode.getInterpolatedNode().setValue(interpolate);
        } else {
            beamNode.getMeasuredNode().setValue(true);
            beamNode.getInterpolatedNode().setValue(false);
            newGain = GainUtils.computeGain(0.0, peak.getAmp(), getModelImpact(), false);
        }
        double gain = beamNode.getGainNode().getValue();
        beamNode.getGainNode().setValue(gain + newGain);

        // The beam keeps its own deep clone of the balancing gain that was in force when it was
        // measured.
        beamNode.getGainRefNode().setValue((Gain) getGain().deepClone());
    }

    /**
     * A property node over the beams list keyed by selectedBeamIdNode, so it follows that id; it
     * is cached, and getSupport passes this same instance.
     */
    public BeamNode getSelectedBeamNode() {
        if (selectedBeamNode == null) {
            selectedBeamNode = (BeamNode) NodeFactory.getInstance()
                    .createPropertyNode(getBeamBalancingNode().getBeamsNode(), selectedBeamIdNode, Beam.class);
        }
        return selectedBeamNode;
    }

    public INode<Integer> getSelectedBeamIdNode() {
        return selectedBeamIdNode;
    }

    /**
     * Removes each peak graphic from the lower A-scan before releasing it, so it has to run while
     * lowerAScanView is still set; leaveRoutine calls it before the views are set to null.
     */
    private void clearPeaks() {
        for (IGekkoGrObj grObj : mapPeakGrObj.values()) {
            lowerAScanView.removeGrObj(grObj);
            grObj.releaseResources();
        }
        mapPeakGrObj.clear();
        getSelectedPeakListNodes().close();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Cancel")
    public void onBeamBalancingCancel(String topic, Object arguments) {
        // Undo rolls the context back to its state before the step, then the wizard returns to the
        // amplitude-calibration home.
        getContext().undo();
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibAmpHome, true);
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Valid")
    public void onBeamBalancingValid(String topic, Object arguments) {
        // Validate commits the context's changes before returning to the amplitude-calibration
        // home.
        getContext().validate();
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.CalibAmpHome, true);
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_ResetAll")
    public void onBeamBalancingResetAll(String topic, Object arguments) {
        // As with Start and AddBeam, a rafale with TCG first shows the cancel-TCG popup;
        // resetAll(true) restores the gain saved by the last balance.
        if (getContext().getCurrentRafaleNode().getHasTCGNode().getValue()) {
            getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
        } else {
            resetAll(true);
        }
    }

    /**
     * Resets only the selected beam, plus the persistence, peaks, computed and balanced flags; the
     * other beams keep their values.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_ResetPersistence")
    public void onBeamBalancingResetPersistence(String topic, Object arguments) {
        // clear Persistence
        getSupport().resetPersistence();
        clearPeaks();
        getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
        resetBeam(getSelectedBeamNode().getValue());
        computedNode.setValue(false);
        getBeamBalancingNode().getBalancedNode().setValue(false);
        // refresh the jlist
        ((UiBeamBalancing) getComponent()).getList().repaint();
    }

    /**
     * Accepts null. It zeroes amplitude, tof and gain and clears measured, but leaves the
     * interpolated flag unchanged.
     */
    private void resetBeam(Beam beam) {
        Application2.runVetoingPartialSettings(() -> {
                    if (beam != null) {
                        beam.setAmplitude(0);
                        beam.setTof(0);
                        beam.setGain(0);
                        beam.setMeasured(false);
                    }
                }
        );
    }

    /**
     * Proposes a shot for the new beam: it starts at the cursor shot and walks up to a shot id
     * that belongs to a beam but is not in ImpactCalibrationTools.getShotIds(..., false), wrapping
     * to the first such id past the end. Example: beams 0..7 with {0,3,7} excluded and cursor 3
     * proposes 4; cursor 7 wraps to 1. It needs at least one such id.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_AddBeam")
    public void onBeamBalancingAddBeam(String topic, Object arguments) {
        if (getContext().getCurrentRafaleNode().getHasTCGNode().getValue()) {
            getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
        } else {
            int shotId = getShotIndexNode().getValue();
            Set<Integer> shotIds = ImpactCalibrationTools.getShotIds(getBeamBalancingNode().getValue(), false);
            List<Integer> mesuredShotIds = new ArrayList<>();
            for (Beam beam : getBeamBalancingNode().getBeamsNode()) {
                mesuredShotIds.add(beam.getShotId());
            }
            List<Integer> notMesuredShotIds = new ArrayList<>(mesuredShotIds);
            notMesuredShotIds.removeAll(shotIds);
            boolean b = false;
            while (!b) {
                if (shotId >= mesuredShotIds.size()) {
                    shotId = notMesuredShotIds.iterator().next();
                } else if (notMesuredShotIds.contains(shotId)) {
                    b = true;
                } else {
                    shotId++;
                }
            }

            // The shot index is set after putPanel, so the popup presenter receives it once the
            // popup is showing.
            getEditBeamPopup().setMode(UiBeamBalancingEditBeamPopup.EditMode.ADD);
            getFrameImpact().putPanel(getEditBeamPopup());
            getUiBeamBalancingEditBeamPopupPr().getShotIndexNode().setValue(shotId);
        }
    }

    /**
     * Looks up the presenter attached to the edit-point popup; the same lookup pattern serves the
     * edition bars and the mode popup below.
     */
    private UiBeamBalancingEditBeamPopupPr getUiBeamBalancingEditBeamPopupPr() {
        return APresenter.getUiPresenterEx(getComponent().getEditPointPopup(), UiBeamBalancingEditBeamPopupPr.class);
    }

    private UiCursorEditionBarPr getUiCursorEditionBarPr() {
        return APresenter.getUiPresenterEx(getFrameImpact().getUiCursorEditionBar(), UiCursorEditionBarPr.class);
    }

    private UiViewToolsEditionBarPr getUiViewToolsEditionBarPr() {
        return APresenter.getUiPresenterEx(getFrameImpact().getUiViewToolsEditionBar(), UiViewToolsEditionBarPr.class);
    }

    private UiMenuModePopupPr getUiMenuModePopupPr() {
        return APresenter.getUiPresenter(getFrameImpact().getUiImpact().getUiMenuModePopup(), UiMenuModePopupPr.class);
    }

    /**
     * If the beam at the cursor shot is interpolated, it becomes the next beam to measure.
     * Otherwise the smallest beam shot id outside ImpactCalibrationTools.getShotIds(..., false) is
     * taken, since the TreeSet keeps ids sorted, and nothing happens when there is none.
     */
    public void addBeam() {
        int shotId = getShotIndexNode().getValue();
        Beam beam = getBeamBalancingNode().getBeamsNode().get(shotId);
        if (beam.isInterpolated()) {
            updateNextBeam(shotId, beam);
        } else {
            // selectionner le shot suivant non mesuré
            shotId++;
            Set<Integer> notMesuredShotIds = new TreeSet<>();

            for (Beam b : getBeamBalancingNode().getBeamsNode()) {
                notMesuredShotIds.add(b.getShotId());
            }

            notMesuredShotIds.removeAll(ImpactCalibrationTools.getShotIds(getBeamBalancingNode().getValue(), false));
            // si il y a un autre shot interpoolé le selectionner
            if (notMesuredShotIds.size() > 0) {
                int newShotIndex = notMesuredShotIds.iterator().next();
                beam = getBeamBalancingNode().getBeamsNode().get(newShotIndex);
                updateNextBeam(newShotIndex, beam);
            }
        }
    }

    /**
     * Clearing interpolated and balanced makes the beam a point to measure. The row selection is
     * deferred with invokeLater, so it runs after the current event and overrides the selection
     * that updateShotToList made just before; at that point the balanced flag is already false.
     */
    private void updateNextBeam(int shotId, Beam nextBeam) {
        nextBeam.setInterpolated(false);
        getBeamBalancingNode().getBalancedNode().setValue(false);
        updateShotToList();
        SwingUtilities.invokeLater(() -> {
            // select the shot index
            ((UiBeamBalancing) getComponent()).getList().setSelectedIndex(
                    ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(), shotId,
                            getBeamBalancingNode().getBalancedNode().getValue().booleanValue()));

            // refresh the jlist
            ((UiBeamBalancing) getComponent()).getList().repaint();
        });
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Instructions")
    public void onBeamBalancingInstructions(String topic, Object arguments) {
        // The instructions popup is closed by the Instructions_Ok topic, bound to its OK button in
        // install.
        getFrameImpact().putPanel(getComponent().getUiPopUpInstructions());
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_Instructions_Ok")
    public void onBeamBalancingInstructionsOk(String topic, Object arguments) {
        getFrameImpact().removePanel(getComponent().getUiPopUpInstructions());
    }

    private UiBeamBalancingEditBeamPopup getEditBeamPopup() {
        return getFrameImpact().getUiCalibration().getUiBeamBalancing().getEditPointPopup();
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_EditBeam")
    public void onBeamBalancingEditBeam(String topic, Object arguments) {
        // The popup's shot index is set before the popup is shown, so EDIT mode opens on the
        // cursor's current shot.
        getUiBeamBalancingEditBeamPopupPr().getShotIndexNode().setValue(getCurrentShotIdNode().getValue());
        getEditBeamPopup().setMode(UiBeamBalancingEditBeamPopup.EditMode.EDIT);
        getFrameImpact().putPanel(getEditBeamPopup());
    }

    /**
     * B-scan pane services: reflection display, isometry with the true constant, defaults,
     * palette, the assistant S-scan transformation and the amplitude unit.
     */
    private void setServiceBScan(IScanLayeredPane scanLayeredPane, ScanTransformNode transformationNode) {
        scanLayeredPane.addServices(
                ScanServicesFactory.createReflectionDisplayService(scanLayeredPane, getBalayageNode(), false));
        scanLayeredPane.addServices(ScanServicesFactory.createIsometryScanService(scanLayeredPane, getIsometryNodeNode(),
                NodeFactory.getInstance().getTrueConstNode()));
        scanLayeredPane.addServices(ScanServicesFactory.createDefaultServices(scanLayeredPane));
        scanLayeredPane.addServices(ScanServicesFactory.create2DPaletteService(scanLayeredPane));
        scanLayeredPane.addServices(ScanServicesFactory.createTransformationServices(scanLayeredPane, transformationNode, this));
        scanLayeredPane.addServices(ScanServicesFactory.createAmpUnitService(scanLayeredPane));
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // Re-entering the step resets next, computed, both persistences and the cursor to shot 0,
        // so no earlier detection carries over.
        nextNode.setValue(true);
        if (lowerAScanView != null) {
            ((IViewPersistence) lowerAScanView).resetPersistence();
        }
        // The same listener is removed in leaveRoutine with the same cursor lookup, so both must
        // resolve to the same cursor for it to be detached.
        getCursorNodeManager()
                .getFirstCursorNode(getContext().getCurrentRafaleNode().getPropertyIndexNode().getValue(), 32,
                        getNumPlan(), EnumDimension.Shot)
                .addPropertyChangeListener("value", getShotIdPCL());
        setCursorValue(0);
        getSupport().resetPersistence();
        computedNode.setValue(false);
    }
    /*
     * grObj gates management node
     */

    @Override
    public void installManagers() {
        // Gate graphics are driven by getGateNodeContext, which exposes only the measure gate 0
        // and the synchro gate.
        getGateNodeManager().install(getGateNodeContext());
    }

    @Override
    public void uninstallManagers() {
        // gate management
        getGateNodeManager().uninstall();
    }

    /**
     * Built once from the beams and mode present at the first call; the JList is fed by
     * getBeamListModelNode instead.
     */
    public List<BeamRenderer> getBeamRenderers() {
        if (beamRenderers == null) {
            beamRenderers = new ArrayList<>();
            for (Beam beam : getBeamBalancingNode().getBeamsNode()) {
                BeamRenderer renderer = new BeamRenderer(beam,
                        getBeamBalancingNode().getEnumBeamBalancingModeNode().getValue());
                beamRenderers.add(renderer);
            }
        }
        return beamRenderers;
    }

    private PortesNode getPortesNode() {
        return getContext().getCurrentRafaleNode().getPortesNode();
    }

    /**
     * Peaks are cleared while lowerAScanView still exists, then scans and sources are released,
     * the shot listener is detached and the managers are uninstalled, before the view fields are
     * set to null.
     */
    @Override
    public void leaveRoutine() {
        clearPeaks();
        deleteScans();
        getSupport().clear();
        int plan = getNumPlan();
        getCursorNodeManager().getFirstCursorNode(getContext().getCurrentRafaleNode()
                .getPropertyIndexNode().getValue(), 32, plan, EnumDimension.Shot)
                .removePropertyChangeListener("value", getShotIdPCL());
        getCursorNodeManager().uninstall();
        getGateNodeManager().uninstall();
        getZoomNodeManager().uninstall();

        // reset du node zoomNodeContext
        if (this.zoomNodeContext != null) {
            // Dropping the zoom context makes the next createScans build one for the plan current
            // then.
            this.zoomNodeContext = null;
        }
        super.leaveRoutine();
        clearPeakViews();
        upperBScanView = null;
        lowerAScanView = null;
        // cleanup node !
        getDetectedPeaksNode().clear();
        getSupport().resetPersistence();
    }

    /**
     * Clears graphics and services on both views and closes both view-context sources; the view
     * fields themselves are cleared by leaveRoutine or reassigned by createScans.
     */
    private void deleteScans() {
        if (upperBScanView != null) {
            upperBScanView.clearGrObjs();
            upperBScanView.clearGraphicServices();
        }
        if (lowerAScanView != null) {
            lowerAScanView.clearGrObjs();
            lowerAScanView.clearGraphicServices();
        }
        if (viewContext != null) {
            viewContext.getSourceNode().close();
            viewContext = null;
        }
        if (viewContextParent != null) {
            viewContextParent.getSourceNode().close();
            viewContextParent = null;
        }
        srcNodeFactory = null;
        resetNode = null;
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_BeamBalancing;
    }

    /**
     * The trigger validators are folded with &&, then combined with & with the gate and PRF
     * validators, so those three are all evaluated; any false value makes the configuration
     * invalid.
     */
    @Override
    public boolean checkConfiguration() {
        boolean valid = true;
        for (IRONode<?> dep : getSettingsTriggerDependencies()) {
            valid = valid && dep.getValidatorNode().getValue();
        }
        return valid & getGateValidatorNode().getValue() &
                getNavigationPresenter().getPrfLicenseValidatorNode().getValue() &
                getNavigationPresenter().getPrfValidatorNode().getValue();
    }

    /** Gestion des zooms communs aux vues. */
    @Override
    public ZoomNodeManager getZoomNodeManager() {
        // Built on the cursor manager and shared by both views; createScans installs it with the
        // plan's zoom context.
        if (zoomNodeManager == null) {
            zoomNodeManager = new ZoomNodeManager(getCursorNodeManager());
        }
        return zoomNodeManager;
    }

    /**
     * The plan argument is used only when the context is first built; later calls return the
     * cached one until leaveRoutine clears it.
     */
    private IZoomNodeContext getZoomNodeContext(int plan) {
        if (zoomNodeContext == null) {
            zoomNodeContext = new BeamBalancingZoomNodeContext(getContext(), plan, getLinearizeNode());
        }
        return zoomNodeContext;
    }

    /**
     * Starts false and is shared with the B-scan colour-bar provider.
     */
    public INode<Boolean> getPaletteShowedNode() {
        if (paletteShowedNode == null) {
            paletteShowedNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);
        }
        return paletteShowedNode;
    }

    public INode<Boolean> getIsometryNodeNode() {
        return getContext().getCurrentRafaleNode().getRafaleParamAcqNode().getIsometryNode();
    }

    /**
     * Starts true and is passed to both views, which therefore share one zoom-link setting.
     */
    public INode<Boolean> getZoomLinkedNodeNode() {
        if (zoomLinkedNode == null) {
            zoomLinkedNode = NodeFactory.getInstance().createExternalNode(Boolean.TRUE);
        }
        return zoomLinkedNode;
    }

    /**
     * The A-scan reads through a TCG accessor on plan 0 for the given gate, following the first
     * shot cursor of the current salvo and plan, with the linearize, signal-form and
     * persistence-state nodes; a capture/zoom service is added to the view.
     */
    private IView createAScanView(IIbstViewContextImpact viewContextImpact, int gateIndex) {
        int salvoIndex = getContext().getCurrentSalvoIndex().getValue();

        INode<Integer> shotIndexNode = getCursorNodeManager().getFirstCursorNode(salvoIndex, gateIndex, getNumPlan(),
                EnumDimension.Shot).getIndexNode();

        AScanTcgAccessorFactory aScanViewAccessor = new AScanTcgAccessorFactory(
                getModelImpact(),
                getViewCtx(),
                getFrameReaderManager(),
                shotIndexNode,
                getLinearizeNode(),
                getEnumSignalFormNode(),
                getSupport().getPersistenceStateNode(),
                0,
                gateIndex);

        // View.
        IView view = new AScanSaturationViewEssential(
                getViewCtx(),
                aScanViewAccessor,
                getCursorNodeManager(),
                getZoomNodeManager(),
                getZoomLinkedNodeNode(),
                salvoIndex,
                gateIndex,
                ViewType.AScan,
                false).createView();
        addCaptureZoomInService(view);
        return view;
    }

    /**
     * The B-scan uses the salvo's amplitude colour map in Amplitude dimension with its delta
     * cursor hidden, a specimen-section overlay built from the piece, transducer, motion and
     * layout nodes, and a patchwork accessor on plan 0 that follows the persistence state.
     */
    private IView createBScanView(IIbstViewContextImpact viewContextImpact, int salvoId, int gateId) {

        /* Attention : WARNING calculer ici l'index de la palette dans la liste. */
        ColorMapNode ampColorMapNode = DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode()
                .getElementNodeAt(salvoId).getAmpColorMapNode();

        ANode<EnumDimension> enumDimensionNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
        ANode<Boolean> bscanDeltaCursorVisibleNode = NodeFactory.getInstance().createExternalNode(Boolean.FALSE);

        // Colorbar.
        ColorMapScaleGrObjNodeProvider colorMapScaleGrObjNodeProvider = new ColorMapScaleGrObjNodeProvider(
                ampColorMapNode,
                enumDimensionNode,
                getPaletteShowedNode(),
                bscanDeltaCursorVisibleNode,
                getZoomNodeManager(),
                salvoId,
                gateId,
                getCursorNodeManager());

        TransducerNode transducerNode = getContext().getCurrentRafaleNode().getTransducerEmissionNode();
        TransducerPositionningNode transducerPositionningNode = transducerNode.getTransducerPositionningNode();
        ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
        MotionNode motionNode = impactNode.getReglageNode().getMotionNode();
        LayoutAcquisitionNode layoutAcquisitionNode = impactNode.getApplicationNode().getFamilleAppNode()
                .getLayoutAcquisitionNode();

        // B-Scan-Assembly.
        SpecimenSectionAssGrObjNodeProvider specimenSectionAssGrObjNodeProvider = new SpecimenSectionAssGrObjNodeProvider(
                impactNode.getPrepVerifNode().getPieceNode().getPieceParametriqueNode(),
                transducerPositionningNode,
                motionNode,
                impactNode.getCalibrationNode().getRafalesNode().getOrientationNode(),
                transducerNode,
                layoutAcquisitionNode.getEnumReflexionDisplayNode(),
                layoutAcquisitionNode.getNbSkipsNode(),
                ampColorMapNode.getOverlayColorNode());

        // B-Scan Accessor.
        PatchWorkAccessorFactory viewAccessor = new PatchWorkAccessorFactory(getModelImpact(),
                getViewCtx(),
                getFrameReaderManager(),
                getLinearizeNode(),
                getEnumSignalFormNode(),
                getSupport().getPersistenceStateNode(),
                0,
                gateId,
                getColorMapNode(salvoId));

        // CreateView.
        ViewType viewType = ImpactView2DTools.getAssistantSscanViewType(getContext().getCurrentRafaleNode().getValue());
        IView view = new PatchWorkScanViewEssential(
                getViewCtx(),
                viewAccessor,
                colorMapScaleGrObjNodeProvider,
                specimenSectionAssGrObjNodeProvider,
                getCursorNodeManager(),
                getZoomNodeManager(),
                getZoomLinkedNodeNode(),
                getIsometryNodeNode(),
                salvoId,
                gateId,
                viewType,
                false)
                .createView();

        /* Ajout des services de capture en choix d'image. */
        addCaptureZoomInService(view);
        return view;
    }

    /**
     * Built lazily. Electronic sweeps use a SrcNodePorteBalElecFactory and sector sweeps a
     * SrcNodePorteMultiPlanFactory; any other scan type throws. Either way a gain child node at
     * 0.0 over preferences over the base context is wrapped in a soundpath context.
     */
    private IIbstViewContextImpact getViewCtx() {
        if (viewContext == null) {
            final ResetNode resetNode = this.getResetScansNode();

            IModelImpact modelImpact = getModelImpact();
            EnumScanType scanType = ImpactTools.getScanTypeES(getContext().getCurrentRafaleNode().getValue());

            switch (scanType) {
                case E_SCAN:
                    srcNodeFactory = new SrcNodePorteBalElecFactory(modelImpact,
                            resetNode,
                            getFrameReaderManager(),
                            0,
                            0,
                            32,
                            true,
                            getLinearizeNode());

                    viewContextParent = new IbstViewContextImpactChildGain(
                            new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                            NodeFactory.getInstance().createExternalNode(0.0));
                    viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);
                    break;
                case S_SCAN:
                    srcNodeFactory = new SrcNodePorteMultiPlanFactory(modelImpact,
                            resetNode,
                            getFrameReaderManager(),
                            0,
                            0,
                            32,
                            true);
                    viewContextParent = new IbstViewContextImpactChildGain(
                            new IbstViewContextImpactChildPreferences(new IbstViewContextImpact(srcNodeFactory)),
                            NodeFactory.getInstance().createExternalNode(0.0));
                    viewContext = new IbstViewContextImpactSoundpath(srcNodeFactory, viewContextParent);

                    // Changement du plan
                    int plan = ServicesCivaModel.selectPlan(getBalayageNode().getBalayageSectorielNode().getDesorientationNode()
                            .getValue(), 0);
                    // Cursor slot 2 holds the plan chosen from the sweep's desorientation;
                    // getNumPlan and addGrObj read the plan back from this slot.
                    viewContext.getCurseurs()[2].setValue(plan);
                    viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            // Plate specimens show plan slot 2 as XZ; others set slot 3 to RAYPATH.
            if (ImpactTools.isSpecimenPlate(getContext().getImpactNode().getValue())) {
                viewContext.getPlanNode(2).setValue(EPlan.XZ);
            } else {
                viewContext.getPlanNode(3).setValue(EPlan.RAYPATH);
            }
            if (viewContext != null) {
                viewContext.getGrObjContributor().addContributor(new CursorDeltaBoxIbstContributor());
            }
        }
        return viewContext;
    }

    /**
     * Reads the plan from cursor slot 2, building the view context first if none exists.
     */
    private int getNumPlan() {
        if (getViewCtx() != null) {
            return getViewCtx().getCurseurs()[2].getValue();
        }
        return 0;
    }

    /**
     * deleteScans runs first so the old sources are closed. The cursor and zoom managers are then
     * installed for the plan before any view asks for cursors.
     */
    @Override
    public void createScans() {
        deleteScans();
        // index of Gate node
        int gateIndex = 32;
        int plan = getNumPlan();
        getCursorNodeManager().install(getViewCtx(), plan);
        // install and uninstall node in zoomNodeManager
        getZoomNodeManager().install(getZoomNodeContext(plan));
        // Must precede addGrObj: the gate providers built there read getShotIndexNode.
        shotIndexNode.setRefNode(getCursorNodeManager().getFirstCursorNode(getContext().getCurrentSalvoIndex().getValue(),
                gateIndex, plan, EnumDimension.Shot).getIndexNode());

        // Orientation des AssistantSscan.
        double orientation = DefaultContext.getGlobalContext().getCurrentRafaleTransducerOrientationNode().getValue();
        ScanTransformNode sccanTransformationPatchWorkNode = ScanServicesFactory
                .createAssistantSScanTransformNode(orientation);
        ScanTransformNode rotationTransformationNode = ScanServicesFactory.createRotationScanTransformNode();

        // View Scans
        // Sscan
        if (needBuildBscan()) {
            upperBScanView = createBScanView(getViewCtx(), getContext().getCurrentSalvoIndex().getValue(), 32);
            getComponent().getBScanLayerPane().setScanView(upperBScanView, getIdFromView(upperBScanView),
                    new ScanAssistantSelectedNode(upperBScanView));
            setServiceBScan(getComponent().getBScanLayerPane(), sccanTransformationPatchWorkNode);
        }
        getComponent().getBScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());

        // The A-scan is built whether or not there is a B-scan; getIdFromView distinguishes the
        // two views by reference.
        lowerAScanView = createAScanView(getViewCtx(), 32);

        getComponent().getAScanLayerPane().setScanView(lowerAScanView, getIdFromView(lowerAScanView),
                new ScanAssistantSelectedNode(lowerAScanView));

        getSupport().setViewCtx(getViewCtx());

        // AScanScan
        RoiTools.createArea80WithGrObj(lowerAScanView,
                getModelImpact(),
                this,
                getSupport().getStartScaleNode(),
                getSupport().getRangeScaleNode(),
                getFacade().getPreferencesNode().getPrecisionGainNode(),
                getFacade().getPreferencesNode().getSeuilGainNode(),
                getSupport().getStartScaleNode(),
                getSupport().getRangeScaleNode());
        getComponent().getAScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());
        // create the GrObj according to shot nodeindex
        addGrObj(rotationTransformationNode, sccanTransformationPatchWorkNode);

        setServiceAScan(getComponent().getAScanLayerPane(), rotationTransformationNode);
        getComponent().getRenderer().setSupport(getSupport());
        // The A-scan becomes the globally selected view.
        DefaultContext.getGlobalContext().getSelectedViewNode().setValue(lowerAScanView);

        clearPeakViews();
        updatePeakViews();
        // Registered views: the A-scan alone, or the B-scan and A-scan, followed by the echo-peak
        // views and the synchro peak view when present.
        setViews(CollectionUtil
                .join(upperBScanView == null ? Arrays.asList(lowerAScanView) : Arrays.asList(upperBScanView, lowerAScanView),
                        new ArrayList<IView>(echoPeakViews.values()),
                        CollectionUtil.optionalList(synchroEchoPeakView)));
    }

    private void clearPeakViews() {
        if (synchroEchoPeakView != null) {
            synchroEchoPeakView.releaseResources();
            synchroEchoPeakView = null;
        }

        for (IView peakView : echoPeakViews.values()) {
            peakView.releaseResources();
        }
        echoPeakViews.clear();
    }

    /**
     * Skipped for FTP sweeps. Example: current keys {A, B} and views {B, C} drop C, clearing its
     * result to EchoPeak(0) so its table empties, and add a view for A covering shots 0 to
     * shotCount*sequenceCount.
     */
    private void updatePeakViews() {
        if (!ImpactTools.isBalayageFTP(getContext().getCurrentRafaleNode().getValue())) {
            Set<GateKey> keys = getGateNodeManager().getCurrentGateKeysNode().getValue();
            Set<GateKey> viewKeys = echoPeakViews.keySet();
            // Views of keys no longer current are removed, then views are added for current keys
            // that have none.
            if (!keys.containsAll(viewKeys)) {
                // gate deletion
                List<GateKey> deletedGateKeys = new ArrayList<>();
                // viewKeys is a live key set of echoPeakViews, so deleted keys are gathered first
                // and removed afterwards; removing them while iterating would fail.
                for (GateKey viewKey : viewKeys) {
                    if (!keys.contains(viewKey)) {
                        deletedGateKeys.add(viewKey);
                    }
                }
                for (GateKey deletedGateKey : deletedGateKeys) {
                    echoPeakViews.remove(deletedGateKey);
                    // allow to empty the table
                    getEchoPeakResult(deletedGateKey).setEchoPeakValue(new EchoPeak(0));
                }
            }
            if (!viewKeys.containsAll(keys)) {
                // gate insertion
                for (GateKey key : keys) {
                    if (!viewKeys.contains(key)) {
                        echoPeakViews.put(key, new EchoPeakViewEssentials(viewContext,
                                getFrameReaderManager(),
                                getEchoPeakResult(key),
                                getModelImpact(),
                                NodeFactory.getInstance().createExternalNode(0),
                                NodeFactory.getInstance().createExternalNode(getModelImpact().getShotCount() * getModelImpact().getSequenceCount()),
                                NodeFactory.getInstance().createExternalNode(0),
                                NodeFactory.getInstance().createExternalNode(key.getGateId())).createView());
                    }
                }
            }
        }
    }

    /**
     * computeIfAbsent gives each gate key one shared result that its view and peak lists keep
     * using.
     */
    private EchoPeakResult getEchoPeakResult(GateKey gateKey) {
        return echoPeakResult.computeIfAbsent(gateKey, gk -> new EchoPeakResult());
    }

    private GateGrObjNodeManager<Porte> getGateNodeManager() {
        if (gateNodeManager == null) {
            gateNodeManager = new GateGrObjNodeManager<>();
        }
        return gateNodeManager;
    }

    /**
     * A single-salvo context over exactly two gates: id 0 maps to the beam-balancing gate and
     * SYNCHRO_GATE_ID to the synchro gate. Any other id throws, the scan position is fixed at 0,
     * and the selected gate id starts at 0.
     */
    private IGateGrObjNodeContext<Porte> getGateNodeContext() {
        if (gateNodeContext == null) {
            final ANode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(0);

            gateNodeContext = new AGateNodeContext<Porte>() {

                @Override
                public INode<Integer> getSelectedSalvoIdNode() {
                    return UiBeamBalancingPr.this.getContext().getCurrentSalvoIndex();
                }

                @Override
                public INode<Integer> getSelectedGateIdNode() {
                    return gateIdNode;
                }

                // all salvos => currentSalvoNode
                @Override
                public Set<Integer> getAllSalvoIds() {
                    return Collections.singleton(UiBeamBalancingPr.this.getContext().getCurrentSalvoIndex().getValue());
                }

                @Override
                public Set<Integer> getAllGateIds(int salvoId) {
                    return IntStream.of(ModelConstants.SYNCHRO_GATE_ID, 0).boxed().collect(Collectors.toSet());
                }

                @Override
                public PorteNode getGateNode(int salvoId, int gateId) {
                    switch (gateId) {
                        case 0:
                            return UiBeamBalancingPr.this.getBeamBalancingNode().getGateNode();
                        case ModelConstants.SYNCHRO_GATE_ID:
                            return UiBeamBalancingPr.this.getSynchroGateNode();
                        default:
                            throw new UnsupportedOperationException();
                    }
                }

                @Override
                public INavigationParameterNodes getNavigationParameterNodes(int salvoId) {
                    return UiBeamBalancingPr.this.getBeamBalancingNode();
                }

                @Override
                public IRONode<Double> getAmpRefNode(int salvoId) {
                    return UiBeamBalancingPr.this.getAmpRefNode();
                }

                @Override
                public RafaleNode getRafaleNode(int gateId) {
                    return UiBeamBalancingPr.this.getContext().getCurrentRafaleNode();
                }

                @Override
                public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
                    return NodeFactory.getInstance().createExternalNode(new FixedPositionAccessor(0), false);
                }

                @Override
                public PieceParametriqueNode getPieceNode() {
                    return UiBeamBalancingPr.this.getContext().getPieceParametriqueNode();
                }

                @Override
                public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
                    return UnitFormatterBuilder.build(UiBeamBalancingPr.this.getCursorNodeManager().getAmpUnitNode(salvoId, gateId));
                }

                @Override
                public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
                    return UnitFormatterBuilder.build(UiBeamBalancingPr.this.getCursorNodeManager().getSoundpathUnitNode(salvoId, gateId));
                }

                @Override
                public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
                    GateKey gateKey = new GateKey(salvoId, gateId);
                    return UiBeamBalancingPr.this.getEchoPeakResult(gateKey).getPeakListNode();
                }
            };
        }
        return gateNodeContext;
    }

    /**
     * Recomputed from the current firmware properties node; it yields their phased-array sum
     * amplitude reference value.
     */
    public IRONode<Double> getAmpRefNode() {
        if (ampRefNode == null) {
            IRONode<IHALFirmwareProperties> fwPropertiesNode = getFacade()
                    .getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
            ampRefNode = new AComputeNode<Double>(Double.class, fwPropertiesNode) {

                @Override
                public Double computePropertyValue() {
                    return fwPropertiesNode.getValue().asFwStandardProperties().getPASumAmplitudeRefValue();
                }
            };
        }
        return ampRefNode;
    }

    public INode<Boolean> getLinearizeNode() {
        return getContext().getCurrentRafaleNode().getPortesNode().getLinearizeNode();
    }

    public IRONode<Integer> getShotIndexNode() {
        return shotIndexNode;
    }

    /**
     * The plan and sequence count are copied into new nodes with their current values. Assistant
     * cursors go on both views, and the gate graphics depend on an L0 synchro: the synchro gate
     * and its peak on the A-scan, the synchro gate on the B-scan, then measure gate 0 on both
     * views, shown with the global gates-display node.
     */
    private void addGrObj(ScanTransformNode sscanTransformationNode, ScanTransformNode sscanTransformationPatchWorkNode) {
        try {
            INode<Integer> numPlanNode = NodeFactory.getInstance().createExternalNode(getViewCtx().getCurseurs()[2].getValue());
            INode<Integer> sequenceCountNode = NodeFactory.getInstance().createExternalNode(
                    ((IIBSTSrc) getViewCtx().getSourceNode().getInstance()).getNbSequence());
            ICoordSystemNode depthSystemNode = getViewCtx().getCoordSystemNode(3);
            getCursorNodeManager().setAssistantCursorGrObj(lowerAScanView, ViewType.AScan, numPlanNode.getValue(),
                    sequenceCountNode.getValue(), sscanTransformationNode);
            getCursorNodeManager().setAssistantCursorGrObj(upperBScanView, ViewType.BScanVrai_Tir_Temps, numPlanNode.getValue(),
                    sequenceCountNode.getValue(), sscanTransformationPatchWorkNode);

            EnumSignalFormNode signalFormNode = getEnumSignalFormNode();
            IRONode<Boolean> deltaCursorVisibleNode = DefaultContext.getGlobalContext().getGatesDisplayNode();

            int salvoId = getContext().getCurrentSalvoIndex().getValue();

            // AScan
            // Peak node
            if (GateTools.hasSynchroL0(getContext().getCurrentRafaleNode().getValue())) {
                PorteNode synchroGateNode = getSynchroGateNode();
                GateVisibilityNode synchroPeakVisibleNode = new GateVisibilityNode(synchroGateNode);

                // gate node
                IRONode<Boolean> synchroGateVisibleNode = GateNodeTools.createScanGateVisibleNode(
                        synchroPeakVisibleNode, synchroGateNode.getSynchronizationNode(), getLinearizeNode());

                GateGrObjNodeManager.GateNodeProvider synchroGateNodeProvider = getGateNodeManager().createGateNodeProvider(salvoId,
                        ModelConstants.SYNCHRO_GATE_ID, getShotIndexNode(), numPlanNode, NodeFactory.getInstance().getFalseConstNode());

                // The synchro gate is shown through a visibility node derived from its peak
                // visibility, its synchronisation and the linearize flag.
                AScanGateGrObj synchroGateGrObj = new AScanGateGrObj(
                        synchroGateNodeProvider,
                        signalFormNode,
                        synchroGateVisibleNode);
                AScanPeakGrObj synchroAScanPeakGrObj = new AScanPeakGrObj(
                        synchroGateNodeProvider,
                        signalFormNode,
                        synchroPeakVisibleNode);
                // add the 2 grObj to the ascan view
                lowerAScanView.addGrObj(synchroGateGrObj);
                lowerAScanView.addGrObj(synchroAScanPeakGrObj);

                if (upperBScanView != null) {
                    GateGrObjNodeManager.GateNodeProvider synchroGateNodeProviderWithX = getGateNodeManager().createGateNodeProvider(salvoId,
                            ModelConstants.SYNCHRO_GATE_ID, getShotIndexNode(), numPlanNode, NodeFactory.getInstance().getFalseConstNode());

                    SScanGateGrObj sscanGateGrObj = new SScanGateGrObj(
                            synchroGateNodeProviderWithX,
                            depthSystemNode,
                            synchroGateVisibleNode);
                    upperBScanView.addGrObj(sscanGateGrObj);
                }
            }

            GateGrObjNodeManager.GateNodeProvider beamBalancingGateNodeProviderWithTemps = getGateNodeManager().createGateNodeProvider(salvoId, 0,
                    getShotIndexNode(), numPlanNode, NodeFactory.getInstance().getTrueConstNode());

            // add mesure gate to the ascan view
            AScanGateGrObj measureGateGrObjWithTemps = new AScanGateGrObj(
                    beamBalancingGateNodeProviderWithTemps,
                    signalFormNode,
                    deltaCursorVisibleNode);
            lowerAScanView.addGrObj(measureGateGrObjWithTemps);

            if (upperBScanView != null) {
                GateGrObjNodeManager.GateNodeProvider beamBalancingGateNodeProviderWithX = getGateNodeManager().createGateNodeProvider(salvoId, 0,
                        getShotIndexNode(), numPlanNode, NodeFactory.getInstance().getTrueConstNode());

                SScanGateGrObj sscanGateGrObj = new SScanGateGrObj(
                        beamBalancingGateNodeProviderWithX,
                        depthSystemNode,
                        deltaCursorVisibleNode);
                upperBScanView.addGrObj(sscanGateGrObj);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public PorteNode getSynchroGateNode() {
        return getPortesNode().getPorteSynchroNode();
    }

    /**
     * A-scan pane services: the A-scan defaults for the signal form, the rotation transformation
     * and the palette.
     */
    private void setServiceAScan(IScanLayeredPane scanPane, ScanTransformNode transform) {
        EnumSignalFormNode signalFormNode = this.getEnumSignalFormNode();
        scanPane.addServices(ScanServicesFactory.createServices(scanPane, EnumScanType.A_SCAN, signalFormNode));
        scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, transform, this));
        scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane));
    }

    /**
     * Gain changes that retrigger settings: the selected beam's gain, the balancing gain and two
     * of its parts, the balancing mode and the computed flag.
     */
    @Override
    public INode<?>[] getGainSettingsTriggerDependencies() {
        List<INode<?>> nodes = new ArrayList<>();
        GainNode gainNode = getBeamBalancingNode().getGainNode();
        IHALFirmwareProperties currentPlatformProperties = GekkoUtil.getApplication().getHAL().getFirmwareProperties();
        for (int timeSlot = 0; timeSlot < currentPlatformProperties.getCountOfTimeSlotMax(); timeSlot++) {
            BeamNode beamNode = (BeamNode) getBeamBalancingNode().getBeamsNode().getNodeAt(Beam.class, timeSlot);
        }

        nodes.add(getSelectedBeamNode().getGainNode());

        nodes.add(gainNode);
        nodes.add(gainNode.getGainAnaElementaireNode());
        nodes.add(gainNode.getGainNumSommeNode());
        nodes.add(getBeamBalancingNode().getEnumBeamBalancingModeNode());
        nodes.add(getComputedNode());
        return nodes.toArray(new INode<?>[nodes.size()]);
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // Order matters only to the caller; the B-scan pane comes first even when no B-scan view
        // was built.
        return new IScanLayeredPane[] { getComponent().getBScanLayerPane(), getComponent().getAScanLayerPane() };
    }

    public PieceParametriqueNode getPieceNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    @Override
    public Gain getGain() {
        return getBeamBalancingNode().getGainNode().getValue();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    private BalayageNode<Balayage> getBalayageNode() {
        return getCalibrationBalayageNode().getBalayageNode();
    }

    /**
     * Every step button is bound to the topic handled by the matching subscriber above; the
     * cancel-TCG popup's three buttons get their own topics.
     */
    @Override
    public void install() {
        super.install();
        getComponent().getBScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());
        getComponent().getAScanLayerPane().setRafaleNode(getContext().getCurrentRafaleNode());

        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Valid", getComponent().getBtnValider());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Cancel", getComponent().getBtnAnnuler());

        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Start", getComponent().getBtnPlay());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Stop", getComponent().getBtnStop());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Detect", getComponent().getBtnDetect());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Next", getComponent().getBtnNext());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_DeleteBeam", getComponent().getBtnDelete());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_ResetAll", getComponent().getBtnResetAll());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_ResetPersistence", getComponent().getBtnResetPersistence());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_AddBeam", getComponent().getBtnAdd());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_EditBeam", getComponent().getBtnEditBeam());
        this.addAction("Settings_AmplitudeCalibration_BeamBalance", getComponent().getBtnBalance());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Instructions", getComponent().getBtnInstructions());

        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_Instructions_Ok", getComponent().getUiPopUpInstructions().getBtnOK());

        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_Valid", getComponent().getCancelTCGYesNoPopup().getBtnYes());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_No", getComponent().getCancelTCGYesNoPopup().getBtnNo());
        this.addAction("Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_Cancel", getComponent().getCancelTCGYesNoPopup().getBtnCancel());

        // The beam list takes its rows from getBeamListModelNode, and the shared shot listener
        // also fires when that model changes, which reselects the row from the cursor.
        addSynchro(getBeamListModelNode().createUniSynchro(((UiBeamBalancing) getComponent()).getList(), "availableValues"));
        getBeamListModelNode().addPropertyChangeListener("value", getShotIdPCL());
        ((UiBeamBalancing) getComponent()).getList().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // While persistence is past its initial state and nothing has been computed, list
                // clicks do not move the cursor; adjusting events are ignored so a drag triggers
                // one update.
                if (getSupport().getPersistenceStateNode().getValue() != EnumPersistenceState.INITIAL && !computedNode.getValue()) {
                    return;
                }
                if (!e.getValueIsAdjusting()) {
                    UiBeamBalancingPr.this.updateListToShot();
                }
            }
        });

        addSynchro(getBeamBalancingNode().getEnumBeamBalancingModeNode()
                .createSynchro(getComponent().getBeamModeSelector(), "selectedItem",
                        new Converter<EnumBeamBalancingMode, EnumBeamBalancingMode>() {
                            @Override
                            public EnumBeamBalancingMode convertForward(EnumBeamBalancingMode value) {
                                return value;
                            }

                            // Runs when the user picks a mode, before the mode node takes the
                            // value, so the beams' interpolated flags match the new mode.
                            @Override
                            public EnumBeamBalancingMode convertReverse(EnumBeamBalancingMode value) {
                                // clear or set the interpolated property to the beam
                                modelCoherency(value, getContext().getBeamBalancingNode().getValue());
                                return value;
                            }
                        }));

        addSynchro(getSupport().getPersistenceStartValidNode()
                .createUniSynchro(getComponent().getBtnPlay(), "validMode"));
        addSynchro(getSupport().getAddValidNode()
                .createUniSynchro(getComponent().getBtnAdd(), "validMode"));
        addSynchro(getSupport().getPersistenceStopValidNode()
                .createUniSynchro(getComponent().getBtnStop(), "validMode"));
        // Play is visible only while stop is not enabled, and stop only while it is, so one of the
        // two buttons shows at a time.
        addSynchro(getSupport().getPersistenceStopEnabledNode()
                .createUniSynchro(getComponent().getBtnPlay(), "visible", ForwardBooleanInvertionConverter.INSTANCE));
        addSynchro(getSupport().getPersistenceStopEnabledNode()
                .createUniSynchro(getComponent().getBtnStop(), "visible"));

        addSynchro(getSupport().getDetectEnabledNode()
                .createUniSynchro(getComponent().getBtnDetect(), "enabled"));
        addSynchro(getSupport().getDetectValidNode()
                .createUniSynchro(getComponent().getBtnDetect(), "validMode"));

        addSynchro(getSupport().getPersistenceResetEnabledNode()
                .createUniSynchro(getComponent().getBtnResetPersistence(), "enabled"));
        addSynchro(getSupport().getBalanceEnabledNode()
                .createUniSynchro(getComponent().getBtnBalance(), "enabled"));
        addSynchro(getSupport().getBalanceValidNode()
                .createUniSynchro(getComponent().getBtnBalance(), "validMode"));
        addSynchro(getSupport().getNextEnabledNode()
                .createUniSynchro(getComponent().getBtnNext(), "enabled"));
        addSynchro(getSupport().getNextValidNode()
                .createUniSynchro(getComponent().getBtnNext(), "validMode"));

        addSynchro(getSupport().getPersistenceStartEnabledNode()
                .createUniSynchro(getComponent().getBtnPlay(), "enabled"));

        addSynchro(getSupport().getPersistenceStopEnabledNode()
                .createUniSynchro(getComponent().getBtnStop(), "enabled"));

        addSynchro(getSupport().getAddEnabledNode()
                .createUniSynchro(getComponent().getBtnAdd(), "enabled"));
        addSynchro(getSupport().getEditEnabledNode()
                .createUniSynchro(getComponent().getBtnEditBeam(), "enabled"));

        addSynchro(getSupport().getDeleteEnabledNode()
                .createUniSynchro(getComponent().getBtnDelete(), "enabled"));

        addSynchro(getSupport().getBeamBalancingValidEnableNode()
                .createUniSynchro(getComponent().getBtnValider(), "enabled"));
        addSynchro(getSupport().getResetAllEnabledNode()
                .createUniSynchro(getComponent().getBtnResetAll(), "enabled"));

        addSynchro(getSupport().getEnabledBeamSelectorModeNode()
                .createUniSynchro(getComponent().getBeamModeSelector(), "enabled"));
    }

    /**
     * Sets interpolated to N_BEAMS mode for every beam except shot ids 0 and size-1, which are
     * never interpolated. Example: with 5 beams, N_BEAMS interpolates ids 1 to 3 and ALL_BEAMS
     * interpolates none.
     */
    public static void modelCoherency(EnumBeamBalancingMode value, BeamBalancing beamBalancing) {
        Application2.runVetoingPartialSettings(() -> {
            for (Beam beam : beamBalancing.getBeams()) {
                if (beam.getShotId() != 0 && beam.getShotId() != (beamBalancing.getBeams().size() - 1)) {
                    beam.setInterpolated(value == EnumBeamBalancingMode.N_BEAMS);
                } else {
                    beam.setInterpolated(false);
                }
            }
        });
    }

    /**
     * Recomputed when persistence, the model, the balanced flag, the beams, the interpolation
     * count or the mode changes. It returns a view list that reads the model on each get or size,
     * rather than a snapshot.
     */
    public IRONode<List<BeamRenderer>> getBeamListModelNode() {
        if (beamListModelNode == null) {
            beamListModelNode = new AComputeNode<List<BeamRenderer>>(null, this) {
                {
                    addDependencies(getSupport().getPersistenceStateNode(), getBeamBalancingNode(),
                            getBeamBalancingNode().getBalancedNode(), getBeamBalancingNode().getBeamsNode(),
                            getBeamBalancingNode().getInterpolationCountNode(),
                            getBeamBalancingNode().getEnumBeamBalancingModeNode());
                    addActivityUpdate(this);
                }

                @Override
                public List<BeamRenderer> computePropertyValue() {
                    if (getBeamBalancingNode().getValue() == null) {
                        return Collections.emptyList();
                    }

                    return new AbstractList<BeamRenderer>() {

                        @Override
                        public BeamRenderer get(int index) {
                            // Rows past the beam count get BeamRenderer.INVALID. Once persistence
                            // has started, rows other than the cursor's beam get the
                            // three-argument renderer, with the flag set only in ALL_BEAMS mode.
                            if (getBeamBalancingNode().getBeamsNode().getSizeNode().getValue() <= index) {
                                return BeamRenderer.INVALID;
                            }
                            Beam beam = ImpactCalibrationTools.getBeam(getBeamBalancingNode().getValue(), index);
                            if (getSupport().getPersistenceStateNode().getValue() != EnumPersistenceState.INITIAL &&
                                    ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(),
                                            getCurrentShotIdNode().getValue(), false) != index) {
                                return new BeamRenderer(beam, getBeamBalancingNode().getEnumBeamBalancingModeNode().getValue(),
                                        getBeamBalancingNode().getEnumBeamBalancingModeNode().getValue() == EnumBeamBalancingMode.ALL_BEAMS);

                            } else {
                                return new BeamRenderer(beam, getBeamBalancingNode().getEnumBeamBalancingModeNode().getValue());
                            }
                        }

                        @Override
                        public int size() {
                            // Zero rows when there is no model or no beams; otherwise the count
                            // comes from getBeamSize for the rafale.
                            if (getBeamBalancingNode().getValue() == null || getBeamBalancingNode().getBeamsNode().getSizeNode()
                                    .getValue() == 0) {
                                return 0;
                            }
                            return ImpactCalibrationTools
                                    .getBeamSize(getContext().getCurrentRafaleNode().getValue(),
                                            getBeamBalancingNode().getValue());
                        }
                    };
                }
            };
        }
        return beamListModelNode;
    }

    /**
     * One listener is registered on both the shot cursor and the beam list model. On entry it
     * defers updateShotToList to the event thread; on each change it calls it directly.
     */
    private PresenterPropertyChangeListener getShotIdPCL() {
        if (shotIdPCL == null) {
            shotIdPCL = new PresenterPropertyChangeListener(this) {

                @Override
                public void entryRoutine() {
                    SwingUtilities.invokeLater(() -> UiBeamBalancingPr.this.updateShotToList());
                }

                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    UiBeamBalancingPr.this.updateShotToList();
                }
            };
        }
        return this.shotIdPCL;
    }

    /**
     * Acts only while both views exist. The cursor shot is mapped to a row using the balanced
     * flag; -1 clears the selection, but selectedBeamIdNode takes the shot id either way.
     */
    private void updateShotToList() {
        if (!isScanActive()) {
            return;
        }
        double shotIdNodeValue = getCurrentShotIdNode().getValue();
        int index = ImpactCalibrationTools.getBeamIndexFromShot(getBeamBalancingNode().getValue(), (int) shotIdNodeValue,
                getBeamBalancingNode().getBalancedNode().getValue());
        if (index != -1) {
            getComponent().getUiBeamList().getList().setSelectedIndex(index);
        } else {
            getComponent().getUiBeamList().getList().clearSelection();
        }
        selectedBeamIdNode.setValue((int) shotIdNodeValue);
    }

    private boolean isScanActive() {
        return this.lowerAScanView != null && this.upperBScanView != null;
    }

    /**
     * Pushes the balancing depart and profondeur into the measure gate relative to the synchro
     * gate; called when a settings trigger is cancelled.
     */
    private void updateBounds() {
        double gateStart = getBeamBalancingNode().getDepartNode().getValue();
        double gateEnd = getBeamBalancingNode().getProfondeurNode().getValue();
        ForEachProcedures.updateGateBound(gateStart, gateEnd, getPortesNode().getPorteSynchroNode(),
                getBeamBalancingNode().getGateNode(), false);
    }

    /**
     * Everything runs inside one Application2.runVetoingPartialSettings call; the old gain is
     * restored only when one was saved and restoring was requested. Every beam is zeroed, the
     * flags are reset and the cursors enabled; moving the cursor to 0 and repainting are deferred
     * to the event thread.
     */
    private void resetAll(boolean retrieveOldGain) {
        Application2.runVetoingPartialSettings(() -> {
            if (oldGain != null && retrieveOldGain) {
                getBeamBalancingNode().getGainNode().setValue(oldGain);
            }
            clearPeaks();
            // clear Persistence
            getSupport().resetPersistence();
            for (Beam beam : getBeamBalancingNode().getBeamsNode()) {
                resetBeam(beam);
            }
            getBeamBalancingNode().getBalancedNode().setValue(false);
            computedNode.setValue(false);
            nextNode.setValue(true);
            // validate cursor
            getCursorNodeManager().setDisableNode(NodeFactory.getInstance().getFalseConstNode());
            SwingUtilities.invokeLater(() -> {
                // set position cursor at 0
                setCursorValue(0);

                // refresh the jlist
                ((UiBeamBalancing) getComponent()).getList().repaint();

            });
            getSelectedBeamNode().getMeasuredNode().setValue(false);
        });
    }

    @Override
    public void preInitModel() {
        initBeamBalancing(true);
    }

    /**
     * The beams are rebuilt when there are none or their count differs from the shots per skew.
     * With resetValue the mode returns to N_BEAMS and depart, profondeur and gain are copied from
     * the amplitude calibration. Example: 4 shots gives beams 0 and 3 not interpolated and 1 and 2
     * interpolated; a single shot gives one beam that is not interpolated.
     */
    private void initBeamBalancing(boolean resetValue) {
        double departCalibrationAmp = getCalibrationAmplitudeNode().getDepartNode().getValue();
        double profondeurCalibrationAmp = getCalibrationAmplitudeNode().getProfondeurNode().getValue();
        Gain gain = getCalibrationAmplitudeNode().getGainNode().getValue();
        int skewCount = ImpactTools.getNbShotInOneSkew(getContext().getCurrentRafaleNode().getValue());

        BeamBalancing beamBalancingTemp = getBeamBalancingNode().getValue();
        if (beamBalancingTemp == null) {
            beamBalancingTemp = getFacade().createModel(BeamBalancing.class);
        }
        if (getBeamBalancingNode().getBeamsNode().size() == 0 ||
                getBeamBalancingNode().getBeamsNode().getSizeNode().getValue() != skewCount) {
            // create new beam
            if (resetValue) {
                beamBalancingTemp.setMode(EnumBeamBalancingMode.N_BEAMS);
                beamBalancingTemp.setDepart(departCalibrationAmp);
                beamBalancingTemp.setProfondeur(profondeurCalibrationAmp);
                beamBalancingTemp.setGain((Gain) gain.deepClone());
            }

            // add Beam
            beamBalancingTemp.getBeams().clear();
            for (int i = 0; i < skewCount; i++) {

                Beam beam = new Beam();
                if (i == 0 || i == (skewCount - 1)) {
                    beam.setInterpolated(false);
                } else {
                    beam.setInterpolated(true);
                }
                beam.setShotId(i);
                beamBalancingTemp.getBeams().add(beam);
            }

            // The gate is a deep clone of the first gate in the list; a depth range is converted
            // to a soundpath range through cartesian times along the sweep's central raypath.
            Porte initialGate = getPortesNode().getListPorteNode().get(0);
            Porte beamBalancingGate = (Porte) initialGate.deepClone();
            Range range = initialGate.getRange();

            if (range instanceof DepthRange) {
                DepthRange depthRange = (DepthRange) range;
                SoundpathRange soundPathRange = new SoundpathRange();
                double[] trajeta = NativeRaypathTools
                        .convertRaypathDirect(getCalibrationBalayageNode().getBalayageNode()
                                .getNativeTrajetNode().getValue().getTrajetCentral(0, null));
                soundPathRange.setStart(NativeRaypathTools.computeCartesianTime(trajeta, depthRange.getStart()));
                soundPathRange.setEnd(NativeRaypathTools.computeCartesianTime(trajeta, depthRange.getEnd()));
                beamBalancingGate.setRange(soundPathRange);
            }
            beamBalancingGate.setCouleur(UiColorFactory.General.Gate.MEASURE_GATE.getRGB());
            if (GateTools.hasSynchroL0(getContext().getCurrentRafaleNode().getValue())) {
                beamBalancingGate.setSynchronisation(EnumTypeSynchronisation.SYNCHRONISEE);
            } else {
                beamBalancingGate.setSynchronisation(EnumTypeSynchronisation.NON);
            }
            beamBalancingGate.setDetection(EnumModeDetection.PIC_MAX);

            // paramètrage gate
            checkSynchro(beamBalancingGate);
            beamBalancingTemp.setGate(beamBalancingGate);
            getBeamBalancingNode().setValue(beamBalancingTemp);
        } else {
            // An existing model keeps its beams and gain; only the gate synchronisation is
            // refreshed and the beams are sorted.
            checkSynchro(getBeamBalancingNode().getGateNode().getValue());
            ListPropertyNode<Beam> beamsNode = getBeamBalancingNode().getBeamsNode();
            if (beamsNode != null) {
                ImpactCalibrationTools.sortBeams(beamsNode);
            }
        }
    }

    /**
     * With an L0 synchro the gate follows SYNCHRO_GATE_ID; otherwise it is not synchronised and
     * its synchro id is its own id.
     */
    private void checkSynchro(Porte gate) {
        if (GateTools.hasSynchroL0(getContext().getCurrentRafaleNode().getValue())) {
            gate.setSynchronisation(EnumTypeSynchronisation.SYNCHRONISEE);
            gate.setSynchroId(ModelConstants.SYNCHRO_GATE_ID);
        } else {
            gate.setSynchronisation(EnumTypeSynchronisation.NON);
            gate.setSynchroId(gate.getId());
        }
    }

    private BeamBalancingNode getBeamBalancingNode() {
        return getContext().getBeamBalancingNode();
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        return new SettingsGeneratorDataProducerGeneric();
    }

    @Override
    public boolean onSettingsTriggerInvalidation_mustRecreateScans() {
        // Scans are recreated when a view this rafale needs is missing: both views when a B-scan
        // is built, the A-scan otherwise.
        if (needBuildBscan()) {
            return upperBScanView == null || lowerAScanView == null;
        } else {
            return lowerAScanView == null;
        }
    }

    /**
     * Updates the gate bounds and returns false.
     */
    @Override
    public boolean onSettingsTriggerInvalidation_cancel() {
        updateBounds();
        return false;
    }

    @Override
    public IView getViewFromId(String id) {
        // The ids here must match those returned by getIdFromView; any other id throws.
        if (id.equals("lowerAScan")) {
            return lowerAScanView;
        } else if (id.equals("upperBScan")) {
            return upperBScanView;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getIdFromView(IView view) {
        if (view == this.lowerAScanView) {
            return "lowerAScan";
        } else if (view == this.upperBScanView) {
            return "upperBScan";
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public INode<Boolean> getNextNode() {
        return nextNode;
    }

    public INode<Boolean> getComputedNode() {
        return computedNode;
    }

    @Override
    public GainNode getGainNode() {
        return getBeamBalancingNode().getGainNode();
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
    public BeamBalancingContext createContext() {
        // The context wraps the beam-balancing node of the rafale that is current when the context
        // is created.
        return new BeamBalancingContext(DefaultContext.getGlobalContext()
                .getCurrentRafaleNode()
                .getCalibrationAmplitudeNode().getCalibrationAmplitudeMultiNode().getBeamBalancingNode());
    }

    /**
     * The cursor drag runs only when cursor data exists for the rafale's property index and gate
     * 32.
     */
    public void setCursorValue(int value) {
        // Update the shot index and drag the shot cursor to it.
        getCurrentShotIdNode().setValue(value);
        getCursorNodeManager().getCursorDataBehaviour(
                getContext().getCurrentRafaleNode().getPropertyIndexNode().getValue(), 32)
                .ifPresent(cursorData -> cursorData.dragOnCursorType(EnumDimension.Shot, value));
    }

    /**
     * Acts only while both views exist. An out-of-range row resets the selection to row 0 and
     * returns, and that reselection comes back here through the listener. When balanced, the row
     * is the cursor shot; otherwise the cursor moves to that beam's shot id, for example row 2
     * holding shot id 5 moves the cursor to 5.
     */
    private void updateListToShot() {
        if (!isScanActive()) {
            return;
        }
        int selectedIndex = getComponent().getUiBeamList().getList().getSelectedIndex();
        if (selectedIndex >= ImpactCalibrationTools.getBeamSize(getContext().getCurrentRafaleNode().getValue(),
                getBeamBalancingNode().getValue())) {

            getComponent().getUiBeamList().getList().setSelectedIndex(0);
            return;
        }
        if (selectedIndex != -1) {
            // selectedBeamIdNode must be set before setCursorValue
            selectedBeamIdNode.setValue(
                    ImpactCalibrationTools.getShotIdFromBeamIndex(getBeamBalancingNode().getValue(), selectedIndex));
            if (getBeamBalancingNode().getBalancedNode().getValue()) {
                setCursorValue(selectedIndex);
            } else if (getBeamBalancingNode().getValue() != null && getBeamBalancingNode().getBeamsNode().getSizeNode()
                    .getValue() > selectedIndex) {
                setCursorValue(ImpactCalibrationTools.getBeam(getBeamBalancingNode()
                        .getValue(), selectedIndex).getShotId());

            }
        }
    }

    /**
     * Shown from Start, ResetAll and AddBeam; Yes cancels the TCG and the balancing, rebuilds
     * beams without resetting mode, ranges or gain, and resets without restoring the old gain, all
     * inside one Application2.runVetoingPartialSettings call.
     */
    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_Valid")
    public void onBeamBalancingTcgExistencePopupYes(String topic, Object arguments) {
        Application2.runVetoingPartialSettings(() -> {
            CancelProcedures
                    .cancelCalibrationAmplitudeTCG(getContext().getCurrentRafaleNode().getValue(), false);
            CancelProcedures.cancelBeamBalancing(getBeamBalancingNode().getValue());
            initBeamBalancing(false);
            resetAll(false);
        });
        SwingUtilities.invokeLater(() -> ((UiBeamBalancing) getComponent()).getList().repaint());
        getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_Cancel")
    public void onBeamBalancingTcgExistencePopupCancel(String topic, Object arguments) {

        // Cancel only closes the popup and leaves the TCG and the balancing unchanged.
        getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
    }

    @EventTopicSubscriber(topic = "Settings_AmplitudeCalibration_BeamBalancing_TcgExistencePopup_No")
    public void onBeamBalancingTcgExistencePopupNo(String topic, Object arguments) {

        // No behaves like Cancel: the popup closes and nothing else changes.
        getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.CALIB_BALAYAGE_BEAM_BALANCING;
    }

    /**
     * Builds the S-scan remnant grid for plan 0 and gate index 32 from the first snapshot, using
     * the gate's maximum decimation factor. It is registered under the same plan, gate and scan
     * type that onBeamBalancingDetect reads, and also given to the support for persistence.
     */
    @Override
    public void populateDataAccessorProvider(DataAccessorProvider dataAccessorProvider, IImmutableModelImpact[] data) {
        super.populateDataAccessorProvider(dataAccessorProvider, data);

        int plan = 0;
        int gateIndex = 32;
        IGate synchroGate = data[plan].getGateForId(gateIndex);
        GateGridInfoAccessor gridAccessor = new GateGridInfoAccessor(data[plan]);
        GateDataInfoAccessor dataAccessor = new GateDataInfoAccessor(data[plan], getApplication().getHAL().getPlatformTools(),
                plan, synchroGate, synchroGate.getMaxDecimationFactor());
        SScanRemnentGrid grid = new SScanRemnentGrid(gridAccessor, dataAccessor);
        dataAccessorProvider.putGrid(plan, gateIndex, EnumScanType.S_SCAN, grid);

        // register the grid in the persistence support
        getSupport().setPersistenceGrid(plan, gateIndex, EnumScanType.S_SCAN, grid);
    }

    /**
     * A B-scan is built unless the rafale is a sector or electronic sweep with exactly one
     * sequence and one shot. For example, a sector sweep of 1 sequence and 1 shot builds none,
     * while 2 shots build one.
     */
    private static boolean needBuildBscan() {
        Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
        return !(ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageElectronique(rafale)) ||
                ImpactTools.getSequenceCount(rafale) != 1 ||
                ImpactTools.getShotCount(rafale) != 1;
    }

}
