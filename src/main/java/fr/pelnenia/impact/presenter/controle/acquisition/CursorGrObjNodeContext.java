/*
 * Lazily created singleton serving both the acquisition and review cursors. Model nodes (salvos,
 * gates, piece, coder, time lists, raypaths) come from an AcquisitionZoomNodeContext built on the
 * global impact node at first need and dropped by release. Edition mode and preferences are read
 * straight from the global context. The selection nodes (salvo, gate, skew, cursor type and index,
 * visible counts) are plain nodes held here. Two cached compute nodes work on cursor types: one
 * lists what the displayed views offer for the selected salvo, the other joins the per-view sets
 * handed out by getCurrentCursorTypeSet and keeps only those offered. A version counter, bumped on
 * each hand-out and on release, is an input of both.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.m2m.resources.AcquisitionInfoProperties;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.CaptureConfigUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.EnumGateDefaultOneShotNoLaw;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorGrObjNodeContext;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Shared context of the cursors of the acquisition and review screens: the salvos, gates and
 * skews of the inspection, the selected cursor, the nodes of the model the cursors are built on,
 * and the cursor types the displayed views offer. The model nodes come from the global inspection
 * through an acquisition zoom context.
 */
public class CursorGrObjNodeContext implements ICursorGrObjNodeContext {

    /**
     * Set once by get() and never cleared by this class, so every caller shares one context for
     * the rest of the run.
     */
    private static CursorGrObjNodeContext instance;

    /**
     * @return the shared context, made on first use
     */
    public static CursorGrObjNodeContext get() {
        if (instance == null) {
            instance = new CursorGrObjNodeContext();
        }
        return instance;
    }

    private final INode<ModelMode> modelModeNode = NodeFactory.getInstance().createExternalNode(ModelMode.class);
    /**
     * The selected salvo, gate, skew and cursor index start at 0, and the two visible cursor count
     * nodes start at 1.
     */
    private final INode<Integer> selectedSalvoIdNode = NodeFactory.getInstance().createExternalNode(0);
    private final INode<Integer> selectedGateIdNode = NodeFactory.getInstance().createExternalNode(0);
    private final INode<Integer> selectedSkewIdNode = NodeFactory.getInstance().createExternalNode(0);
    private final INode<EnumDimension> selectedCursorTypeNode = NodeFactory.getInstance().createExternalNode(EnumDimension.class);
    private final INode<Integer> selectedCursorIndexNode = NodeFactory.getInstance().createExternalNode(0);
    private final INode<Integer> visibleCursorCountNode = NodeFactory.getInstance().createExternalNode(1);
    private final INode<Integer> visibleCursorCountTOFDNode = NodeFactory.getInstance().createExternalNode(1);
    /**
     * Starts as an empty list. Until a caller sets the displayed views, the available-types
     * computation sees no views: in a mode where isAcquisition or isRelecture holds, it counts
     * every view type; in other modes it yields an empty set.
     */
    private final INode<List<ViewType>> currentDisplayedTypeViewNode = NodeFactory.getInstance().createExternalNode(new ArrayList<ViewType>());

    /** Cursor types placed on each view. */
    private final Map<IView, Set<EnumDimension>> cursorTypeSetMap = new WeakHashMap<>();

    /** Changes each time a cursor type set is asked for, so the set of the salvo is computed again. */
    private final INode<Integer> cursorTypeSetVersionNode = NodeFactory.getInstance().createExternalNode(0);

    /**
     * Null until install is called, so isSnapshot answers false before then.
     */
    private AcquisitionInfoProperties acqInfoProperties;
    /**
     * Made in getModelContext on first need and set back to null by release.
     */
    private AcquisitionZoomNodeContext modelContext;
    /**
     * Both compute nodes are built on first request and kept for the singleton's life; release
     * does not rebuild them.
     */
    private AComputeNode<Set<EnumDimension>> selectedSalvoCursorTypeSetNode;
    private AComputeNode<Set<EnumDimension>> selectedSalvoCursorTypeAvailableSetNode;

    private CursorGrObjNodeContext() {
        // Copies the global model mode once. Later global changes reach this node only through
        // setModelMode.
        modelModeNode.setValue(DefaultContext.getGlobalContext().getModelModeNode().getValue());
    }

    /**
     * Cursor types that the displayed views offer for a salvo: each view type brings the two
     * dimensions its cursors move along. In acquisition and analysis, before any view is displayed
     * (the cursors and zooms are installed before the views are built), every view type counts.
     */
    public static Set<EnumDimension> getCursorTypeAvailableList(ModelMode modelMode, Impact impact, int salvoId,
            EnumAscanUnit ascanUnit, List<ViewType> displayedViewTypes) {
        // LinkedHashSet keeps the types in the order they are first met while walking the view
        // types.
        final Set<EnumDimension> result = new LinkedHashSet<>();
        // A null impact or view list gives an empty set, and so does a salvo index below 0 or past
        // the end of the calibration salvo list.
        if (impact == null || displayedViewTypes == null) {
            return result;
        }
        final List<Rafale> rafales = impact.getCalibration().getRafales().getRafale();
        if (salvoId < 0 || salvoId >= rafales.size()) {
            return result;
        }
        final Rafale rafale = rafales.get(salvoId);
        // Compound scans count as sectorial. The flag only matters for the two C-scan view types,
        // where it puts ShotAngle in place of Shot.
        final boolean sectorial = ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageCompound(rafale);
        final boolean equipment = isEquipment(modelMode);
        // Example: in an acquisition mode with no view displayed yet, all ViewType values are
        // walked and the result is the union over every type. With one AScan view displayed, only
        // Amplitude and Soundpath come back. In a mode where neither isAcquisition nor isRelecture
        // holds, an empty view list gives an empty set.
        final boolean beforeViews = displayedViewTypes.isEmpty() && modelMode != null && (modelMode.isAcquisition() || modelMode.isRelecture());
        for (ViewType viewType : beforeViews ? Arrays.asList(ViewType.values()) : displayedViewTypes) {
            result.addAll(getCursorTypes(viewType, equipment, sectorial));
        }
        return result;
    }

    private static boolean isEquipment(ModelMode modelMode) {
        if (modelMode == null) {
            return false;
        }
        // Only these five PrepVerif modes count as equipment. Equipment only changes the three
        // true B-scan view types, from Depth and Distance to Soundpath and Channel.
        switch (modelMode) {
        case PrepVerif_Equilibrage:
        case PrepVerif_VerificationCaleVitesse:
        case PrepVerif_VerificationSabotVitesse:
        case PrepVerif_VerificationSabotAngleHauteur:
        case PrepVerif_ZeroCalibration:
            return true;
        default:
            return false;
        }
    }

    /**
     * The two dimensions of the cursors of a view type; none for a view without cursors.
     */
    private static Set<EnumDimension> getCursorTypes(ViewType viewType, boolean equipment, boolean sectorial) {
        if (viewType == null) {
            return Collections.emptySet();
        }
        // A null view type, or any view type not listed here, adds nothing to the result. Every
        // listed type adds exactly two dimensions.
        switch (viewType) {
        case AScan:
        case AScanVoie:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Soundpath);
        case FFTScan:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Frequency);
        case EchoHTirs:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Distance);
        case EchoVoies:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Channel);
        case EchoShot:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Shot);
        case EchoProfil:
            return EnumSet.of(EnumDimension.Depth, EnumDimension.Distance);
        case EchoVTirs:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Depth);
        case EchoScan:
            return EnumSet.of(EnumDimension.Amplitude, EnumDimension.Scan);
        case BScanVrai_Tir_Temps:
        case BScan3DShader:
        case BScanVrai_BalElec_Temps:
            return equipment ? EnumSet.of(EnumDimension.Soundpath, EnumDimension.Channel)
                    : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance);
        case FTPScan2D:
            return EnumSet.of(EnumDimension.Depth, EnumDimension.Distance);
        case BScan_Tir_Temps:
        case BScan_BalElec_Temps:
            return EnumSet.of(EnumDimension.Soundpath, EnumDimension.Shot);
        case CScanBalMecNumTir:
        case CScanBalMecBalElecRelecture:
            // Example: a sectorial or compound salvo with a CScanBalMecNumTir view gives ShotAngle
            // and Scan; a linear salvo gives Shot and Scan.
            return EnumSet.of(sectorial ? EnumDimension.ShotAngle : EnumDimension.Shot, EnumDimension.Scan);
        case CScanIncMecBalMec:
        case CScanIncMecBalMecF:
        case CScanIncMecBalMecCumul:
            return EnumSet.of(EnumDimension.Increment, EnumDimension.Scan);
        case BScanIncMecTps:
            return EnumSet.of(EnumDimension.Soundpath, EnumDimension.Increment);
        case BScanBalMecTps:
        case DScanBalMecTps:
            return EnumSet.of(EnumDimension.Soundpath, EnumDimension.Scan);
        case DScanBalMecTpsCumul:
            return EnumSet.of(EnumDimension.Depth, EnumDimension.Scan);
        case TopView:
        case TopViewCyl:
            return EnumSet.of(EnumDimension.Distance, EnumDimension.Scan);
        default:
            return Collections.emptySet();
        }
    }

    private AcquisitionZoomNodeContext getModelContext() {
        if (modelContext == null) {
            // Built on the global impact node current at first use. After release, the next call
            // builds a new context, so nodes fetched through it before and after a release can
            // differ.
            modelContext = new AcquisitionZoomNodeContext(DefaultContext.getGlobalContext().getImpactNode());
        }
        return modelContext;
    }

    private ImpactNode getImpactNode() {
        return getModelContext().getImpactNode();
    }

    /**
     * @return the index of the current salvo of the global context
     */
    public int getCurrentRafaleIndex() {
        final Integer index = (Integer) DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue();
        // A null global salvo index reads as 0.
        return index == null ? 0 : index;
    }

    @Override
    public void setModelMode(ModelMode modelMode) {
        modelModeNode.setValue(modelMode);
    }

    @Override
    public IRONode<ModelMode> getModelModeNode() {
        return modelModeNode;
    }

    @Override
    public void install(AcquisitionInfoProperties acqInfoProperties) {
        this.acqInfoProperties = acqInfoProperties;
    }

    @Override
    public Set<Integer> getSalvoIdSet() {
        return getModelContext().getSalvoIds();
    }

    /**
     * The gates of the salvo; the screens before the analysis also show the device's A-scan
     * display gate, recorded or not (the acquisition's TCG curve is synchronised on it).
     */
    @Override
    public Set<Integer> getGateIdSet(int salvoId) {
        // The copy lets the display gate be added without touching the model context's set, and
        // puts that gate after the salvo's own gates.
        final Set<Integer> gateIds = new LinkedHashSet<>(getModelContext().getGateIds(salvoId));
        final ModelMode mode = modelModeNode.getValue();
        // The test uses constant-name prefixes, so any mode named Calibration_ or PrepVerif_
        // qualifies; Acquisition_Enregistrement is the only other mode that does. Because the
        // result is a set, the display gate id is never listed twice.
        if (mode != null && (mode.name().startsWith("Calibration_") || mode.name().startsWith("PrepVerif_") || mode == ModelMode.Acquisition_Enregistrement)) {
            gateIds.add(EnumGateDefaultOneShotNoLaw.ASCAN_DISPLAY.getIdSoft());
        }
        return gateIds;
    }

    /**
     * One skew per plane of the salvo, at least one.
     */
    @Override
    public Set<Integer> getSkewsIdSet(int salvoId, int gateId) {
        // The gate id plays no part. Math.max keeps skew 0 when the count is 0 or negative; a
        // count of 3 gives {0, 1, 2}.
        final int skewCount = Math.max(1, CaptureConfigUtil.getSkewCount(getImpactNode().getValue(), salvoId));
        final Set<Integer> skewIds = new LinkedHashSet<>();
        for (int i = 0; i < skewCount; i++) {
            skewIds.add(i);
        }
        return skewIds;
    }

    @Override
    public INode<Integer> getSelectedSalvoIdNode() {
        return selectedSalvoIdNode;
    }

    @Override
    public INode<Integer> getSelectedGateIdNode() {
        return selectedGateIdNode;
    }

    @Override
    public INode<Integer> getSelectedSkewIdNode() {
        return selectedSkewIdNode;
    }

    @Override
    public INode<EnumDimension> getSelectedCursorTypeNode() {
        return selectedCursorTypeNode;
    }

    @Override
    public INode<Integer> getSelectedCursorIndexNode() {
        return selectedCursorIndexNode;
    }

    @Override
    public INode<Integer> getVisibleCursorCountNode() {
        return visibleCursorCountNode;
    }

    @Override
    public INode<Integer> getVisibleCursorCountTOFDNode() {
        return visibleCursorCountTOFDNode;
    }

    /**
     * The edition mode of the global context.
     */
    @Override
    public INode<EditionMode> getEditionModeNode() {
        // Not held here; every call returns the global context's node.
        return DefaultContext.getGlobalContext().getEditionModeNode();
    }

    @Override
    public MotionNode getMotionNode() {
        return getImpactNode().getReglageNode().getMotionNode();
    }

    @Override
    public AnalysisOffsetNode getAnalysisOffsetNode() {
        return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
    }

    @Override
    public PieceParametriqueNode getPieceNode() {
        return getModelContext().getPieceNode();
    }

    @Override
    public BalayageNode<Balayage> getBalayageNode(int salvoId) {
        return getRafaleNode(salvoId).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    }

    @Override
    public CodeurNode getCodeurNode() {
        return getModelContext().getCodeurNode();
    }

    @Override
    public PreferencesNode getPreferencesNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode();
    }

    @Override
    public RafaleNode getRafaleNode(int salvoId) {
        return getModelContext().getRafaleNode(salvoId);
    }

    /**
     * Gate 31 is the synchronisation gate; other ids index the gate list of the salvo.
     */
    @Override
    public PorteNode getPorteNode(int salvoId, int gateId) {
        // The gate node is cast to PorteNode, so any gate id used here must map to that type.
        return (PorteNode) getRafaleNode(salvoId).getPortesNode().getGateNode(gateId);
    }

    @Override
    public TransducerPositionningNode getPositionningNode(int salvoId) {
        // The positioning entry is keyed by the salvo's emission transducer node.
        return getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                .getElementNode(getRafaleNode(salvoId).getTransducerEmissionNode());
    }

    @Override
    public IRONode<IAxisPositionAccessor> getScanningPositionAccessorNode(int salvoId, int gateId) {
        // Salvo and gate play no part; every pair gets the model context's single scanning
        // accessor node. The increment accessor below works the same way.
        return getModelContext().getScanningPositionAccessorNode();
    }

    @Override
    public IRONode<IAxisPositionAccessor> getIncrementPositionAccessorNode(int salvoId, int gateId) {
        return getModelContext().getIncrementPositionAccessorNode();
    }

    @Override
    public IRONode<Double> getAmpRefNode(int salvoId) {
        return getModelContext().getAmpRefNode(salvoId);
    }

    @Override
    public IRONode<Double> getDynamicNode(int salvoId) {
        return getModelContext().getDynamicNode(salvoId);
    }

    @Override
    public IRONode<EnumSignalForm> getEnumSignalFormNode(int salvoId) {
        // The salvo id is passed as the index of the model context's signal form lookup.
        return getModelContext().getSignalFormNode(salvoId);
    }

    @Override
    public TofdToolsNode getTofdToolsNode(int salvoId, int gateId) {
        // Looked up in the acquisition layout's TOFD tools map by salvo and gate.
        return getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode()
                .getElementNodeAt(salvoId, gateId);
    }

    @Override
    public IRONode<Integer> getRaypathInputNode(int salvoId, int gateId) {
        // The gate id plays no part; the raypath input node is per salvo.
        return getModelContext().getRaypathInputNode(salvoId);
    }

    /**
     * With the input segment: the full raypaths of the shots; without it: the direct raypaths.
     */
    @Override
    public IListRONode<RayPath3D> getShotRaypathListNode(int salvoId, int gateId, boolean withInput, IRONode<Boolean> hasInputNode) {
        // The choice depends only on withInput; the hasInputNode argument does not take part.
        if (withInput) {
            return getModelContext().getRaypathListNode(salvoId, gateId);
        }
        return getModelContext().getDirectRaypathListNode(salvoId, gateId);
    }

    @Override
    public IListRONode<Double> createShotStartTimeListNode(int salvoId, int gateId, boolean isPeak, IRONode<Boolean> hasInputNode) {
        // Delegates to the model context for the salvo and gate; the peak and input arguments play
        // no part. The end time list below works the same way.
        return getModelContext().getStartTimeListNode(salvoId, gateId);
    }

    @Override
    public IListRONode<Double> createShotEndTimeListNode(int salvoId, int gateId, boolean isPeak, IRONode<Boolean> hasInputNode) {
        return getModelContext().getEndTimeListNode(salvoId, gateId);
    }

    /**
     * Sampling period of the salvo: 1 / sampling frequency; null without a frequency.
     */
    @Override
    public IRONode<Double> createPeriodNode(int salvoId, int gateId) {
        // The period depends only on the salvo's reception sampling frequency; the gate id plays
        // no part.
        final IRONode<Double> samplingFrequencyNode = getRafaleNode(salvoId).getTransducerReceptionNode()
                .getReglageHardTransducerNode().getSamplingFrequencyNode();
        // Each call builds a new compute node, with the sampling frequency node as its only input.
        return new AComputeNode<Double>(Double.class, samplingFrequencyNode) {
            @Override
            public Double computePropertyValue() {
                final Double fs = samplingFrequencyNode.getValue();
                // A missing or zero frequency gives null, not an infinite period. A frequency of
                // 100000000 gives a period of 1e-8.
                if (fs == null || fs == 0.) {
                    return null;
                }
                return 1. / fs;
            }
        };
    }

    /**
     * The set, kept per view, of the cursor types placed on it; callers add to it.
     */
    @Override
    public Set<EnumDimension> getCurrentCursorTypeSet(IView view) {
        // The first request for a view makes an empty set; later requests return that same set,
        // which callers fill in place. The map holds views weakly, so a set goes away with its
        // view.
        Set<EnumDimension> set = cursorTypeSetMap.get(view);
        if (set == null) {
            set = EnumSet.noneOf(EnumDimension.class);
            cursorTypeSetMap.put(view, set);
        }
        // Bumped on every call, for a new view or a known one. Both cursor type compute nodes list
        // this counter among their inputs, so handing out a set is what tells them to recompute.
        cursorTypeSetVersionNode.setValue(cursorTypeSetVersionNode.getValue() + 1);
        return set;
    }

    /**
     * Cursor types placed on the views, for the selected salvo and the displayed views.
     */
    @Override
    public AComputeNode<Set<EnumDimension>> getSelectedSalvoCursorTypeSetNode() {
        if (selectedSalvoCursorTypeSetNode == null) {
            selectedSalvoCursorTypeSetNode = new AComputeNode<Set<EnumDimension>>(null, selectedSalvoIdNode,
                    currentDisplayedTypeViewNode, cursorTypeSetVersionNode, modelModeNode) {
                @Override
                public Set<EnumDimension> computePropertyValue() {
                    // Joins every view's set, then keeps only the types offered for the selected
                    // salvo; a null offer leaves the union as is. Example: views holding
                    // {Amplitude, Soundpath} and {Increment, Scan}, with only an AScan view
                    // displayed, give {Amplitude, Soundpath}.
                    final Set<EnumDimension> available = getSelectedSalvoCursorTypeAvailableSetNode().getValue();
                    final Set<EnumDimension> result = EnumSet.noneOf(EnumDimension.class);
                    for (Set<EnumDimension> set : cursorTypeSetMap.values()) {
                        result.addAll(set);
                    }
                    if (available != null) {
                        result.retainAll(available);
                    }
                    return result;
                }
            };
        }
        return selectedSalvoCursorTypeSetNode;
    }

    /**
     * Cursor types the displayed views offer for the selected salvo.
     */
    @Override
    public AComputeNode<Set<EnumDimension>> getSelectedSalvoCursorTypeAvailableSetNode() {
        if (selectedSalvoCursorTypeAvailableSetNode == null) {
            selectedSalvoCursorTypeAvailableSetNode = new AComputeNode<Set<EnumDimension>>(null, selectedSalvoIdNode,
                    currentDisplayedTypeViewNode, modelModeNode, cursorTypeSetVersionNode,
                    DefaultContext.getGlobalContext().getImpactNode(),
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode()) {
                @Override
                public Set<EnumDimension> computePropertyValue() {
                    // A null selected salvo reads as salvo 0.
                    final Integer salvoId = selectedSalvoIdNode.getValue();
                    return getCursorTypeAvailableList(modelModeNode.getValue(), getImpactNode().getValue(),
                            salvoId == null ? 0 : salvoId,
                            DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
                            currentDisplayedTypeViewNode.getValue());
                }
            };
        }
        return selectedSalvoCursorTypeAvailableSetNode;
    }

    /**
     * Forgets the cursor types of the views and the model nodes; they are made again on next use.
     */
    @Override
    public void release() {
        // Clears the per-view sets and drops the model context, so the next model node request
        // builds one on the global impact node as it then is. The counter bump makes the cursor
        // type nodes recompute against the now empty map. The compute nodes themselves are kept.
        cursorTypeSetMap.clear();
        modelContext = null;
        cursorTypeSetVersionNode.setValue(cursorTypeSetVersionNode.getValue() + 1);
    }

    @Override
    public boolean isSnapshot() {
        // False until install has given properties, and false when they are not a snapshot.
        return acqInfoProperties != null && acqInfoProperties.isSnapshot();
    }

    @Override
    public INode<List<ViewType>> getCurrentDisplayedTypeViewNode() {
        // Callers set the displayed view types here. This list drives both cursor type compute
        // nodes, and an empty list has the mode-dependent meaning given above.
        return currentDisplayedTypeViewNode;
    }
}
