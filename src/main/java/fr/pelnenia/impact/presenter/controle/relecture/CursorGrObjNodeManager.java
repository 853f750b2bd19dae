/*
 * Builds and owns the reactive cursor nodes through which up to three cursors per salvo, gate and
 * skew are placed along each measurement dimension, then wires them into view contexts and graphic
 * views. For every CursorKey, install creates a converter node that maps a raw index to a physical
 * value, a property cursor node that holds the index, a unit node and a unit-converted node. It
 * registers the converted nodes in switched "selected" nodes, which follow the selected salvo,
 * gate, skew, type and index. Link methods then bind cursor indices across gates, skews, salvos
 * and dimensions, and flags or a link type keep repeated link and unlink calls from binding twice.
 * setCursorGrObj picks the two dimensions a view type shows and adds graphic objects fed by lazily
 * cached providers. install(context, skewId) starts with uninstall, which unbinds every link while
 * the maps still hold the nodes and only then closes and clears them.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.MapKey4;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ICursorConverterNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ITofdCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumMecaLinkType;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.fft.FFTUtil;
import fr.pelnenia.impact.imagerie.ibst.unit.distance.node.DistanceImpactUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.ACursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.AmplitudeCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.AxisPositionCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DataDepthCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DataDistanceCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DepthCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.DistanceCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.FrequencyCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.TimeCursorConverterNode;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.tools.LocalCoordSystemNode;
import fr.pelnenia.impact.presenter.converter.node.UnitConverterNode;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.EnumTypeOndeNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.ScanningTransducerOffsetNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.GroupReference;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SpecimenReference;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.xtools.dn.converter.IBidirectionalDataConverter;
import java.util.EnumSet;
import java.util.Iterator;
import org.jdesktop.beansbinding.Converter;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.DepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdSpecimenSpeedNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdToolsDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.frequency.FrequencyImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.ChannelUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.scanning.node.ScanningUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.AtfmProfileShotUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.node.ShotUnitNode;
import fr.pelnenia.impact.presenter.controle.relecture.converter.node.BasicCursorConverterNode;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.utils.AtfmProfileShotCountNode;
import fr.pelnenia.impact.utils.ChannelCountNode;
import fr.pelnenia.impact.utils.ShotCountNode;
import java.util.logging.Logger;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.tools.graphic.node.LimitedRaypathListNode;
import java.awt.Color;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorDeltaBoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.RaypathCursorGrObj2;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.SpecimenCursorGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.TofdCursorGrObj;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.CursorState;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.presenter.controle.relecture.converter.ACursorConverter;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.XYRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.YRRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.YThetaRaypathProjector;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import java.util.Optional;

/**
 * Gestionnaire des noeuds associes a la presentation des curseurs.
 *
 */
public class CursorGrObjNodeManager {
    // Context
    private final ICursorGrObjNodeContext context;

    // Contextes specifiques
    private final INode<ModelMode> modelModeNode;

    // Technique
    private final RefRONode<Boolean> disableNode;

     // Cursor keys
    private final RefNode<Integer> selectedCursorSalvoIdRefNode;
    /**
     * These ref nodes start unbound, just like the salvo one above. Each install call points them
     * at the context's selection nodes, and uninstall resets them. SelectedCursorKeyNode reads all
     * five together, and yields a key only when none of them is null.
     */
    private final RefNode<Integer> selectedCursorGateIdRefNode;
    /**
     * This is the node that cursorTypeTrigger rewrites when the selected type leaves the available
     * set. Through it the write reaches the context's selected cursor type node.
     */
    private final RefNode<EnumDimension> selectedCursorTypeRefNode;
    /**
     * Only selectedCursorKeyNode reads this live index. The first, second and third key nodes use
     * constant indices 0, 1 and 2 in its place.
     */
    private final RefNode<Integer> selectedCursorIndexRefNode;
    private final RefNode<Integer> selectedCursorSkewIdRefNode;

    // Cursor types
    private final RefRONode<Set<EnumDimension>> cursorTypeAvailableSetRefNode;
    /**
     * VisibleNode compares a cursor index with this count, so with a count of 2, cursors 0 and 1
     * are shown and cursor 2 is hidden. The TOFD count on the next line is used in its place when
     * the salvo is in TOFD mode.
     */
    private final RefNode<Integer> visibleCursorCountRefNode;
    private final RefNode<Integer> visibleCursorCountRefTOFDNode;

    /**
     * This key follows every selection node, including the live cursor index. The three nodes
     * below share salvo, gate, skew and type with it but pin the index, so they always name cursor
     * 0, 1 or 2 of the current selection.
     */
    private final INode<CursorKey> selectedCursorKeyNode;
    private final IRONode<CursorKey> selectedFirstCursorKeyNode;
    private final IRONode<CursorKey> selectedSecondCursorKeyNode;
    private final IRONode<CursorKey> selectedThirdCursorKeyNode;

    /**
     * This map is keyed by the Shot key of each cursor index and holds the context's raypath input
     * node for that salvo and gate. uninstall closes these nodes.
     */
    private final Map<CursorKey, IRONode<Integer>> raypathInputNodeMap;
    /**
     * The value is the raypath of the non-direct shot list at the skew-adjusted index computed in
     * install. The next map holds the same element taken from the direct list (the call made with
     * the true flag).
     */
    private final Map<CursorKey, IRONode<RayPath3D>> raypathNodeMap;
    private final Map<CursorKey, IRONode<RayPath3D>> raypathDirectNodeMap;
    // Cursors
    private final Map<CursorKey, IRONode<Double>> cursorLinkOffsetNodeMap;
    /**
     * This map is filled for every key install creates. The mapping from index to physical value
     * lives here, and addViewContext, getStepCursor and the unit conversion all read it.
     */
    private final Map<CursorKey, ICursorConverterNode<Double>> cursorConverterNodeMap;
    /**
     * This map is keyed only by dimension and cursor index, not by salvo or gate. The mechanical
     * link binds the Increment and Scan cursors of every salvo's first gate to these shared
     * values, so equal-index cursors move together. Each install call overwrites the entry with
     * its own midpoint.
     */
    private final Map<MapKey2<EnumDimension, Integer>, IPropertyValueNode<Double>> cursorRefNodeMap;
    /**
     * This is the central store of index-holding cursor nodes. Every link method binds entries of
     * this map to each other, and it looks keys up here and silently skips any key that is absent.
     */
    private final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap;
    private final Map<CursorKey, IImpactUnitNode> cursorUnitNodeMap;
    /**
     * This map is filled once in the constructor by installRawUnit and is never cleared. It gives
     * the unit of the raw converter output for each dimension.
     */
    private final Map<EnumDimension, EnumUnit> cursorRawUnitNodeMap;
    /**
     * Each converted node wraps the cursor node of the same key with a UnitConverterNode. The
     * selected switched nodes expose these converted nodes, not the raw ones.
     */
    private final Map<CursorKey, ConvertedCursorNode<Double, Double>> convertedCursorNodeMap;

    // Cursor priority
    private final IRONode<Integer> firstCursorPriorityNode;
    /**
     * For raypath graphic objects the priority is 1 when cursor 0 is selected and 2 otherwise.
     * Normal cursors use 0 and 1, and every cursor gets 1 while no key is selected.
     */
    private final IRONode<Integer> firstRaypathCursorPriorityNode;
    private final IRONode<Integer> secondCursorPriorityNode;
    private final IRONode<Integer> thirdCursorPriorityNode;

    // TOFD
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startMap;
    /**
     * These three maps are filled per (salvo, gate) in install. linkGateCursors hands them to
     * buildDataConverter, which uses them to turn soundpath indices into times and back.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> stopMap;
    private final Map<MapKey2<Integer, Integer>, IRONode<Double>> stepMap;
    /**
     * AlgoSourceContextRel looks up this map with the synchronising gate id to reach the IBST
     * source that holds the maximum shot times.
     */
    private final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
    /**
     * The node is built once per salvo by buildDepthModeNode. uninstall closes it and clears the
     * map, so the next install rebuilds it with the model mode current at that time.
     */
    private final Map<Integer, IRONode<EnumAscanUnit>> mapDepthModeNode;
    /**
     * The key is (salvo, gate, skew, cursor index). An entry exists only when install took the
     * Depth/Distance branch for that key.
     */
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, CursorBehaviourUtil.ICursorBehaviour> mapCursorBehaviour;
    private final Map<MapKey4<Integer, Integer, Integer, Integer>, ProjectedRaypathListNode> mapProjectedRayPath;
    /**
     * This map caches one range gate node per salvo, chosen by the model mode of the first install
     * that creates it.
     */
    private final Map<Integer, IRONode<CaptureGateUtil.EGateRangeType>> mapRangeGateNode;
    // SelectedCursor
    private final SwitchedCursorNode<CursorKey, Double> selectedCursorNode;
    /**
     * These nodes get one ref node per installed key, each one the converted cursor node. Their
     * key nodes decide which of those ref nodes they expose.
     */
    private final SwitchedCursorNode<CursorKey, Double> selectedFirstCursorNode;
    private final SwitchedCursorNode<CursorKey, Double> selectedSecondCursorNode;
    private final SwitchedCursorNode<CursorKey, Double> selectedThirdCursorNode;
    /**
     * This node switches on the main selected key and exposes the unit type node of the selected
     * cursor's unit node.
     */
    private final SwitchedRONode<CursorKey, EnumUnit> selectedCursorUnitTypeNode;

    // Model
    private final Map<CursorKey, ICursorGrObjNodeProvider> cursorNodeProviderMap;
    /**
     * The three provider maps are caches filled on first request. uninstall releases every
     * provider and then clears the maps.
     */
    private final Map<CursorKey, ITofdCursorGrObjNodeProvider> tofdCursorNodeProviderMap;
    private final Map<CursorKey, IRaypathCursorGrObjNodeProvider> raypathCursorNodeProviderMap;
    /**
     * The scan raypath lists are built in getRaypathCursorNodeProvider, one per (salvo, gate), and
     * shared by every cursor index that later asks for the same pair.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathListNodeMap = new HashMap<>();
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> scanRaypathDirectListNodeMap = new HashMap<>();

    // Contextes
    private final Set<IIbstViewContext> viewContextSet;

    // Technique
    private EnumMecaLinkType mecanicalCursorLinkType = EnumMecaLinkType.WITH_OFFSET;
    /**
     * This field records which mechanical binding is active. It starts as WITH_OFFSET. The
     * unlinkMecanicalCursors call made by uninstall sets it to NONE once it has walked a non-empty
     * salvo set, and that reset lets install's linkMecanicalCursorsWithOffset bind again.
     */
    private boolean gateCursorLinked;
    /**
     * These flags make linkShotCursors and linkDepthDistanceCursors, and their unlink
     * counterparts, return early when already in the requested state.
     */
    private boolean shotCursorLinked;
    private boolean depthCursorLinked;

    // Trigger
    private final AMultiInvalidationTrigger cursorTypeTrigger;
    /**
     * This map holds one NodeLink per key, made by linkFirstCursor, linkSecondCursor or
     * linkThirdCursor. Asking for a second link on the same key throws until the matching unlink
     * removes the first.
     */
    private final Map<CursorKey, NodeLink<Double>> nodeLinkMap;

    /**
     * Constructeur par defaut.
     */
    public CursorGrObjNodeManager() {
        // The context comes from the CursorGrObjNodeContext singleton accessor.
        // getTransducerReferenceNode, install and the providers all read their model nodes from
        // it.
        this.context = CursorGrObjNodeContext.get();

        selectedCursorSalvoIdRefNode = new RefNode<>(Integer.class);

        selectedCursorGateIdRefNode = new RefNode<>(Integer.class);
        selectedCursorSkewIdRefNode = new RefNode<>(Integer.class);
        selectedCursorTypeRefNode = new RefNode<>(EnumDimension.class);
        selectedCursorIndexRefNode = new RefNode<>(Integer.class);
        // This ref node is built with a null class argument, and install points it at the
        // context's available-type set node.
        cursorTypeAvailableSetRefNode = new RefRONode<>(null);
        visibleCursorCountRefNode = new RefNode<>(Integer.class);
        visibleCursorCountRefTOFDNode = new RefNode<>(Integer.class);

        mapDepthModeNode = new HashMap<>();
        mapCursorBehaviour = new HashMap<>();
        mapProjectedRayPath = new HashMap<>();
        mapRangeGateNode = new HashMap<>();
        // When the available set changes and no longer holds the selected type, the trigger
        // selects the set's first element in iteration order. For example, with the available set
        // {Soundpath, Amplitude} and Scan selected, it selects whichever of the two the set yields
        // first. A null or empty set leaves the selection unchanged.
        cursorTypeTrigger = new AMultiInvalidationTrigger() {
            @Override
            public void invalidated() {
                Set<EnumDimension> cursorSet = cursorTypeAvailableSetRefNode.getValue();
                if (null != cursorSet && !cursorSet.isEmpty()) {
                    if (!cursorSet.contains(selectedCursorTypeRefNode.getValue())) {
                        EnumDimension dimension = cursorSet.iterator().next();
                        selectedCursorTypeRefNode.setValue(dimension);
                    }
                }

            }
        };
        // The trigger depends only on the available-set ref node, so it fires when install
        // re-points or invalidates that node, or when resetCursor invalidates it directly.
        cursorTypeTrigger.addDependencies(new INodeBinding[]{cursorTypeAvailableSetRefNode});

        selectedCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, selectedCursorIndexRefNode);
        // These key nodes take constant external nodes as their index, so writing a key through
        // them cannot move the shared index selection.
        selectedFirstCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, NodeFactory.getInstance().createExternalNode(0));
        selectedSecondCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, NodeFactory.getInstance().createExternalNode(1));
        selectedThirdCursorKeyNode = new SelectedCursorKeyNode(selectedCursorSalvoIdRefNode, selectedCursorGateIdRefNode, selectedCursorSkewIdRefNode, selectedCursorTypeRefNode, NodeFactory.getInstance().createExternalNode(2));
        raypathInputNodeMap = new HashMap<>();
        raypathNodeMap = new HashMap<>();
        raypathDirectNodeMap = new HashMap<>();

        cursorLinkOffsetNodeMap = new HashMap<>();
        cursorConverterNodeMap = new HashMap<>();
        cursorRefNodeMap = new HashMap<>();
        cursorNodeMap = new HashMap<>();
        cursorUnitNodeMap = new HashMap<>();
        cursorRawUnitNodeMap = new HashMap<>();
        convertedCursorNodeMap = new HashMap<>();

        // The arguments are the cursor index, the priority when that cursor is selected and the
        // priority when another cursor is selected. For example, cursor 1 gets 0 when selected and
        // 1 otherwise.
        firstCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 0, 0, 1);
        firstRaypathCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 0, 1, 2);
        secondCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 1, 0, 1);
        thirdCursorPriorityNode = createPriorityNode(selectedCursorKeyNode, 2, 0, 1);

        startMap = new HashMap<>();
        stopMap = new HashMap<>();
        stepMap = new HashMap<>();
        viewContextMap = new HashMap<>();

        // The switched nodes start with no ref nodes, and install registers each created key in
        // them.
        selectedCursorNode = new SwitchedCursorNode<>(Double.class, selectedCursorKeyNode);
        selectedFirstCursorNode = new SwitchedCursorNode<>(Double.class, selectedFirstCursorKeyNode);
        selectedSecondCursorNode = new SwitchedCursorNode<>(Double.class, selectedSecondCursorKeyNode);
        selectedThirdCursorNode = new SwitchedCursorNode<>(Double.class, selectedThirdCursorKeyNode);
        selectedCursorUnitTypeNode = new SwitchedRONode<>(EnumUnit.class, selectedCursorKeyNode);

        cursorNodeProviderMap = new HashMap<>();
        tofdCursorNodeProviderMap = new HashMap<>();
        raypathCursorNodeProviderMap = new HashMap<>();
        viewContextSet = new HashSet<>();
        nodeLinkMap = new HashMap<>();

        // The node starts in Relecture mode, and setModelMode changes it. buildDepthModeNode,
        // isEquipment, isRelecture and the unit and converter factories read it.
        modelModeNode = NodeFactory.getInstance().createExternalNode(ModelMode.Relecture);
        // The disable node stays unbound until install points it at the constant false node or
        // setDisableNode redirects it.
        disableNode = new RefRONode<>(Boolean.class);

        // Raw unit
        CursorGrObjNodeManager.installRawUnit(this.cursorRawUnitNodeMap);
    }

    /**
     * This method maps every EnumDimension constant to the unit of its raw converter output. The
     * default branch throws, so a dimension added without a case here makes the constructor fail.
     */
    private static void installRawUnit(Map<EnumDimension, EnumUnit> cursorRawUnitNodeMap) {
        for (EnumDimension dimension : EnumDimension.values()) {
            switch (dimension) {
                case Channel:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Scan:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Increment:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Shot:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case ShotAngle:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Soundpath:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MICROSECONDS);
                    break;
                case Distance:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MILIMETER);
                    break;
                case Depth:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MILIMETER);
                    break;
                case X:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Y:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Z:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Amplitude:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.NONE);
                    break;
                case Frequency:
                    cursorRawUnitNodeMap.put(dimension, EnumUnit.MEGAHERZ);
                    break;
                default:
                    throw new RuntimeException();
            }
        }
    }

    /**
     * Invalidating the trigger re-runs its check, which reselects the first available type when
     * the current type is not available.
     */
    public void resetCursor() {
        this.cursorTypeTrigger.invalidate();
    }

    /**
     * Renvoies le context associe.
     *
     * @return le context.
     */
    public ICursorGrObjNodeContext getContext() {
        return context;
    }

    /**
     * The edition mode is read from the context and handed to every CursorSelectedNode built by
     * getCursorNodeProvider.
     */
    public INode<EditionMode> getEditionModeNode() {
        return getContext().getEditionModeNode();
    }

    /**
     * The local node drives this manager's own decisions, such as the depth mode, the equipment
     * and relecture checks and the unit factories, while the context keeps its own copy. Nodes
     * already built by install keep the mode they were built with until the next install.
     */
    public void setModelMode(ModelMode modelMode) {
        modelModeNode.setValue(modelMode);
        context.setModelMode(modelMode);
    }

    /**
     * install resets this binding to the constant false node, so a disable source set before
     * install is lost. Call this method after install.
     */
    public void setDisableNode(IRONode<Boolean> disableNode) {
        this.disableNode.setRefNode(disableNode);
    }

    public RefRONode<Boolean> getDisableNode() {
        return disableNode;
    }

    /**
     * Installe les noeuds associes a la presentation des curseurs.
     */
    public void install(IIbstViewContext context, int skewId) {

        // uninstall runs first, so every binding and node from a previous install is released and
        // the skew list is emptied before the maps are filled again.
        uninstall();
        // init
        this.disableNode.setRefNode(NodeFactory.getInstance().getFalseConstNode());
        // rafales
        for (Integer salvoId : this.context.getSalvoIdSet()) {
            // portes
            for (Integer gateId : this.context.getGateIdSet(salvoId)) {
                // The same view context is passed for every (salvo, gate). addViewContext guards
                // with viewContextSet, so only the first pair installed binds the probe slots of
                // that context.
                install(context, salvoId, gateId, skewId);
            }
        }
        // The selected skew is written after every key exists, so the selected key nodes resolve
        // to keys that are already registered.
        this.context.getSelectedSkewIdNode().setValue(skewId);
        // mecanical link
        linkMecanicalCursorsWithOffset();
        // gate cursor link
        linkGateCursors();
        // shot cursor link
        linkShotCursors();
        // The link steps run after all installs because each one pairs keys across gates, salvos
        // or dimensions. A pair in which either key is missing is skipped without error.
        linkDepthDistanceCursors();
    }
    /**
     * This map holds, per salvo, the skew ids in the order they were installed. Only the first
     * entry is used, by getInstallSkew, as the skew for link lookups and the unit getters.
     * uninstall clears it.
     */
    public final HashMap<Integer, List<Integer>> skews = new HashMap<>();


    /**
     * A skew id is appended only if not already present. For example, installing salvo 0 with skew
     * 2 and then skew 1 gives {0: [2, 1]}, and getInstallSkew(0) returns 2.
     */
    private void setInstallSkew(int salvoId, int skewId ) {
        if (!skews.containsKey(salvoId)) {
            List<Integer> liste = new ArrayList<>();
            liste.add(skewId);
            skews.put(salvoId, liste);
        }else {
            List<Integer> liste = skews.get(salvoId);
            if(!liste.contains(skewId)) {
                liste.add(skewId);
            }
        }
    }

    /**
     * This returns 0 when the salvo was never installed, so lookups still build keys with skew 0.
     */
    private int getInstallSkew(int salvoId) {
        List<Integer> liste = skews.get(salvoId);
        return null != liste ? liste.get(0) : 0;
    }


    /**
     * This node decides the A-scan unit per salvo. The TFM rules come first, then a scan-type rule
     * for non-TFM salvos, then TOFD, and then the model mode. It recomputes when the preference,
     * the model mode or the salvo's balayage node changes.
     */
    private IRONode<EnumAscanUnit> buildDepthModeNode(RafaleNode rafaleNode) {
        return new AComputeNode<EnumAscanUnit>(EnumAscanUnit.class,
                DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode(), // Ajout de la preference (ascan mouse mode)
                modelModeNode,
                rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {
            @Override
            public EnumAscanUnit computePropertyValue() {
                ModelMode currentModelMode = modelModeNode.getValue();
                // For a TFM salvo, prep/verif modes return TOF when that is the preference and
                // SOUNDPATH otherwise. Every other mode returns TRUEDEPTH, whatever the
                // preference.
                if (rafaleNode.getIsTfmNode().getValue()) {
                    if (currentModelMode.isPrepVerif()) {
                        if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF) {
                            return EnumAscanUnit.TOF;
                        } else {
                            return EnumAscanUnit.SOUNDPATH;
                        }
                    } else {
                        return EnumAscanUnit.TRUEDEPTH;
                    }
                } else {
                    // For a non-TFM salvo, this ImpactTools scan-type check returns TOF before the
                    // TOFD and mode rules are reached.
                    if (ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue())) {
                        return EnumAscanUnit.TOF;
                    }
                }
                // A TOFD salvo allows only TOF or SOUNDPATH, so a TRUEDEPTH preference gives
                // SOUNDPATH here.
                if (ImpactTools.isTOFDMode(rafaleNode.getValue())) {
                    if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF) {
                        return EnumAscanUnit.TOF;
                    } else {
                        return EnumAscanUnit.SOUNDPATH;
                    }
                }
                switch (currentModelMode) {
                    // The four Bart calibration modes always use TOF, whatever the preference.
                    case Calibration_Bart_Conv:
                    case Calibration_Bart_ExRy:
                    case Calibration_Bart_IO:
                    case Calibration_Bart_PA:
                        return EnumAscanUnit.TOF;
                    // In these equipment and calibration modes a TRUEDEPTH preference also falls
                    // back to SOUNDPATH, while a TOF preference stays TOF.
                    case PrepVerif_Equilibrage:
                    case PrepVerif_VerificationCaleVitesse:
                    case PrepVerif_VerificationSabotVitesse:
                    case PrepVerif_VerificationSabotAngleHauteur:
                    case Calibration_BeamBalancing:
                    case Calibration_AmplitudeManual:
                    case Calibration_AmplitudeMultiTCG:
                    case Calibration_AmplitudeMultiAVG:
                        if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TOF) {
                            return EnumAscanUnit.TOF;
                        } else {
                            return EnumAscanUnit.SOUNDPATH;
                        }
                    // Zero calibration maps TRUEDEPTH to SOUNDPATH but keeps any other preference
                    // unchanged. Every mode not listed uses the preference as it is.
                    case PrepVerif_ZeroCalibration:
                        if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH) {
                            return EnumAscanUnit.SOUNDPATH;
                        } else {
                            return DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
                        }
                    default:
                        return DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
                }
            }
        };
    }

    /**
     * In any mode for which ModelMode reports relecture, the analysis offset references are used,
     * and otherwise the acquisition references of the motion node are used. Both look up the
     * element by the salvo's emission transducer node.
     */
    private ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(int index) {
        RafaleNode rafaleNode = context.getRafaleNode(index);

        if (modelModeNode.getValue().isRelecture()) {
            return context.getAnalysisOffsetNode()
                    .getMapTransducerReferenceNode()
                    .getElementNode(rafaleNode.getTransducerEmissionNode());
        }

        return context.getMotionNode().getReferencesNode()
                .getMapTransducerReferenceNode()
                .getElementNode(rafaleNode.getTransducerEmissionNode());
    }

    /**
     * This overload installs skew 0.
     */
    public void install(IIbstViewContext context, int salvoId, int gateId) {
        install(context, salvoId, gateId, 0);
    }

	/**
	 * This installs the nodes of a single salvo (rafaleId), gate (salveId) and skew, for all three
	 * cursor indices. It does not call uninstall, so callers that mix keys must ensure uninstall
	 * ran before the first call.
	 */
	public void install(final IIbstViewContext context, final int rafaleId, final int salveId, final int skew) {
		// Recording the skew first means that getInstallSkew already sees this salvo in the
		// lookups made later in this method.
		setInstallSkew(rafaleId, skew);
		this.selectedCursorSalvoIdRefNode.setRefNode(this.context.getSelectedSalvoIdNode());
		this.selectedCursorGateIdRefNode.setRefNode(this.context.getSelectedGateIdNode());
		this.selectedCursorTypeRefNode.setRefNode(this.context.getSelectedCursorTypeNode());
		this.selectedCursorIndexRefNode.setRefNode(this.context.getSelectedCursorIndexNode());
		this.selectedCursorSkewIdRefNode.setRefNode(this.context.getSelectedSkewIdNode());

		// Invalidating the context's set makes it recompute for the current mode and view before
		// the ref node and its dependants read it.
		this.cursorTypeAvailableSetRefNode.setRefNode(this.context.getSelectedSalvoCursorTypeAvailableSetNode());
		this.context.getSelectedSalvoCursorTypeAvailableSetNode().invalidate();
		this.visibleCursorCountRefNode.setRefNode(this.context.getVisibleCursorCountNode());
		this.visibleCursorCountRefTOFDNode.setRefNode(this.context.getVisibleCursorCountTOFDNode());

		final MotionNode motionNode = this.context.getMotionNode();
		final PieceParametriqueNode pieceNode = this.context.getPieceNode();
		final PreferencesNode preferencesNode = this.context.getPreferencesNode();
		final RafaleNode rafaleNode = this.context.getRafaleNode(rafaleId);
		final BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
		final ATransducerReferenceNode transducerReferenceNode = this
				.getTransducerReferenceNode(rafaleId);
		// isSnapshot reaches the axis converters, and it is also passed to
		// createShotCursorConverterNode in its relectureMode parameter.
		final boolean isSnapshot = this.context.isSnapshot();
		final IRONode ampRefNode = this.context.getAmpRefNode(rafaleId);
		final IRONode<Double> dynamicNode = this.context.getDynamicNode(rafaleId);
		final IRONode<IAxisPositionAccessor> incrementPositionAccessorNode = this.context
				.getIncrementPositionAccessorNode(rafaleId, salveId);
		final IRONode<IAxisPositionAccessor> scanningPositionAccessorNode = this.context.getScanningPositionAccessorNode(rafaleId,
				salveId);
		// These are the per-shot start and end time lists of this salvo and gate. Soundpath,
		// frequency, depth and distance converters all pick their time window from them.
		final IListRONode<Double> startTimeListNode = this.context.createShotStartTimeListNode(rafaleId, salveId, true,
				linearizeNode);
		final IListRONode<Double> stopTimeListNode = this.context.createShotEndTimeListNode(rafaleId, salveId, true,
				linearizeNode);
		final IRONode<Double> periodeNode = this.context.createPeriodNode(rafaleId, salveId);
		// The nozzle check reads the global prep/verif piece geometry rather than this.context's
		// piece node.
		final boolean isNozzle = ImpactTools.isNozzle(
				DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
						.getPieceParametriqueNode().getGeometrieNode().getValue());

		// These entries are read back by linkGateCursors when it builds the soundpath converter
		// between two gates of the salvo.
		this.startMap.put(new MapKey2<>(rafaleId, salveId), startTimeListNode);
		this.stopMap.put(new MapKey2<>(rafaleId, salveId), stopTimeListNode);
		this.stepMap.put(new MapKey2<>(rafaleId, salveId), periodeNode);

		IRONode<CaptureGateUtil.EGateRangeType> rangeGateNode;
		// Only exact Relecture uses the analysis range gate. The cached node keeps the variant
		// chosen by whichever install first reaches this salvo.
		if (this.modelModeNode.getValue() == ModelMode.Relecture) {
			rangeGateNode = this.mapRangeGateNode.computeIfAbsent(rafaleId,
					index -> CaptureIndicationTools.getAnalysisRangeGateNode(rafaleId));
		} else {
			rangeGateNode = this.mapRangeGateNode.computeIfAbsent(rafaleId,
					index -> CaptureIndicationTools.getRangeGateNode(rafaleId));
		}

		final Rafale rafale = this.context.getRafaleNode(rafaleId).getValue();

		// isSectoOrCompo also counts linear-angled scans. It is passed to the cursor-0 behaviour
		// and drives the coordinate system choice below.
		final boolean isSectoOrCompo = ImpactTools.isBalayageSectoriel(rafale)
				|| ImpactTools.isBalayageCompound(rafale) || ImpactTools.isBalayageLinearAngled(rafale);
		
		// The skew count splits the shot raypath list into equal blocks, one per skew, in the
		// raypath index computation below.
		final int nbSkew = ImpactTools.getSkewCount(rafale);

		// Il y a trois couples de curseurs : curseur principal, curseur FTP 0, curseur FTP 1
		for (final int cursorIndex : MathUtil.count(3)) {
			// A new delegate list is created for each cursor index. Shot and ShotAngle delegates
			// are added only for cursor 0, while Soundpath, Depth and Distance delegates are added
			// for every index, and the list goes to that index's behaviour.
			final List<CursorBehaviourUtil.CursorDelegate> delegates = new ArrayList<>();

			// Increment axis
			final AxisPositionCursorConverterNode incrementConverterNode = new AxisPositionCursorConverterNode(
					incrementPositionAccessorNode, isSnapshot);
			final CursorKey incrementKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Increment, cursorIndex);
			this.cursorConverterNodeMap.put(incrementKey, incrementConverterNode);
			final PropertyCursorNode<Double> incrementCursorNode = createCursorNode(incrementConverterNode);
			this.cursorNodeMap.put(incrementKey, incrementCursorNode);
			// The reference value starts at the midpoint of the cursor's range. For example, with
			// min 0 and max 200 the shared Increment reference starts at 100.
			final double initIncrement = (incrementCursorNode.getMaxValueNode().getValue()
					+ incrementCursorNode.getMinValueNode().getValue()) / 2d;
			this.cursorRefNodeMap.put(new MapKey2<>(EnumDimension.Increment, cursorIndex),
					new PropertyValueNode<>(initIncrement));
			// The increment unit node is built on the trajectory's second axis, and the scan unit
			// node below is built on the first.
			this.cursorUnitNodeMap.put(incrementKey,
					createIncrementCursorUnitNode(this.context.getPreferencesNode(),
							motionNode.getTrajectoryNode(), transducerReferenceNode, rafaleNode));

			// Scan axis
			final AxisPositionCursorConverterNode scanConverterNode = new AxisPositionCursorConverterNode(
					scanningPositionAccessorNode, isSnapshot);
			final CursorKey scanKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Scan, cursorIndex);
			this.cursorConverterNodeMap.put(scanKey, scanConverterNode);
			final PropertyCursorNode<Double> scanCursorNode = createCursorNode(scanConverterNode);
			this.cursorNodeMap.put(scanKey, scanCursorNode);
			final double initScan = (scanCursorNode.getMaxValueNode().getValue()
					+ scanCursorNode.getMinValueNode().getValue()) / 2d;
			this.cursorRefNodeMap.put(new MapKey2<>(EnumDimension.Scan, cursorIndex),
					new PropertyValueNode<>(initScan));
			this.cursorUnitNodeMap.put(scanKey,
					createScanCursorUnitNode(preferencesNode, motionNode.getTrajectoryNode(), transducerReferenceNode,
							rafaleNode));

			// Shot skew/angle/channel axis
			final ICursorConverterNode<Double> shotConverterNode = createShotCursorConverterNode(this.modelModeNode,
					motionNode, rafaleNode, salveId, isSnapshot);

			// The gate id is passed where the factory names a cursor index.
			// createShotCursorUnitNode switches to the ATFM profile unit when that value is 30.
			final IImpactUnitNode shotUnitNode = createShotCursorUnitNode(motionNode.getTrajectoryNode(),
					transducerReferenceNode, rafaleNode, salveId);

			final CursorKey shotKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Shot, cursorIndex);
			this.cursorConverterNodeMap.put(shotKey, shotConverterNode);
			// Only cursor 0 gets a delegate-aware node. The anonymous delegate's instance
			// initializer adds it to this index's delegate list.
			if (cursorIndex == 0) {
				this.cursorNodeMap.put(shotKey,
						createCursorNodeWithDelegate(shotConverterNode, new CursorBehaviourUtil.CursorDelegate(EnumDimension.Shot) {
							{
								delegates.add(this);
							}
						}));
			} else {
				this.cursorNodeMap.put(shotKey, createCursorNode(shotConverterNode));
			}
			this.cursorUnitNodeMap.put(shotKey, shotUnitNode);

			// ShotAngle cursors exist only for non-mono salvos outside equipment modes. They reuse
			// the Shot converter and unit node but get their own cursor node, which
			// linkShotCursors later binds to the Shot index.
			if (!ImpactTools.isMono(rafaleNode.getValue()) && !isEquipment()) {
				final CursorKey shotAngleKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.ShotAngle,
						cursorIndex);
				this.cursorConverterNodeMap.put(shotAngleKey, shotConverterNode);
				if (cursorIndex == 0) {
					this.cursorNodeMap.put(shotAngleKey, createCursorNodeWithDelegate(shotConverterNode,
							new CursorBehaviourUtil.CursorDelegate(EnumDimension.ShotAngle) {
								{
									delegates.add(this);
								}
							}));
				} else {
					this.cursorNodeMap.put(shotAngleKey, createCursorNode(shotConverterNode));
				}
				this.cursorUnitNodeMap.put(shotAngleKey, shotUnitNode);
			}

			final IRONode<Integer> raypathInputAccessorNode = this.context.getRaypathInputNode(rafaleId, salveId);
			this.raypathInputNodeMap.put(shotKey, raypathInputAccessorNode);

			// Both lists come from the same salvo and gate. The false and true flags select the
			// two variants stored in raypathNodeMap and raypathDirectNodeMap.
			final IListRONode<RayPath3D> raypathListAccessorNode = this.context.getShotRaypathListNode(rafaleId, salveId,
					false,linearizeNode);
			final IListRONode<RayPath3D> shotRaypathListAccessorNode = this.context.getShotRaypathListNode(rafaleId, salveId,
					true,linearizeNode);
			// The shot cursor at index 0 drives the raypath index and soundpath time window for
			// all three cursor indices of this key.
			final CursorKey globalShotKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Shot, 0);
			final INode<Integer> skewIndexNode = this.cursorNodeMap.get(globalShotKey).getIndexNode();

			// The raypath list holds nbSkew equal blocks, so the element index is skew × (size /
			// nbSkew) + shot index, using integer division. For example, with size 120, 3 skews,
			// skew 2 and shot index 5, the index is 2 × 40 + 5 = 85.
			final IRONode<Integer> raypathIndexNode = new AComputeNode<Integer>(Integer.class, skewIndexNode,
					raypathListAccessorNode.getSizeNode()) {
				@Override
				public Integer computePropertyValue() {
					final int size = raypathListAccessorNode.getSizeNode().getValue();
					final int index = ((IRONode<Integer>) skewIndexNode).getValue();

					return skew * (size / nbSkew) + index;
				}
			};

			// This node exposes the raypath at the computed index. It feeds the soundpath unit
			// node and is stored as the Shot raypath used by Scan providers.
			final ListElementRONode<RayPath3D> raypathAccessorNode = new ListElementRONode<>(RayPath3D.class,
					raypathListAccessorNode, raypathIndexNode);
			final ListElementRONode<RayPath3D> rayShotpathAccessorNode = new ListElementRONode<>(RayPath3D.class,
					shotRaypathListAccessorNode, raypathIndexNode);
			
			this.raypathNodeMap.put(shotKey, raypathAccessorNode);
			this.raypathDirectNodeMap.put(shotKey, rayShotpathAccessorNode);

			// Channel axis
			final ICursorConverterNode<Double> channelConverterNode = createChannelCursorConverterNode(
					this.modelModeNode, rafaleNode);
			final CursorKey channelKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Channel, cursorIndex);
			this.cursorConverterNodeMap.put(channelKey, channelConverterNode);
			this.cursorNodeMap.put(channelKey, createCursorNode(channelConverterNode));
			this.cursorUnitNodeMap.put(channelKey, createChannelCursorUnitNode());

			// Soundpath axis
			final ListElementRONode<Double> startTimeElementNode = new ListElementRONode<Double>(
					Double.class, startTimeListNode, skewIndexNode) {
				{
					// The element node reads the start time of the shot selected by cursor 0, so
					// soundpath and frequency conversions follow that shot.
					this.addToInternal(startTimeListNode);
				}
			};
			final ListElementRONode<Double> stopTimeElementNode = new ListElementRONode<Double>(
					Double.class, stopTimeListNode, skewIndexNode) {
				{
					this.addToInternal(stopTimeListNode);
				}
			};

			// The converter maps a soundpath index to a time using the selected shot's start, end
			// and the sampling period node.
			final TimeCursorConverterNode timeConverterNode = new TimeCursorConverterNode(startTimeElementNode,
					stopTimeElementNode, periodeNode);

			final CursorBehaviourUtil.CursorDelegate soundpathDelegate = new CursorBehaviourUtil.CursorDelegate(EnumDimension.Soundpath) {
				{
					delegates.add(this);
				}
			};

			// The depth-mode node is shared by every gate and cursor index of the salvo, and is
			// built on first use.
			final IRONode<EnumAscanUnit> depthModeNode = this.mapDepthModeNode.computeIfAbsent(rafaleId,
					index -> buildDepthModeNode(rafaleNode));

			final CursorKey soundpathKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Soundpath, cursorIndex);
			this.cursorConverterNodeMap.put(soundpathKey, timeConverterNode);
			this.cursorNodeMap.put(soundpathKey, createCursorNodeWithDelegate(timeConverterNode, soundpathDelegate));
			// The soundpath unit node is built from the salvo's depth mode, the raypath at the
			// skew-adjusted index and the raypath input, so it can show time, soundpath or true
			// depth.
			this.cursorUnitNodeMap.put(soundpathKey,
					createDepthUnitNode(rafaleNode, salveId, depthModeNode,
							this.context.getPreferencesNode().getDistanceUnitNode(), pieceNode, raypathAccessorNode,
							raypathInputAccessorNode, this.modelModeNode));

			// The available set is evaluated once here from the current mode, impact, preference
			// and displayed view types. Depth and Distance cursors exist only if that set had them
			// at install time.
			final Set<EnumDimension> typeViewAvailableSet = CursorGrObjNodeContext.getCursorTypeAvailableList(
					this.getContext().getModelModeNode().getValue(),
					DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleId,
					DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
					this.getContext().getCurrentDisplayedTypeViewNode().getValue());

			if (typeViewAvailableSet.contains(EnumDimension.Distance)
					|| typeViewAvailableSet.contains(EnumDimension.Depth)) {

				final SpecimenReferenceNode specimenReferenceNode = motionNode.getReferencesNode()
						.getSpecimenReferenceNode();
				final MotionTrajectoryNode trajectoryNode = motionNode.getTrajectoryNode();

				// The group reference follows the same split as getTransducerReferenceNode, except
				// that isRelecture here means exact Relecture.
				GroupReferenceNode groupReferenceNode;
				if (this.isRelecture()) {
					groupReferenceNode = this.getContext().getAnalysisOffsetNode().getGroupReferenceNode();
				} else {
					groupReferenceNode = this.getContext().getMotionNode().getReferencesNode()
							.getGroupReferenceNode();
				}

				// The cursor-0 Shot provider is created and cached on the first pass and reused on
				// later passes. Its limited raypath list feeds this index's projection.
				final IRaypathCursorGrObjNodeProvider provider = this.getFirstRaypathCursorNodeProvider(rafaleId,
						salveId, skew, EnumDimension.Shot);

				// These constants carry the skew id and the skew count into the cursor-0 data
				// converters.
				final ANode channelIdNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(skew));
				final ANode cursorSkewSizeNode = NodeFactory.getInstance().createExternalNode(Integer.valueOf(nbSkew));

				LocalCoordSystemNode coordSystemNode;
				// Compound and linear-angled scans build the coordinate system with final argument
				// 2, and other sectorial, FTP and ATFM scans use 3. Every remaining scan also uses
				// 2.
				if (isSectoOrCompo || ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale)) {
					if ((isNozzle && ImpactTools.isBalayageCompound(rafale))
							|| ImpactTools.isBalayageCompound(rafale) || ImpactTools.isBalayageLinearAngled(rafale)) {
						coordSystemNode = new LocalCoordSystemNode(context,
								this.getTransducerReferenceNode(rafaleId), specimenReferenceNode, groupReferenceNode,
								trajectoryNode, 2);
					} else {
						coordSystemNode = new LocalCoordSystemNode(context,
								this.getTransducerReferenceNode(rafaleId), specimenReferenceNode, groupReferenceNode,
								trajectoryNode, 3);
					}
				} else {
					coordSystemNode = new LocalCoordSystemNode(context, this.getTransducerReferenceNode(rafaleId),
							specimenReferenceNode, groupReferenceNode, trajectoryNode, 2);
				}

				final CoordSystemRaypathProjectorNode raypathProjector = new CoordSystemRaypathProjectorNode(
						coordSystemNode);

				// The projected list is shared by this index's depth and distance converters and
				// behaviour, and is stored in mapProjectedRayPath.
				final ProjectedRaypathListNode projectedRaypathListNode = new ProjectedRaypathListNode(
						provider.getLimitedRaypathListNode(), raypathProjector);

				// Depth
				final ACursorConverterNode depthConverterNode;
				// Cursor 0 uses the data-aware depth converter, which also receives the skew
				// index, skew id and skew count. Cursors 1 and 2 use the plain projection-based
				// converter.
				if (cursorIndex == 0) {
					final DataDepthCursorConverterNode dataDepthConverterNode = new DataDepthCursorConverterNode(
							projectedRaypathListNode, startTimeListNode, stopTimeListNode, skewIndexNode,
							channelIdNode, cursorSkewSizeNode);

					depthConverterNode = dataDepthConverterNode;
				} else {
					final DepthCursorConverterNode depthCursorConverterNode = new DepthCursorConverterNode(
							projectedRaypathListNode, startTimeListNode, stopTimeListNode);
					depthConverterNode = depthCursorConverterNode;

				}

				final CursorBehaviourUtil.CursorDelegate depthDelegate = new CursorBehaviourUtil.CursorDelegate(EnumDimension.Depth) {
					{
						delegates.add(this);
					}
				};

				final CursorKey depthKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Depth, cursorIndex);
				this.cursorConverterNodeMap.put(depthKey, depthConverterNode);
				this.cursorNodeMap.put(depthKey, createCursorNodeWithDelegate(depthConverterNode, depthDelegate));
				// Depth and Distance cursors both use a DistanceImpactUnitNode driven by the
				// preferences.
				this.cursorUnitNodeMap.put(depthKey, new DistanceImpactUnitNode(this.context.getPreferencesNode()));

				// ftpLike also counts L0 scans, and it is passed to every plain distance converter
				// built below.
				final boolean ftpLike = ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageL0(rafale)
						|| ImpactTools.isBalayageATFM(rafale);

				// Distance
				final ACursorConverterNode distanceConverterNode;
				// Cursor 0 gets the plain distance converter for ftpLike scans and the data-aware
				// converter otherwise. Cursors 1 and 2 always use the plain converter.
				if (cursorIndex == 0) {
					if (ftpLike) {
						final DistanceCursorConverterNode distanceCursorConverterNode = new DistanceCursorConverterNode(
								projectedRaypathListNode, startTimeListNode, stopTimeListNode, ftpLike);
						distanceConverterNode = distanceCursorConverterNode;
					} else {
						final DataDistanceCursorConverterNode dataDistanceCursorConverterNode = new DataDistanceCursorConverterNode(
								projectedRaypathListNode, startTimeListNode, stopTimeListNode, skewIndexNode,
								channelIdNode, cursorSkewSizeNode);
						distanceConverterNode = dataDistanceCursorConverterNode;
					}
				} else {
					final DistanceCursorConverterNode distanceCursorConverterNode = new DistanceCursorConverterNode(
							projectedRaypathListNode, startTimeListNode, stopTimeListNode, ftpLike);
					distanceConverterNode = distanceCursorConverterNode;
				}

				final CursorBehaviourUtil.CursorDelegate distanceDelegate = new CursorBehaviourUtil.CursorDelegate(EnumDimension.Distance) {
					{
						delegates.add(this);
					}
				};

				final CursorKey distanceKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Distance,
						cursorIndex);
				this.cursorConverterNodeMap.put(distanceKey, distanceConverterNode);
				this.cursorNodeMap.put(distanceKey, createCursorNodeWithDelegate(distanceConverterNode, distanceDelegate));
				this.cursorUnitNodeMap.put(distanceKey, new DistanceImpactUnitNode(this.context.getPreferencesNode()));

				// These nodes were created earlier in this pass. The shot node is cursor 0's, for
				// the reason given at globalShotKey.
				final PropertyCursorNode<Double> sediepathCurNode = this.cursorNodeMap.get(soundpathKey);
				final PropertyCursorNode<Double> depthCurNode = this.cursorNodeMap.get(depthKey);
				final PropertyCursorNode<Double> distanceCurNode = this.cursorNodeMap.get(distanceKey);
				final PropertyCursorNode<Double> shotCurNode = this.cursorNodeMap.get(globalShotKey);

				// Cursor 0 gets a CursorBehaviourData, which also receives the sectorial flag.
				// Cursors 1 and 2 get a CursorBehaviourMesRef. Both receive the range gate node
				// and this pass's delegate list.
				if (cursorIndex == 0) {
					final CursorBehaviourUtil.CursorBehaviourData behavior = new CursorBehaviourUtil.CursorBehaviourData(shotCurNode,
							sediepathCurNode, depthCurNode, distanceCurNode, projectedRaypathListNode, delegates,
							nbSkew, skew, rangeGateNode, isSectoOrCompo);
					this.mapCursorBehaviour.put(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, cursorIndex),
							behavior);
				} else {
					final CursorBehaviourUtil.CursorBehaviourMesRef behavior = new CursorBehaviourUtil.CursorBehaviourMesRef(shotCurNode,
							sediepathCurNode, depthCurNode, distanceCurNode, projectedRaypathListNode, delegates,
							nbSkew, skew, rangeGateNode);
					this.mapCursorBehaviour.put(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, cursorIndex),
							behavior);
				}
				this.mapProjectedRayPath.put(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, cursorIndex),
						projectedRaypathListNode);

			}

			// Amplitude
			final AmplitudeCursorConverterNode amplitudeConverterNode = new AmplitudeCursorConverterNode(rafaleNode,
					ampRefNode, dynamicNode, this.context.getEnumSignalFormNode(rafaleId), this.context.getModelModeNode());
			// Amplitude conversion depends on the salvo, its amplitude reference, dynamic range,
			// signal form and the context's model mode.
			final CursorKey amplitudeKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Amplitude,
					cursorIndex);
			this.cursorConverterNodeMap.put(amplitudeKey, amplitudeConverterNode);
			this.cursorNodeMap.put(amplitudeKey, createCursorNode(amplitudeConverterNode));
			// The amplitude unit node receives the amplitude reference node as its echo amplitude
			// input.
			this.cursorUnitNodeMap.put(amplitudeKey, createAmplitudeUnitNode(preferencesNode, rafaleNode, ampRefNode));

			// Frequency
			final FrequencyCursorConverterNode frequencyConverterNode = new FrequencyCursorConverterNode(
					startTimeElementNode, stopTimeElementNode,
					FFTUtil.computeFechNode(rafaleNode, rafaleId, salveId),
					FFTUtil.computeFactorCompressionNode(rafaleNode));
			// The frequency converter shares the soundpath time window and adds the sampling
			// frequency and compression factor derived from the salvo.
			final CursorKey frequencyKey = new CursorKey(rafaleId, salveId, skew, EnumDimension.Frequency, cursorIndex);
			this.cursorConverterNodeMap.put(frequencyKey, frequencyConverterNode);
			this.cursorNodeMap.put(frequencyKey, createCursorNode(frequencyConverterNode));
			this.cursorUnitNodeMap.put(frequencyKey, createFrequencyUnitNode(preferencesNode));

			// Every dimension is scanned, and those not created for this key, such as ShotAngle on
			// mono salvos or Depth and Distance outside the branch above, are skipped.
			for (final EnumDimension cursorType : EnumDimension.values()) {
				final CursorKey cursorKey = new CursorKey(rafaleId, salveId, skew, cursorType, cursorIndex);
				final PropertyCursorNode<Double> baseCursorNode = this.cursorNodeMap.get(cursorKey);
				if (baseCursorNode != null) {
					// The unit converter maps raw converter values into the unit selected by this
					// key's unit node.
					final UnitConverterNode converterNode = new UnitConverterNode(
							this.cursorUnitNodeMap.get(cursorKey));
					final ConvertedCursorNode<Double, Double> convertedCursorNode = new ConvertedCursorNode<>(
							Double.class, baseCursorNode, converterNode);
					this.convertedCursorNodeMap.put(cursorKey, convertedCursorNode);

					// Each converted node is registered under its key in all four selected
					// switched nodes, and uninstall removes it from all four before closing it.
					this.selectedCursorNode.addRefNode(cursorKey, convertedCursorNode);
					this.selectedFirstCursorNode.addRefNode(cursorKey, convertedCursorNode);
					this.selectedSecondCursorNode.addRefNode(cursorKey, convertedCursorNode);
					this.selectedThirdCursorNode.addRefNode(cursorKey, convertedCursorNode);

					this.selectedCursorUnitTypeNode.addRefNode(cursorKey,
							this.cursorUnitNodeMap.get(cursorKey).getUnitTypeNode());
				}
			}
		}

		// A null view context is allowed, and then neither the view-context map nor the probe
		// bindings are updated.
		if (context != null) {
			this.viewContextMap.put(new MapKey2<>(rafaleId, salveId), context);
			this.addViewContext(context, rafaleId, salveId, skew);
		}

		// bind cursorLink
		final CursorBehaviourUtil.ICursorBehaviour prbehaviour = this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, 0));
		// The three behaviours exist only when the Depth/Distance branch ran for this key.
		final CursorBehaviourUtil.ICursorBehaviour FTPbehaviour0 = this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, 1));
		final CursorBehaviourUtil.ICursorBehaviour FTPbehaviour1 = this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(rafaleId, salveId, skew, 2));

		// Cursor 0's behaviour receives links created by the behaviours of cursors 1 and 2 for
		// Shot and ShotAngle.
		if ((prbehaviour != null) && (FTPbehaviour0 != null) && (FTPbehaviour1 != null)) {
			prbehaviour.addCursorLink(FTPbehaviour0.createCursorLink(EnumDimension.Shot));
			prbehaviour.addCursorLink(FTPbehaviour0.createCursorLink(EnumDimension.ShotAngle));

			prbehaviour.addCursorLink(FTPbehaviour1.createCursorLink(EnumDimension.Shot));
			prbehaviour.addCursorLink(FTPbehaviour1.createCursorLink(EnumDimension.ShotAngle));
		}
	}

    /**
     * Editable node: true while the disable node is false
     */
    private static class EditableNode extends AComputeNode<Boolean> {

        private final IRONode<Boolean> disableNode;

        public EditableNode(IRONode<Boolean> disableNode) {
            super(Boolean.class, disableNode);
            this.disableNode = disableNode;
        }

        @Override
        public Boolean computePropertyValue() {
            // install points the disable node at the constant false node, so cursors are editable
            // until setDisableNode supplies another source.
            return !disableNode.getValue();
        }
    }

    /**
     * Unlinks all cursors and releases every node held by this manager
     */
    public void uninstall() {
        // The unlink methods look cursor nodes up in cursorNodeMap, so they must run before the
        // maps are cleared, or the bindings would survive.
        unlinkMecanicalCursors();
        unlinkGateCursors();
        unlinkShotCursors();
        unlinkDepthDistanceCursors();
        // Probe slots are unbound before the cursor nodes they are bound to are closed.
        releaseAllViewContext();
        // Closing and clearing these caches makes the next install rebuild them, so the model mode
        // current at that time takes effect.
        mapDepthModeNode.values().forEach(node -> node.close());
        mapDepthModeNode.clear();
        mapRangeGateNode.values().forEach(node -> node.close());
        mapRangeGateNode.clear();
        selectedCursorSalvoIdRefNode.resetRefNode();
        selectedCursorGateIdRefNode.resetRefNode();
        selectedCursorTypeRefNode.resetRefNode();
        selectedCursorIndexRefNode.resetRefNode();
        selectedCursorSkewIdRefNode.resetRefNode();
        cursorTypeAvailableSetRefNode.resetRefNode();
        visibleCursorCountRefNode.resetRefNode();
        visibleCursorCountRefTOFDNode.resetRefNode();
        // The context releases its own resources here, after the selection ref nodes no longer
        // point into it.
        context.release();
        for (NodeLink<Double> link : nodeLinkMap.values()) {
            link.unlink();
        }
        nodeLinkMap.clear();
        for (IImpactUnitNode node : cursorUnitNodeMap.values()) {
            node.close();
        }
        cursorUnitNodeMap.clear();
        // Unbinding every sibling of each index property removes any binding still in place,
        // including those made by addViewContext and link methods, before the node is closed.
        for (PropertyCursorNode<Double> node : cursorNodeMap.values()) {
            node.getPropertyIndexNode().unbindBidirectionalSiblings();
            node.close();
        }
        cursorNodeMap.clear();
        // Each key is removed from every switched node before its converted node is closed, so no
        // switched node keeps a closed ref.
        for (Map.Entry<CursorKey, ConvertedCursorNode<Double, Double>> entry : convertedCursorNodeMap.entrySet()) {
            CursorKey key = entry.getKey();
            ConvertedCursorNode<Double, Double> convertedNode = entry.getValue();
            selectedCursorNode.removeRefNode(key);
            selectedFirstCursorNode.removeRefNode(key);
            selectedSecondCursorNode.removeRefNode(key);
            selectedThirdCursorNode.removeRefNode(key);
            selectedCursorUnitTypeNode.removeRefNode(key);
            convertedNode.close();
        }
        convertedCursorNodeMap.clear();
        for (ICursorConverterNode<Double> node : cursorConverterNodeMap.values()) {
            node.close();
        }
        cursorConverterNodeMap.clear();
        for (IRONode<Integer> node : raypathInputNodeMap.values()) {
            node.close();
        }
        raypathInputNodeMap.clear();
        for (IRONode<?> node : scanRaypathListNodeMap.values()) {
            node.close();
        }
        scanRaypathListNodeMap.clear();
        for (IRONode<?> node : scanRaypathDirectListNodeMap.values()) {
            node.close();
        }
        scanRaypathDirectListNodeMap.clear();
        for (IRONode<RayPath3D> node : raypathNodeMap.values()) {
            node.close();
        }
        raypathNodeMap.clear();
        for (IRONode<RayPath3D> node : raypathDirectNodeMap.values()) {
            node.close();
        }
        raypathDirectNodeMap.clear();
        // The selection node of every provider is closed first, and then each provider's
        // releaseResources runs.
        for (ICursorGrObjNodeProvider provider : cursorNodeProviderMap.values()) {
            provider.getSelectedNode().close();
        }
        for (ICursorGrObjNodeProvider provider : cursorNodeProviderMap.values()) {
            provider.releaseResources();
        }
        cursorNodeProviderMap.clear();
        for (ITofdCursorGrObjNodeProvider provider : tofdCursorNodeProviderMap.values()) {
            provider.releaseResources();
        }
        tofdCursorNodeProviderMap.clear();
        for (IRaypathCursorGrObjNodeProvider provider : raypathCursorNodeProviderMap.values()) {
            provider.releaseResources();
        }
        raypathCursorNodeProviderMap.clear();
        disableNode.resetRefNode();
        // The offset nodes created by getCursorLinkOffsetNode are closed here after the mechanical
        // bindings that read them were removed above.
        for (IRONode<Double> node : cursorLinkOffsetNodeMap.values()) {
            node.close();
        }
        cursorLinkOffsetNodeMap.clear();
        // Behaviours are released after the cursor nodes they hold have been closed.
        for (CursorBehaviourUtil.ICursorBehaviour behaviour : mapCursorBehaviour.values()) {
            behaviour.release();
        }
        mapCursorBehaviour.clear();
        for (ProjectedRaypathListNode node : mapProjectedRayPath.values()) {
            node.close();
        }
        mapProjectedRayPath.clear();
        viewContextMap.clear();
        startMap.values().forEach(node -> node.close());
        startMap.clear();
        stopMap.values().forEach(node -> node.close());
        stopMap.clear();
        stepMap.values().forEach(node -> node.close());
        stepMap.clear();
        // Clearing the skews makes getInstallSkew return 0 until the next install.
        skews.clear();
    }

    public INode<CursorKey> getSelectedCursorKeyNode() {
        return selectedCursorKeyNode;
    }

    public INode<Integer> getSelectedCursorSalvoIdNode() {
        return selectedCursorSalvoIdRefNode;
    }

    public INode<Integer> getSelectedCursorGateIdNode() {
        return selectedCursorGateIdRefNode;
    }

    public INode<Integer> getSelectedCursorSkewIdNode() {
        return selectedCursorSkewIdRefNode;
    }

    public INode<EnumDimension> getSelectedCursorTypeNode() {
        return selectedCursorTypeRefNode;
    }

    public INode<Integer> getSelectedCursorIndexNode() {
        return selectedCursorIndexRefNode;
    }

    public IRONode<Set<EnumDimension>> getCursorTypeAvailableSetNode() {
        return cursorTypeAvailableSetRefNode;
    }

    public INode<Integer> getVisibleCursorCountNode() {
        return visibleCursorCountRefNode;
    }

    public INode<Integer> getVisibleCursorCountTOFDNode() {
        return visibleCursorCountRefTOFDNode;
    }

    /**
     * Raw cursor nodes hold an index in the converter's domain. The converted nodes returned by
     * getFirstCursorNode and its siblings carry the unit-converted value instead.
     */
    public ICursorNode<Double> getFirstRawCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 0);
        return cursorNodeMap.get(key);
    }

    public ICursorNode<Double> getSecondRawCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 1);
        return cursorNodeMap.get(key);
    }

    public ICursorNode<Double> getThirdRawCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 2);
        return cursorNodeMap.get(key);
    }

    public ConvertedCursorNode<Double, Double> getFirstCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 0);
        return convertedCursorNodeMap.get(key);
    }

    public ConvertedCursorNode<Double, Double> getSecondCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 1);
        return convertedCursorNodeMap.get(key);
    }

    public ConvertedCursorNode<Double, Double> getThirdCursorNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 2);
        return convertedCursorNodeMap.get(key);
    }

    /**
     * The unit type comes from cursor 0 of the key. A key that was never installed gives null
     * rather than an exception.
     */
    public IRONode<EnumUnit> getCursorUnitTypeNode(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, 0);
        if (cursorUnitNodeMap.get(key) != null) {
            return cursorUnitNodeMap.get(key).getUnitTypeNode();
        }
        return null;
    }

    /**
     * This overload uses the first installed skew of the salvo.
     */
    public IRONode<EnumUnit> getCursorUnitTypeNode(int salvoId, int gateId, EnumDimension dimension) {
        return getCursorUnitTypeNode(salvoId, gateId, getInstallSkew(salvoId), dimension);
    }

    public EnumUnit getCursorRawUnitType(EnumDimension dimension) {
        return cursorRawUnitNodeMap.get(dimension);
    }

    public ICursorNode<Double> getSelectedCursorNode() {
        return selectedCursorNode;
    }

    public SwitchedCursorNode<CursorKey, Double> getSelectedFirstCursorNode() {
        return selectedFirstCursorNode;
    }

    public SwitchedCursorNode<CursorKey, Double> getSelectedSecondCursorNode() {
        return selectedSecondCursorNode;
    }

    public SwitchedCursorNode<CursorKey, Double> getSelectedThirdCursorNode() {
        return selectedThirdCursorNode;
    }

    public SwitchedRONode<CursorKey, EnumUnit> getSelectedCursorUnitTypeNode() {
        return selectedCursorUnitTypeNode;
    }

    public ICursorGrObjNodeProvider getFirstCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        return getCursorNodeProvider(salvoId, gateId, skewId, dimension, 0);
    }

    public ICursorGrObjNodeProvider getSecondCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        return getCursorNodeProvider(salvoId, gateId, skewId, dimension, 1);
    }

    public ICursorGrObjNodeProvider getThirdCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension) {
        return getCursorNodeProvider(salvoId, gateId, skewId, dimension, 2);
    }

    /**
     * Returns the cursor node provider of the key, creating and caching it on first request
     */
    private ICursorGrObjNodeProvider getCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension, int index) {
        // The provider is cached per full key, including the cursor index, so each cursor of each
        // dimension gets its own selection, visibility and colour nodes.
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
        ICursorGrObjNodeProvider provider = cursorNodeProviderMap.get(key);
        if (provider == null) {
            // The cursor node is looked up without a check, so the key should have been installed
            // before the provider is requested.
            IAdjustableNode<Double> cursorNode = cursorNodeMap.get(key);
            ANode dimensionNode = NodeFactory.getInstance().createExternalNode(dimension);
            IImpactUnitNode unitNode = cursorUnitNodeMap.get(key);
            // The selection node reports whether this key matches the current selection, and
            // writing true to it selects this key.
            CursorSelectedNode selectedNode = new CursorSelectedNode(selectedCursorKeyNode, key, context.getEditionModeNode());
            // Both EditableNode instances follow the disable node. The constructor stores the
            // first as the selectable node and the second as the editable node.
            EditableNode editableNode = new EditableNode(disableNode);
            EditableNode safeEditableNode = new EditableNode(disableNode);
            ANode colorNode;
            ANode shadowColorNode;
            // Cursor indices 0, 1 and 2 map to the three cursor colours and their shadows. Any
            // other index throws.
            switch (index) {
                case 0:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1);
                    shadowColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1_SHADOW);
                    break;
                case 1:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2);
                    shadowColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2_SHADOW);
                    break;
                case 2:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3);
                    shadowColorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3_SHADOW);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            // The TOFD check decides which visible-count node VisibleNode compares with the cursor
            // index.
            boolean tofdMode = ImpactTools.isTOFDMode(context.getRafaleNode(salvoId).getValue());
            VisibleNode visibleNode = new VisibleNode(index, visibleCursorCountRefNode, visibleCursorCountRefTOFDNode, tofdMode);
            provider = new CursorNodeProvider(cursorNode, dimensionNode, unitNode, selectedNode, editableNode, safeEditableNode, colorNode, shadowColorNode,
                    visibleNode);
            cursorNodeProviderMap.put(key, provider);
        }
        return provider;
    }

    public IRaypathCursorGrObjNodeProvider getFirstRaypathCursorNodeProvider(int salvoId, int gateId, int skewId,
            EnumDimension dimension) {
        return getRaypathCursorNodeProvider(salvoId, gateId, skewId, dimension, 0);
    }

    public IRaypathCursorGrObjNodeProvider getSecondRaypathCursorNodeProvider(int salvoId, int gateId, int skewId,
            EnumDimension dimension) {
        return getRaypathCursorNodeProvider(salvoId, gateId, skewId, dimension, 1);
    }

    public IRaypathCursorGrObjNodeProvider getThirdRaypathCursorNodeProvider(int salvoId, int gateId, int skewId,
            EnumDimension dimension) {
        return getRaypathCursorNodeProvider(salvoId, gateId, skewId, dimension, 2);
    }

    /**
     * Returns the TOFD cursor node provider of the key, creating and caching it on first request.
     * Calibration values come from the TOFD tools when they are set and calibrated, otherwise from the salvo calibration.
     */
    public ITofdCursorGrObjNodeProvider getTofdCursorNodeProvider(int salvoId, int gateId, int skewId, EnumDimension dimension,
            int index) {
        CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
        ITofdCursorGrObjNodeProvider provider = tofdCursorNodeProviderMap.get(key);
        if (provider == null) {
            RafaleNode rafaleNode = context.getRafaleNode(salvoId);
            CalibrationTofdConvNode calibTofdNode = rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
            TrajectoryAxisNode firstAxisNode = context.getMotionNode().getTrajectoryNode().getFirstAxisNode();
            AnalysisTransducerReferenceNode elementNode = context.getAnalysisOffsetNode()
                    .getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
            EnumTypeOndeNode typeOndeNode = rafaleNode.getTransducerEmissionNode().getSabotNode()
                    .getGeometrieSabotNode().getSabotInclineNode().getTypeOndeNode();
            MateriauNode materiauNode = context.getPieceNode().getMateriauNode();
            TofdToolsNode tofdToolsNode = context.getTofdToolsNode(salvoId, gateId);
            // The first axis must be encoded and the calibration must be done. The TOFD tools'
            // calibration flag is used whenever a tools value exists, and the salvo's TOFD
            // calibration flag is used otherwise. The provider exposes this value as its
            // curve-displayed node.
            AComputeNode<Boolean> calibrationValidNode = new AComputeNode<Boolean>(Boolean.class) {
                {
                    addDependency(tofdToolsNode);
                    addDependency(tofdToolsNode.getCalibrationNode().getCalibratedNode());
                    addDependency(calibTofdNode.getCalibratedNode());
                    addDependency(firstAxisNode.getTypeNode());
                }

                @Override
                public Boolean computePropertyValue() {
                    if (tofdToolsNode.getValue() != null) {
                        return firstAxisNode.getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                                && tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue();
                    }
                    return firstAxisNode.getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded
                            && calibTofdNode.getCalibratedNode().getValue().booleanValue();
                }
            };
            DoublePropertyNode orientationNode = elementNode.getOrientationNode();
            // The wave speed follows the shoe's wave type. A null type falls back to the
            // longitudinal speed, like ONDE_L, and ONDE_T uses the transverse speed.
            SwitchedRONode<EnumTypeOnde, Double> celerityNode = new SwitchedRONode<EnumTypeOnde, Double>(Double.class, typeOndeNode) {
                {
                    addRefNode(null, materiauNode.getVitesseOndeLNode());
                    addRefNode(EnumTypeOnde.ONDE_L, materiauNode.getVitesseOndeLNode());
                    addRefNode(EnumTypeOnde.ONDE_T, materiauNode.getVitesseOndeTNode());
                }
            };
            // PCS comes from the tools only when a tools value exists and is calibrated. For
            // example, tools that are present but uncalibrated give the salvo's computed PCS here,
            // while calibrationValidNode reports false.
            AComputeNode<Double> pcsNode = new AComputeNode<Double>(Double.class) {
                {
                    addDependency(tofdToolsNode);
                    addDependency(tofdToolsNode.getCalibrationNode().getPCSNode());
                    addDependency(calibTofdNode.getComputedPCSNode());
                }

                @Override
                public Double computePropertyValue() {
                    if (tofdToolsNode.getValue() != null
                            && tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue()) {
                        return tofdToolsNode.getCalibrationNode().getPCSNode().getValue();
                    }
                    return calibTofdNode.getComputedPCSNode().getValue();
                }
            };
            // TD follows the same source choice as PCS.
            AComputeNode<Double> tdNode = new AComputeNode<Double>(Double.class) {
                {
                    addDependency(tofdToolsNode);
                    addDependency(tofdToolsNode.getCalibrationNode().getTDNode());
                    addDependency(calibTofdNode.getComputedTDNode());
                }

                @Override
                public Double computePropertyValue() {
                    if (tofdToolsNode.getValue() != null
                            && tofdToolsNode.getCalibrationNode().getCalibratedNode().getValue().booleanValue()) {
                        return tofdToolsNode.getCalibrationNode().getTDNode().getValue();
                    }
                    return calibTofdNode.getComputedTDNode().getValue();
                }
            };
            // TOFD providers take only the main colour per cursor index, with no shadow colour.
            // Any other index throws.
            ANode colorNode;
            switch (index) {
                case 0:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1);
                    break;
                case 1:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2);
                    break;
                case 2:
                    colorNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
            provider = new TofdCursorNodeProvider(calibrationValidNode, orientationNode, tdNode, pcsNode, celerityNode, colorNode);
            tofdCursorNodeProviderMap.put(key, provider);
        }
        return provider;
    }
	
	/**
	 * The key is built as (salvo, positionIndex as gate, groupIndex as skew), which is the order
	 * install uses. Only the Shot and Scan dimensions are supported.
	 */
	private IRaypathCursorGrObjNodeProvider getRaypathCursorNodeProvider(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, int cursorIndex) {
		
		CursorKey key = new CursorKey(salvoId, positionIndex, groupIndex, dimension, cursorIndex);
		IRaypathCursorGrObjNodeProvider result = raypathCursorNodeProviderMap.get(key);
		
		if (result == null) {
			ListPropertyNode<Transducer> listTransducerNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
			
			PieceParametriqueNode pieceNode = context.getPieceNode();
			CodeurNode codeurNode = context.getCodeurNode();
			MotionNode motionNode = context.getMotionNode();
			AnalysisOffsetNode analysisOffsetNode = context.getAnalysisOffsetNode();
			
			EnumInspectionFaceNode inspectionFaceNode = context.getPositionningNode(salvoId).getEnumInspectionFaceNode();
			RafaleNode rafaleNode = context.getRafaleNode(salvoId);
			
			BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
			// The index node comes from the cursor node of the same key, so the key must already
			// be installed.
			INode<Integer> indexNode = cursorNodeMap.get(key).getIndexNode();
			
			IListRONode<RayPath3D> localRaypathNode;
			IListRONode<RayPath3D> localDirectRaypathNode;
			
			IListRONode<Double> localStartNode;
			IListRONode<Double> localEndNode;
			
			// For Shot, the provider uses the context's shot raypath lists and per-shot time lists
			// directly.
			if (dimension == EnumDimension.Shot) {
				
				localRaypathNode = context.getShotRaypathListNode(salvoId, positionIndex, false, linearizeNode);
				localDirectRaypathNode = context.getShotRaypathListNode(salvoId, positionIndex, true, linearizeNode);
				
				localStartNode = context.createShotStartTimeListNode(salvoId, positionIndex, true, linearizeNode);
				localEndNode = context.createShotEndTimeListNode(salvoId, positionIndex, true, linearizeNode);
				
			} else if (dimension == EnumDimension.Scan) {
				
				// For Scan, the raypath and increment index of the same cursor index drive the
				// list of that shot raypath, moved to each scan position.
				IRONode<RayPath3D> shotRaypathNode = raypathNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Shot, cursorIndex));
				IRONode<RayPath3D> directRaypathNode = raypathDirectNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Shot, cursorIndex));
				INode<Integer> index0Node = cursorNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Increment, cursorIndex)).getIndexNode();
				
				// Review modes use the analysis offset trajectory and references, and other modes
				// use the acquisition motion references.
				if (modelModeNode.getValue().isRelecture()) {
					
					MotionTrajectoryNode trajectoryNode = analysisOffsetNode.getTrajectoryNode();
					AnalysisTransducerReferenceNode transducerReferenceNode = analysisOffsetNode.getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
					// The scan lists are cached per (salvo, positionIndex). The first request
					// builds them from its own cursor index's shot raypath, and later cursor
					// indices reuse the same lists.
					MapKey2<Integer, Integer> mapKey = new MapKey2<>(salvoId, positionIndex);
					localRaypathNode = scanRaypathListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							analysisOffsetNode.getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							shotRaypathNode, listTransducerNode));
					localDirectRaypathNode = scanRaypathDirectListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							analysisOffsetNode.getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							directRaypathNode, listTransducerNode));
				} else {
					
					MotionTrajectoryNode trajectoryNode = motionNode.getTrajectoryNode();				
					AcquisitionTransducerReferenceNode transducerReferenceNode = motionNode.getReferencesNode().getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
					MapKey2<Integer, Integer> mapKey = new MapKey2<>(salvoId, positionIndex);
					localRaypathNode = scanRaypathListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							motionNode.getReferencesNode().getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							shotRaypathNode, listTransducerNode));
					localDirectRaypathNode = scanRaypathDirectListNodeMap.computeIfAbsent(mapKey, k -> computeScanRaypathListNode(pieceNode,
							codeurNode,
							motionNode.getReferencesNode().getSpecimenReferenceNode(),
							trajectoryNode,
							motionNode.getReferencesNode().getGroupReferenceNode(),
							rafaleNode,
							transducerReferenceNode,
							inspectionFaceNode,
							index0Node,
							directRaypathNode, listTransducerNode));
				}
				// The time window of the selected shot is repeated once per scan position, so the
				// start and end lists match the scan raypath list in length.
				INode<Integer> shotIndexNode = cursorNodeMap.get(new CursorKey(salvoId, positionIndex, groupIndex, EnumDimension.Shot, cursorIndex)).getIndexNode();
				IListRONode<Double> shotStartNode = context.createShotStartTimeListNode(salvoId, positionIndex, true, linearizeNode);
				ListElementRONode<Double> shotStartElementNode = new ListElementRONode<Double>(Double.class, shotStartNode, shotIndexNode) {

					{
						this.addToInternal(shotStartNode);
					}
				};
				
				// The copy count follows the size node of the scan raypath list, so the window
				// list grows or shrinks with the number of positions.
				localStartNode = new NCopyListRONode<Double>(shotStartElementNode, localRaypathNode.getSizeNode()) {

					{
						this.addToInternal(shotStartElementNode);
					}
				};
				
				IListRONode<Double> shotEndNode = context.createShotEndTimeListNode(salvoId, positionIndex, true, linearizeNode);
				ListElementRONode<Double> shotEndElementNode = new ListElementRONode<Double>(Double.class, shotEndNode, shotIndexNode) {

					{
						this.addToInternal(shotEndNode);
					}
				};
				
				localEndNode = new NCopyListRONode<Double>(shotEndElementNode, localRaypathNode.getSizeNode()) {

					{
						this.addToInternal(shotEndElementNode);
					}
				};
			} else {
				throw new UnsupportedOperationException();
			}
			
			ANode localSymbolNode;
			ANode localShadowSymbolNode;
			
			// The colour choice matches getCursorNodeProvider: three indices, each with a main and
			// a shadow colour, and any other index throws.
			switch (cursorIndex) {
			case 0:
				localSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1);
				localShadowSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_1_SHADOW);
				break;
			case 1:
				localSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2);
				localShadowSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_2_SHADOW);
				break;
			case 2:
				localSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3);
				localShadowSymbolNode = NodeFactory.getInstance().createExternalNode(UiColorFactory.General.View.CURSOR_3_SHADOW);
				break;
			default:
				throw new UnsupportedOperationException();
			}
			
			final boolean tofdMode = ImpactTools.isTOFDMode(context.getRafaleNode(salvoId).getValue());
			VisibleNode localVisibleNode = new VisibleNode(cursorIndex, visibleCursorCountRefNode, visibleCursorCountRefTOFDNode, tofdMode);
			EnumUnitNode targetDistanceUnitNode = context.getPreferencesNode().getDistanceUnitNode();
			// The raw raypath input node is passed so the provider's true-depth unit node uses the
			// same input as install's depth unit node.
			IRONode<Integer> rawInputNode = context.getRaypathInputNode(salvoId, positionIndex);
			
			result = new RaypathCursorNodeProvider(
					localRaypathNode,
					localDirectRaypathNode,
					indexNode,
					localStartNode,
					localEndNode,
					localSymbolNode,
					localShadowSymbolNode,
					localVisibleNode,
					pieceNode,
					targetDistanceUnitNode,
					rawInputNode);
			
			raypathCursorNodeProviderMap.put(key, result);
		}
		return result;
	}

	/**
	 * This builds the raypath list along the scan axis in two computed stages. The first stage
	 * computes one transducer frame per scan position. The second copies the given raypath into
	 * each frame.
	 */
	private static IListRONode<RayPath3D> computeScanRaypathListNode(PieceParametriqueNode pieceNode,
			CodeurNode codeurNode,
			SpecimenReferenceNode specimenReferenceNode,
			MotionTrajectoryNode trajectoryNode,
			GroupReferenceNode groupReferenceNode,
			RafaleNode rafaleNode,
			ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode,
			EnumInspectionFaceNode inspectionFaceNode,
			IRONode<Integer> indexNode,
			IRONode<RayPath3D> localRaypathNode,
			ListPropertyNode<Transducer> listTransducerNode) {

		// The accessor is added as an internal of the first stage below, so its position list
		// drives the number of frames.
		ScanningPositionAccessorNode scanningPositionAccessorNode = new ScanningPositionAccessorNode(trajectoryNode);
		
		// one transducer reference frame per scan position
		AComputeListNode<Repere3D> transducerReferenceListNode = new AComputeListNode<Repere3D>() {

			{
				// Every model input of the frame computation is a dependency, so a change to the
				// piece, encoder, references, axis bounds, offsets, inspection face or transducer
				// list rebuilds the whole list.
				this.addDependency(pieceNode);
				this.addDependency(codeurNode);
				this.addDependency(specimenReferenceNode);
				this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getStartNode());
				this.addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getEndNode());
				this.addDependency(groupReferenceNode.getIndexOffsetNode());
				this.addDependency(groupReferenceNode.getScanOffsetNode());
				this.addDependency(transducerReferenceNode.getIndexOffsetNode());
				this.addDependency(transducerReferenceNode.getScanOffsetNode());
				this.addDependency(inspectionFaceNode);
				this.addDependency(rafaleNode.getTransducerEmissionNode());
				this.addDependency(this.addToInternal(scanningPositionAccessorNode));
				this.addDependency(listTransducerNode.getSizeNode());
			}

			@Override
			public ObservableListCore<Repere3D> computePropertyValue() {
				ObservableListCore<Repere3D> result = new ObservableListCore<>();

				PieceParametrique piece = pieceNode.getValue();
				Codeur codeur = codeurNode.getValue();
				SpecimenReference specimenReference = specimenReferenceNode.getValue();
				GroupReference groupReference = groupReferenceNode.getValue();
				MotionTrajectory motionTrajectory = trajectoryNode.getValue();
				EnumInspectionFace inspectionFace = inspectionFaceNode.getValue();
				TransducerReference transducerReference = transducerReferenceNode.getValue();
				List<Transducer> listTransducer = listTransducerNode.getValue();

				IAxisPositionAccessor positionAccessor = (IAxisPositionAccessor) ((IRONode<?>) scanningPositionAccessorNode).getValue();
				for (int i : MathUtil.count(positionAccessor.getPositionCount())) {

					double position = positionAccessor.getPosition(i);

					TrajectoryAxis axis = motionTrajectory.getFirstAxis();
					// For an encoded first axis, the position is taken relative to the axis start
					// plus the combined scan offset. For example, position 150, start 100 and
					// offset 10 give 40. Other axis types keep the raw position.
					if (axis instanceof TrajectoryEncodedAxis) {
						double firstAxisStart = ((TrajectoryEncodedAxis) axis).getStart();
						double scanOffset = ImpactReferenceTools.computeOffset(listTransducer, groupReference.getScanOffset(), transducerReference.getScanOffset());

						position = position - (firstAxisStart + scanOffset);
					}

					// Each frame is computed at the adjusted position, with the two remaining
					// coordinates passed as 0.
					Repere3D referencePosition = ImpactReferenceTools.computeTransducerOriginReference(piece, codeur,
							specimenReference, groupReference, motionTrajectory,
							transducerReference, listTransducer, inspectionFace,
							position, 0,
							0);
					result.add(referencePosition);
				}

				return result;
			}
		};

		// The second stage recomputes when the frames or the source raypath change.
		return new AComputeListNode<RayPath3D>() {

			{
				this.addDependency(this.addToInternal(transducerReferenceListNode));
				this.addDependency(localRaypathNode);
			}

			@Override
			public ObservableListCore<RayPath3D> computePropertyValue() {
				ObservableListCore<RayPath3D> result = new ObservableListCore<>();

				RayPath3D localRayPath = localRaypathNode.getValue();

				for (Repere3D positionReference : ((List<Repere3D>) transducerReferenceListNode.getValue())) {

					// The points and times are cloned, so transforming the copy leaves the source
					// raypath untouched. Each frame yields a new RayPath3D that keeps the original
					// time values.
					double[] oldPath = localRayPath.trajectoires.clone();
					double[] times = localRayPath.tps.clone();

					// The frame's transformation is applied to the cloned point array.
					Transformation3D transformation3D = Transformation3D.repere(positionReference);
					transformation3D.applyOnPoints(oldPath, 0, 3, 3);

					result.add(new RayPath3D(oldPath, times));
				}

				return result;
			}
		};
	}

	/**
	 * The offset node is cached per key and always uses the analysis transducer reference. The
	 * second trajectory axis serves Increment and the first serves Scan, and any other dimension
	 * throws.
	 */
	private IRONode<Double> getCursorLinkOffsetNode(CursorKey key) {
		
		IRONode<Double> cursorLinkOffsetNode = cursorLinkOffsetNodeMap.get(key);
		if (cursorLinkOffsetNode == null) {
			AnalysisTransducerReferenceNode transducerRefNode = getContext().getAnalysisOffsetNode().getMapTransducerReferenceNode().getElementNode(getContext().getRafaleNode(key.getSalvoId()).getTransducerEmissionNode());
			switch (key.cursorType) {
			case Increment:
				TrajectoryAxisNode secondAxisNode = getContext().getMotionNode().getTrajectoryNode().getSecondAxisNode();
				cursorLinkOffsetNode = new ScanningTransducerOffsetNode(secondAxisNode, transducerRefNode);
				break;
			case Scan:
				TrajectoryAxisNode firstAxisNode = getContext().getMotionNode().getTrajectoryNode().getFirstAxisNode();
				cursorLinkOffsetNode  = new ScanningTransducerOffsetNode(firstAxisNode, transducerRefNode);
				break;
			default:
				throw new UnsupportedOperationException();
			}
			
			cursorLinkOffsetNodeMap.put(key, cursorLinkOffsetNode);
		}
		
		return cursorLinkOffsetNode;
	}

	/**
	 * This link makes timeNode drive cursor 0 of the key. Linking a key that already has a link
	 * throws UnsupportedOperationException until unlinkFirstCursor removes it.
	 */
	public void linkFirstCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, IRONode<Double> timeNode) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 0);
		if (nodeLinkMap.containsKey(cursorKey)) {
			throw new UnsupportedOperationException();
		}
		
		PropertyCursorNode<Double> cursorNode = cursorNodeMap.get(cursorKey);
		
		NodeLink<Double> nodeLink = NodeLink.link(timeNode, cursorNode);
		nodeLinkMap.put(cursorKey, nodeLink);
	}
	
	/**
	 * Unlinking a key with no link does nothing.
	 */
	public void unlinkFirstCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 0);
		
		NodeLink<Double> nodeLink = nodeLinkMap.get(cursorKey);
		if (nodeLink != null) {
			nodeLink.unlink();
			nodeLinkMap.remove(cursorKey);
		}
	}
	
	/**
	 * The behaviour matches linkFirstCursor, for cursor index 1.
	 */
	public void linkSecondCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, IRONode<Double> timeNode) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 1);
		if (nodeLinkMap.containsKey(cursorKey)) {
			throw new UnsupportedOperationException();
		}
		
		PropertyCursorNode<Double> cursorNode = cursorNodeMap.get(cursorKey);
		
		NodeLink<Double> nodeLink = NodeLink.link(timeNode, cursorNode);
		nodeLinkMap.put(cursorKey, nodeLink);
	}
	
	public void unlinkSecondCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 1);
		
		NodeLink<Double> nodeLink = nodeLinkMap.get(cursorKey);
		if(nodeLink != null) {
			nodeLink.unlink();
			nodeLinkMap.remove(cursorKey);
		}
		
	}
	
	/**
	 * The behaviour matches linkFirstCursor, for cursor index 2.
	 */
	public void linkThirdCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension, IRONode<Double> timeNode) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 2);
		if (nodeLinkMap.containsKey(cursorKey)) {
			throw new UnsupportedOperationException();
		}
		
		PropertyCursorNode<Double> cursorNode = cursorNodeMap.get(cursorKey);
		
		NodeLink<Double> nodeLink = NodeLink.link(timeNode, cursorNode);
		nodeLinkMap.put(cursorKey, nodeLink);
	}
	
	public void unlinkThirdCursor(int salvoId, int positionIndex, int groupIndex, EnumDimension dimension) {
		
		CursorKey cursorKey = new CursorKey(salvoId, positionIndex, groupIndex, dimension, 2);
		
		NodeLink<Double> nodeLink = nodeLinkMap.get(cursorKey);
		if (nodeLink != null) {
			nodeLink.unlink();
			nodeLinkMap.remove(cursorKey);
		}
	}
	
	/**
	 * This dispatches on the requested link type. Each target method checks the current type
	 * itself, so asking again for the active type changes nothing.
	 */
	public void linkMecanicalCursors(EnumMecaLinkType meca) {
		switch (meca) {
		case NONE:
			unlinkMecanicalCursors();
			break;
		case WITH_OFFSET:
			linkMecanicalCursorsWithOffset();
			break;
		case WITHOUT_OFFSET:
			linkMecanicalCursorsWithoutOffset();
			break;
		default:
			throw new UnsupportedOperationException();
		}
	}

    /**
     * This source describes one gate in review mode for the synchronisation conversion. It carries
     * the view-context map used to reach the IBST sources and the increment, scan and shot index
     * nodes.
     */
    public static class SourceContextRel extends ASource
    {

        public Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
        public IRONode<Integer> incrementNode;
        public IRONode<Integer> balayageNode;
        public IRONode<Integer> shotNode;

        public SourceContextRel(IRONode<Boolean> contextNode,
                            IRONode<EnumTypeSynchronisation> synchroNode,
                            Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap,
                            IRONode<Integer> incrementNode,
                            IRONode<Integer> balayageNode,
                            IRONode<Integer> shotNode)
        {
            // The constructor parameter named contextNode is stored as ASource's linearize node,
            // and AlgoSourceContextRel reads it through that name.
            super(synchroNode, contextNode);
            this.viewContextMap = viewContextMap;
            this.incrementNode = incrementNode;
            this.balayageNode = balayageNode;
            this.shotNode = shotNode;
        }

    }

    /**
     * This source describes one gate in acquisition mode. It carries the gate data accessor, the
     * sampling period and the shot index node that AlgoSourceContextAcq reads.
     */
    public static class SourceContextAcq extends ASource
    {

        public GateDataAccessor gateDataAccessor;
        public double sampling;
        public IRONode<Integer> shotNode;

        public SourceContextAcq(IRONode<Boolean> contextNode,
                            IRONode<EnumTypeSynchronisation> synchroNode,
                            GateDataAccessor gateDataAccessor,
                            double sampling,
                            IRONode<Integer> shotNode)
        {
            super(synchroNode, contextNode);
            this.gateDataAccessor = gateDataAccessor;
            this.sampling = sampling;
            this.shotNode = shotNode;
        }

    }

    public void linkMecanicalCursorsWithoutOffset()
    {
        // The cases fall through on purpose. An active WITH_OFFSET link is removed and execution
        // continues into NONE, which binds, while WITHOUT_OFFSET does nothing.
        switch (this.mecanicalCursorLinkType)
        {
            case WITH_OFFSET:
                this.unlinkMecanicalCursors();
            case NONE:
                Set<Integer> salvoIds = this.context.getSalvoIdSet();
                // An empty salvo set returns before the type is updated, so the stored link type
                // stays unchanged.
                if (salvoIds.isEmpty())
                {
                    return;
                }
                for (int salvoId : salvoIds)
                {
                    Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
                    if (gateIds.isEmpty())
                    {
                        continue;
                    }
                    // Only the first gate of each salvo, at its installed skew, is bound to the
                    // shared reference values. linkGateCursors carries the binding on to the other
                    // gates.
                    int gateId = gateIds.iterator().next();
                    for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
                    {
                        for (int i : MathUtil.count(3))
                        {
                            CursorKey ck = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(ck);
                            MapKey2<EnumDimension, Integer> mk = new MapKey2<>(dim, i);
                            IPropertyValueNode<Double> refNode = this.cursorRefNodeMap.get(mk);
                            // A pair with either side missing is skipped, so salvos or indices
                            // without those cursors are simply left unbound.
                            if (cursorNode == null || refNode == null)
                            {
                                continue;
                            }
                            cursorNode.getPropertyIndexNode().bindBidirectional(refNode, new IBidirectionalDataConverter<Double, Integer>()
                            {

                                @Override
                                public Integer getConvertedValue(Double value)
                                {
                                    Integer index;
                                    if (value != null)
                                    {
                                        double min = cursorNode.getMinValueNode().getValue();
                                        double max = cursorNode.getMaxValueNode().getValue();
                                        double clampedValue;
                                        // The value is clamped to the range whichever way round
                                        // min and max are, so a reversed axis still clamps
                                        // correctly. For example, with min 0 and max 100, a value
                                        // of 130 becomes 100.
                                        if (min <= max)
                                        {
                                            clampedValue = MathUtil.clamp(value, min, max);
                                        } else
                                        {
                                            clampedValue = MathUtil.clamp(value, max, min);
                                        }
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        // Without an index converter, the clamped value itself is
                                        // used as the index. The cast truncates toward zero, so
                                        // 12.7 gives index 12.
                                        index = (int) ((conv != null) ? conv.convertReverse(clampedValue) : clampedValue);
                                    } else
                                    {
                                        index = null;
                                    }
                                    return index;
                                }

                                @Override
                                public Double getRawValue(Integer value)
                                {
                                    Double rawValue;
                                    if (value != null)
                                    {
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        rawValue = ((conv != null) ? conv.convertForward(value) : Double.valueOf(value.doubleValue()));
                                    } else
                                    {
                                        rawValue = null;
                                    }
                                    return rawValue;
                                }

                            });
                        }
                    }
                }
                // The type is recorded only after a full pass over a non-empty salvo set.
                this.mecanicalCursorLinkType = EnumMecaLinkType.WITHOUT_OFFSET;
            case WITHOUT_OFFSET:
        }
    }

    public void linkMecanicalCursorsWithOffset()
    {
        // The fallthrough follows the same pattern as the method above: an active WITHOUT_OFFSET
        // link is removed before binding with the offset.
        switch (this.mecanicalCursorLinkType)
        {
            case WITHOUT_OFFSET:
                this.unlinkMecanicalCursors();
            case NONE:
                Set<Integer> salvoIds = this.context.getSalvoIdSet();
                if (salvoIds.isEmpty())
                {
                    return;
                }
                for (int salvoId : salvoIds)
                {
                    Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
                    if (gateIds.isEmpty())
                    {
                        continue;
                    }
                    int gateId = gateIds.iterator().next();
                    for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
                    {
                        for (int i : MathUtil.count(3))
                        {
                            CursorKey ck = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(ck);
                            // The offset node is fetched, and cached, before the null check, so it
                            // is created even for a key whose cursor node is missing.
                            IRONode<Double> cursorOffsetNode = this.getCursorLinkOffsetNode(ck);
                            MapKey2<EnumDimension, Integer> mk = new MapKey2<>(dim, i);
                            IPropertyValueNode<Double> refNode = this.cursorRefNodeMap.get(mk);
                            if (cursorNode == null || refNode == null)
                            {
                                continue;
                            }
                            cursorNode.getPropertyIndexNode().bindBidirectional(refNode, new IBidirectionalDataConverter<Double, Integer>()
                            {

                                @Override
                                public Integer getConvertedValue(Double value)
                                {
                                    Integer index;
                                    if (value != null)
                                    {
                                        Double offset = cursorOffsetNode.getValue();
                                        // The cursor value is the shared reference plus the
                                        // transducer offset, and a null offset counts as zero. For
                                        // example, a reference of 20 with offset 5 gives 25, which
                                        // is then clamped and turned into an index.
                                        double offsetVal = (offset != null) ? (value + offset) : value;
                                        double min = cursorNode.getMinValueNode().getValue();
                                        double max = cursorNode.getMaxValueNode().getValue();
                                        double clampedValue;
                                        if (min <= max)
                                        {
                                            clampedValue = MathUtil.clamp(offsetVal, min, max);
                                        } else
                                        {
                                            clampedValue = MathUtil.clamp(offsetVal, max, min);
                                        }
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        index = (int) ((conv != null) ? conv.convertReverse(clampedValue) : clampedValue);
                                    } else
                                    {
                                        index = null;
                                    }
                                    return index;
                                }

                                @Override
                                public Double getRawValue(Integer value)
                                {
                                    Double rawValue;
                                    if (value != null)
                                    {
                                        Converter<Integer, Double> conv = cursorNode.getIndexConverterNode().getValue();
                                        double valueDbl = ((conv != null) ? conv.convertForward(value) : value.doubleValue());
                                        Double offset = cursorOffsetNode.getValue();
                                        // The reverse direction subtracts the offset again. Index
                                        // value 25 with offset 5 writes 20 back to the shared
                                        // reference.
                                        rawValue = (offset != null) ? (valueDbl - offset) : valueDbl;
                                    } else
                                    {
                                        rawValue = null;
                                    }
                                    return rawValue;
                                }

                            });
                        }
                    }
                }
                this.mecanicalCursorLinkType = EnumMecaLinkType.WITH_OFFSET;
            case WITH_OFFSET:

        }
    }

    public void unlinkMecanicalCursors()
    {
        // When nothing is linked, the method returns at once. An empty salvo set also returns
        // early and leaves the stored type as it is.
        if (this.mecanicalCursorLinkType == EnumMecaLinkType.NONE)
        {
            return;
        }
        Set<Integer> salvoIds = this.context.getSalvoIdSet();
        if (salvoIds.isEmpty())
        {
            return;
        }
        for (int salvoId : salvoIds)
        {
            Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
            if (gateIds.isEmpty())
            {
                continue;
            }
            int gateId = gateIds.iterator().next();
            for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
            {
                for (int i : MathUtil.count(3))
                {
                    CursorKey ck = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                    PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(ck);
                    MapKey2<EnumDimension, Integer> mk = new MapKey2<>(dim, i);
                    IPropertyValueNode<Double> refNode = this.cursorRefNodeMap.get(mk);
                    if (cursorNode == null || refNode == null)
                    {
                        continue;
                    }
                    // Unbinding uses the same key selection as the link methods: first gate,
                    // installed skew, Increment and Scan, three indices.
                    cursorNode.getPropertyIndexNode().unbindBidirectional(refNode);
                }
            }
        }
        this.mecanicalCursorLinkType = EnumMecaLinkType.NONE;
    }

    public void linkGateCursors()
    {
        // The flag is set at the end of a pass, so a second call before unlinkGateCursors does
        // nothing.
        if (this.gateCursorLinked)
        {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet())
        {
            Set<Integer> gateIds = this.context.getGateIdSet(salvoId);
            if (gateIds.isEmpty())
            {
                continue;
            }

            // ATFM salvos use fixed gate ids, named as the constants below, instead of the
            // first-gate pairing used for other salvos.
            if (ImpactTools.isBalayageATFM(this.getContext().getRafaleNode(salvoId).getValue()))
            {
                int BALAYAGE_ID = 29;
                int PROFILE_ID = 30;
                int TOP_ID = 0;
                for (int i : MathUtil.count(3))
                {
                    // gate 29 <-> gate 30
                    CursorKey balayageKey = new CursorKey(salvoId, BALAYAGE_ID, this.getInstallSkew(salvoId), EnumDimension.Shot, i);
                    PropertyCursorNode<Double> balayageCursorNode = this.cursorNodeMap.get(balayageKey);
                    CursorKey profileKey = new CursorKey(salvoId, PROFILE_ID, this.getInstallSkew(salvoId), EnumDimension.Shot, i);
                    PropertyCursorNode<Double> profileCursorNode = this.cursorNodeMap.get(profileKey);
                    if (balayageCursorNode != null && profileCursorNode != null)
                    {
                        // The zone parameters are read once when the link is made. The converter
                        // keeps these values and does not see later changes to the ATFM node.
                        ATFMNode atfmNode = this.getContext().getRafaleNode(salvoId).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
                        final int zoneInspectCountOfPixelX = atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelXNode().getValue().intValue();
                        final double zoneInspectWidth = atfmNode.getZoneInspectionWidthNode().getValue().doubleValue();
                        final double zoneInspectXOffset = atfmNode.getZoneInspectionXOffsetNode().getValue().doubleValue();
                        final int countOfPixelX = atfmNode.getZoneProfileFtpInfoNode().getCountOfPixelXNode().getValue().intValue();
                        final double width = atfmNode.getZoneProfileWidthNode().getValue().doubleValue();
                        final double xOffset = atfmNode.getZoneProfileXOffsetNode().getValue().doubleValue();
                        // Maps a column index between the profile zone and the inspection zone
                        IBidirectionalDataConverter<Integer, Integer> dataConverter = new IBidirectionalDataConverter<Integer, Integer>()
                        {

                            @Override
                            public Integer getConvertedValue(Integer value)
                            {
                                // The profile-zone index is normalised to [-0.5, 0.5], scaled to a
                                // physical x in the profile zone, made relative to the inspection
                                // zone and scaled back to a column there. For example, 101 profile
                                // columns of width 50 at offset 10 and 201 inspection columns of
                                // width 100 at offset 0 map index 50 to (0.5 − 0.5) × 50 + 10 =
                                // 10, and then (10 / 100 + 0.5) × 200 = 120.
                                int newIndex = (int) (((((double) value / (countOfPixelX - 1) - 0.5) * width + xOffset - zoneInspectXOffset) / zoneInspectWidth + 0.5) * (zoneInspectCountOfPixelX - 1));
                                return newIndex;
                            }

                            @Override
                            public Integer getRawValue(Integer value)
                            {
                                // This is the inverse mapping, from an inspection-zone column back
                                // to a profile-zone column. The cast truncates toward zero, so a
                                // round trip can move one column.
                                int newIndex = (int) (((((double) value / (zoneInspectCountOfPixelX - 1) - 0.5) * zoneInspectWidth + zoneInspectXOffset - xOffset) / width + 0.5) * (countOfPixelX - 1));
                                return newIndex;
                            }

                        };
                        balayageCursorNode.getPropertyIndexNode().bindBidirectional(profileCursorNode.getPropertyIndexNode(), dataConverter);
                    }

                    // gate 0 <-> gate 29
                    CursorKey topKey = new CursorKey(salvoId, TOP_ID, this.getInstallSkew(salvoId), EnumDimension.Shot, i);
                    PropertyCursorNode<Double> topCursorNode = this.cursorNodeMap.get(topKey);
                    if (balayageCursorNode != null && topCursorNode != null)
                    {
                        // The shot index of gate TOP_ID is bound one-to-one to the BALAYAGE_ID
                        // gate, with no column conversion.
                        balayageCursorNode.getPropertyIndexNode().bindBidirectional(topCursorNode.getPropertyIndexNode());
                    }
                }

                // Increment and Scan cursors of the same three gates are bound one-to-one, because
                // the mechanical position is shared.
                for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan))
                {
                    for (int i : MathUtil.count(3))
                    {
                        // gate 29 <-> gate 30
                        CursorKey balayageKey = new CursorKey(salvoId, BALAYAGE_ID, this.getInstallSkew(salvoId), dim, i);
                        PropertyCursorNode<Double> balayageCursorNode = this.cursorNodeMap.get(balayageKey);
                        CursorKey profileKey = new CursorKey(salvoId, PROFILE_ID, this.getInstallSkew(salvoId), dim, i);
                        PropertyCursorNode<Double> profileCursorNode = this.cursorNodeMap.get(profileKey);
                        if (balayageCursorNode != null && profileCursorNode != null)
                        {
                            balayageCursorNode.getPropertyIndexNode().bindBidirectional(profileCursorNode.getPropertyIndexNode());
                        }
                        // gate 0 <-> gate 29
                        CursorKey topKey = new CursorKey(salvoId, TOP_ID, this.getInstallSkew(salvoId), dim, i);
                        PropertyCursorNode<Double> topCursorNode = this.cursorNodeMap.get(topKey);
                        if (balayageCursorNode != null && topCursorNode != null)
                        {
                            balayageCursorNode.getPropertyIndexNode().bindBidirectional(topCursorNode.getPropertyIndexNode());
                        }
                    }
                }
                
            }

            else
            {
                Iterator<Integer> gateIdsIt = gateIds.iterator();
                // The first gate in the set's iteration order is the reference, and every other
                // gate of the salvo is bound to it.
                final int duplicatedGateId = gateIdsIt.next();
                while (gateIdsIt.hasNext())
                {
                    int gateId = gateIdsIt.next();
                    // These dimensions mean the same thing in every gate, so their indices are
                    // bound one-to-one.
                    for (EnumDimension dim : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan, EnumDimension.Shot, EnumDimension.ShotAngle, EnumDimension.Amplitude))
                    {
                        for (int i : MathUtil.count(3))
                        {
                            CursorKey fromKey = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> fromCursorNode = this.cursorNodeMap.get(fromKey);
                            CursorKey toKey = new CursorKey(salvoId, duplicatedGateId, this.getInstallSkew(salvoId), dim, i);
                            PropertyCursorNode<Double> toCursorNode = this.cursorNodeMap.get(toKey);
                            if (fromCursorNode != null && toCursorNode != null)
                            {
                                fromCursorNode.getPropertyIndexNode().bindBidirectional(toCursorNode.getPropertyIndexNode());
                            }
                        }
                    }
                    for (int i : MathUtil.count(3))
                    {
                        final CursorKey fromKey = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.Soundpath, i);
                        final PropertyCursorNode<Double> fromCursorNode = this.cursorNodeMap.get(fromKey);
                        final CursorKey toKey = new CursorKey(salvoId, duplicatedGateId, this.getInstallSkew(salvoId), EnumDimension.Soundpath, i);
                        final PropertyCursorNode<Double> toCursorNode = this.cursorNodeMap.get(toKey);
                        if (fromCursorNode != null && toCursorNode != null)
                        {
                            // The reference gate's time lists are passed as the "from" lists and
                            // the linked gate's as the "to" lists, because each gate's index maps
                            // to a time through its own window.
                            final MapKey2<Integer, Integer> fromMk = new MapKey2<>(salvoId, duplicatedGateId);
                            final MapKey2<Integer, Integer> toMk = new MapKey2<>(salvoId, gateId);
                            IBidirectionalDataConverter<Integer, Integer> dataConverter = buildDataConverter(salvoId, gateId, duplicatedGateId, this.getInstallSkew(salvoId), this.cursorNodeMap, this.viewContextMap, i, this.startMap.get(fromMk), this.stopMap.get(fromMk), this.stepMap.get(fromMk), this.startMap.get(toMk), this.stopMap.get(toMk), this.stepMap.get(toMk));
                            fromCursorNode.getPropertyIndexNode().bindBidirectional(toCursorNode.getPropertyIndexNode(), dataConverter);
                        }
                    }
                }
            }

        }
        this.gateCursorLinked = true;
    }

    /**
     * This builds a soundpath index converter between two gates. An index is turned into a time
     * through one gate's window, shifted between the gates' synchronisation modes, and turned back
     * into an index through the other gate's window. The global model mode read at this call
     * decides the shift, and modes that are neither review nor acquisition map an index to itself.
     */
    public static IBidirectionalDataConverter<Integer, Integer> buildDataConverter(final int salvoId,
                                                                                   final int fromGateId,
                                                                                   final int toGateId,
                                                                                   final int installSkew,
                                                                                   final Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap,
                                                                                   final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap,
                                                                                   final int curIndex,
                                                                                   final IListRONode<Double> startFromNode,
                                                                                   final IListRONode<Double> stopFromNode,
                                                                                   final IRONode<Double> step1,
                                                                                   final IListRONode<Double> startToNode,
                                                                                   final IListRONode<Double> stopToNode,
                                                                                   final IRONode<Double> step2)
    {

        // The "from" index nodes are read from toGateId and the "to" nodes from fromGateId,
        // matching the time lists the caller passes for each side.
        final INode<Integer> fromIndexNode = getIndexNode(salvoId, toGateId, installSkew, EnumDimension.Increment, curIndex, cursorNodeMap);
        final INode<Integer> fromGateNode = getIndexNode(salvoId, toGateId, installSkew, EnumDimension.Scan, curIndex, cursorNodeMap);
        final INode<Integer> fromDepthNode = getIndexNode(salvoId, toGateId, installSkew, EnumDimension.Shot, curIndex, cursorNodeMap);

        final INode<Integer> toIndexNode = getIndexNode(salvoId, fromGateId, installSkew, EnumDimension.Increment, curIndex, cursorNodeMap);
        final INode<Integer> toGateNode = getIndexNode(salvoId, fromGateId, installSkew, EnumDimension.Scan, curIndex, cursorNodeMap);
        final INode<Integer> toDepthNode = getIndexNode(salvoId, fromGateId, installSkew, EnumDimension.Shot, curIndex, cursorNodeMap);

        // Each converter picks its shot's time window with that gate's Shot cursor index and
        // converts with the gate's sampling period node.
        final ICursorConverterNode<Double> depthCursorConverterNodeRef = buildCursorConverterNode(startFromNode, stopFromNode, step1, fromDepthNode);
        final ICursorConverterNode<Double> depthCursorConverterNode = buildCursorConverterNode(startToNode, stopToNode, step2, toDepthNode);

        IBidirectionalDataConverter<Integer, Integer> dataConverter;
        final ModelMode modelMode = DefaultContext.getGlobalContext().getModelModeNode().getValue();
        if (modelMode.isRelecture())
        {
            // Each source carries the synchronisation type of the opposite gate. algoRef turns a
            // value from sourceFrom's synchronisation into sourceTo's, and algoRaw does the
            // reverse.
            final SourceContextRel sourceFrom = new SourceContextRel(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, toGateId), viewContextMap, fromIndexNode, fromGateNode, fromDepthNode);
            final SourceContextRel sourceTo = new SourceContextRel(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, fromGateId), viewContextMap, toIndexNode, toGateNode, toDepthNode);
            final AlgoSourceContextRel algoRef = new AlgoSourceContextRel(salvoId, fromGateId, sourceFrom.synchroNode, sourceTo);
            final AlgoSourceContextRel algoRaw = new AlgoSourceContextRel(salvoId, fromGateId, sourceTo.synchroNode, sourceFrom);
            dataConverter = new IBidirectionalDataConverter<Integer, Integer>(){

                @Override
                public Integer getConvertedValue(Integer value)
                {
                    // The ref converter turns the index into a time, algoRef shifts it, and the
                    // second converter's reverse turns the shifted time into an index of the other
                    // gate.
                    double refDbl = depthCursorConverterNodeRef.getValue().convertForward(value);
                    double rawDbl = algoRef.compute(refDbl);
                    Integer rawIdx = depthCursorConverterNode.getValue().convertReverse(rawDbl);
                    return rawIdx;
                }

                @Override
                public Integer getRawValue(Integer value)
                {
                    double rawDbl = depthCursorConverterNode.getValue().convertForward(value);
                    double refDbl = algoRaw.compute(rawDbl);
                    Integer refIdx = depthCursorConverterNodeRef.getValue().convertReverse(refDbl);
                    return refIdx;
                }

            };
        } else if (modelMode.isAcquisition())
        {
            // In acquisition, the sampling period comes from the recording model of the salvo, and
            // peak data comes from the frame reader's gate data accessor.
            double tSampling = GekkoUtil.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, salvoId).getSamplingPeriod();
            GateDataAccessor gateDataAccessor = GekkoUtil.getApplication().getFrameReaderManager().getDataAccessorProvider().getGateDataAccessor();
            final SourceContextAcq sourceFrom = new SourceContextAcq(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, toGateId), gateDataAccessor, tSampling, fromDepthNode);
            final SourceContextAcq sourceTo = new SourceContextAcq(CaptureIndicationTools.getLinearizeNode(salvoId), CaptureIndicationTools.getSynchronisationGateNode(salvoId, fromGateId), gateDataAccessor, tSampling, toDepthNode);
            final AlgoSourceContextAcq algoRef = new AlgoSourceContextAcq(salvoId, fromGateId, sourceFrom.synchroNode, sourceTo);
            final AlgoSourceContextAcq algoRaw = new AlgoSourceContextAcq(salvoId, fromGateId, sourceTo.synchroNode, sourceFrom);
            dataConverter = new IBidirectionalDataConverter<Integer, Integer>(){

                @Override
                public Integer getConvertedValue(Integer value)
                {
                    double refDbl = depthCursorConverterNodeRef.getValue().convertForward(value);
                    double rawDbl = algoRef.compute(refDbl);
                    Integer rawIdx = depthCursorConverterNode.getValue().convertReverse(rawDbl);
                    return rawIdx;
                }

                @Override
                public Integer getRawValue(Integer value)
                {
                    double rawDbl = depthCursorConverterNode.getValue().convertForward(value);
                    double refDbl = algoRaw.compute(rawDbl);
                    Integer refIdx = depthCursorConverterNodeRef.getValue().convertReverse(refDbl);
                    return refIdx;
                }

            };
        } else
        {
            dataConverter = new IBidirectionalDataConverter<Integer, Integer>(){

                @Override
                public Integer getConvertedValue(Integer value)
                {
                    return value;
                }

                @Override
                public Integer getRawValue(Integer value)
                {
                    return value;
                }

            };
        }
        return dataConverter;
    }

    /**
     * The key is looked up without a null check, so every key asked for must already be installed.
     */
    public static INode<Integer> getIndexNode(int salvoId, int gateId, int skewId, EnumDimension dimension, int index, Map<CursorKey, PropertyCursorNode<Double>> cursorNodeMap) {
        return cursorNodeMap.get(new CursorKey(salvoId, gateId, skewId, dimension, index)).getIndexNode();
    }

    /**
     * This builds a time converter whose window follows the shot chosen by indexNode, using the
     * same element-node pattern as install's soundpath converter.
     */
    public static ICursorConverterNode<Double> buildCursorConverterNode(IListRONode<Double> startTimeListNode, IListRONode<Double> endTimeListNode, IRONode<Double> tempsNode,
            INode<Integer> indexNode) {
        ListElementRONode<Double> startTimeElementNode = new ListElementRONode<Double>(Double.class, startTimeListNode, indexNode) {
            {
                addToInternal(startTimeListNode);
            }
        };
        ListElementRONode<Double> endTimeElementNode = new ListElementRONode<Double>(Double.class, endTimeListNode, indexNode) {
            {
                addToInternal(endTimeListNode);
            }
        };
        return new TimeCursorConverterNode(startTimeElementNode, endTimeElementNode, tempsNode);
    }

    public void unlinkGateCursors() {
        // Nothing is unbound unless linkGateCursors completed a pass.
        if (!this.gateCursorLinked) {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet()) {
            {
                Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                if (!gateIdSet.isEmpty()) {
                    Iterator<Integer> iter = gateIdSet.iterator();
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        int gateId = iter.next();
                        // This undoes the first-gate pairing for Increment, Scan, Shot and
                        // ShotAngle at each salvo's installed skew.
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Increment, EnumDimension.Scan, EnumDimension.Shot, EnumDimension.ShotAngle)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.gateCursorLinked = false;
    }

    public void linkShotCursors() {
        if (this.shotCursorLinked) {
            return;
        }
        ModelMode modelMode = this.context.getModelModeNode().getValue();
        for (int salvoId : this.context.getSalvoIdSet()) {
            Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
            for (int gateId : gateIdSet) {
                // Skewed scans in acquisition or review bind every skew id of the gate. Other
                // cases bind only the installed skew.
                if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                    Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                    for (int skewId : skewSet) {
                        for (int index : MathUtil.count(3)) {
                            CursorKey key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, index);
                            PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                            CursorKey keyAngle = new CursorKey(salvoId, gateId, skewId, EnumDimension.ShotAngle, index);
                            PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                            if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                                // The Shot and ShotAngle cursors of one key share a converter, so
                                // binding their indices one-to-one keeps both views on the same
                                // shot.
                                shotIndexCursorNode.getPropertyIndexNode().bindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                            }
                        }
                    }
                } else {
                    for (int index : MathUtil.count(3)) {
                        CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.Shot, index);
                        PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                        CursorKey keyAngle = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.ShotAngle, index);
                        PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                        if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                            shotIndexCursorNode.getPropertyIndexNode().bindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                        }
                    }
                }
            }
        }
        this.shotCursorLinked = true;
    }

    /**
     * This mirrors linkShotCursors and uses the model mode current at the time of the call to
     * choose between the per-skew and installed-skew branches.
     */
    public void unlinkShotCursors() {
        if (!this.shotCursorLinked) {
            return;
        }
        ModelMode modelMode = this.context.getModelModeNode().getValue();
        for (int salvoId : this.context.getSalvoIdSet()) {
            Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
            for (int gateId : gateIdSet) {
                if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                    Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                    for (int skewId : skewSet) {
                        for (int index : MathUtil.count(3)) {
                            CursorKey key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, index);
                            PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                            CursorKey keyAngle = new CursorKey(salvoId, gateId, skewId, EnumDimension.ShotAngle, index);
                            PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                            if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                                shotIndexCursorNode.getPropertyIndexNode().unbindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                            }
                        }
                    }
                } else {
                    for (int index : MathUtil.count(3)) {
                        CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.Shot, index);
                        PropertyCursorNode<Double> shotIndexCursorNode = this.cursorNodeMap.get(key);
                        CursorKey keyAngle = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), EnumDimension.ShotAngle, index);
                        PropertyCursorNode<Double> shotAngleIndexCursorNode = this.cursorNodeMap.get(keyAngle);
                        if (shotIndexCursorNode != null && shotAngleIndexCursorNode != null) {
                            shotIndexCursorNode.getPropertyIndexNode().unbindBidirectional(shotAngleIndexCursorNode.getPropertyIndexNode());
                        }
                    }
                }
            }
        }
        this.shotCursorLinked = false;
    }

    public void linkDepthDistanceCursors() {
        if (this.depthCursorLinked) {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet()) {
            ModelMode modelMode = this.context.getModelModeNode().getValue();
            // The available set is recomputed here, so salvos without Depth or Distance are
            // skipped, just as install skipped creating those cursors.
            Set<EnumDimension> set = CursorGrObjNodeContext.getCursorTypeAvailableList(modelMode,
                    DefaultContext.getGlobalContext().getImpactNode().getValue(),
                    salvoId,
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
                    (List) getContext().getCurrentDisplayedTypeViewNode().getValue());
            if (set.contains(EnumDimension.Depth) || set.contains(EnumDimension.Distance)) {
                // The skewed branch does three things. It adds cross-skew sample hooks, binds
                // Depth and Distance across gates for each skew, and binds Distance of cursors 1
                // and 2 across skews for each gate.
                if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                    Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                    for (int gateId : gateIdSet) {
                        Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                        if (!skewSet.isEmpty()) {
                            int size = skewSet.size();
                            for (int i = 0; i < size; i++) {
                                // The skew id used in keys is the loop counter, running from 0 to
                                // the set size minus 1. For example, with skews {0, 1, 2}, a
                                // sample on skew 1 calls sample on the cursor-0 behaviours of
                                // skews 0 and 2.
                                final int skewId = i;
                                // a sample taken on one skew is propagated to the other skews of the same gate
                                this.mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(salvoId, gateId, skewId, 0)).addCursorSample(new CursorBehaviourUtil.ICursorSample() {
                                    @Override
                                    public void sample() {
                                        for (int j = 0; j < size; j++) {
                                            if (skewId != j) {
                                                mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(salvoId, gateId, j, 0)).getCursorCallBack().sample();
                                            }
                                        }
                                    }

                                    @Override
                                    public boolean acceptSample(EnumDimension dimension) {
                                        // Only position-related dimensions trigger the cross-skew
                                        // sample, and amplitude, frequency and the mechanical axes
                                        // do not.
                                        if (dimension == EnumDimension.Distance || dimension == EnumDimension.Depth || dimension == EnumDimension.Soundpath ||
                                                dimension == EnumDimension.Shot || dimension == EnumDimension.ShotAngle) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                            }
                        }

                    }
                    // The skew set is taken from the salvo's first gate and used for every gate
                    // below.
                    int gateId = gateIdSet.iterator().next();
                    Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                    for (int skewId : skewSet) {
                        Iterator<Integer> iter = gateIdSet.iterator();
                        int gateIdRef = iter.next();
                        while (iter.hasNext()) {
                            gateId = iter.next();
                            for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                                for (int index : MathUtil.count(3)) {
                                    CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
                                    PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                    CursorKey keyRef = new CursorKey(salvoId, gateIdRef, skewId, dimension, index);
                                    PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                    if (cursorNode != null && cursorNodeRef != null) {
                                        cursorNode.getPropertyIndexNode().bindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                    }
                                }
                            }
                        }
                    }
                    for (int gateId2 : gateIdSet) {
                        Iterator<Integer> iter = skewSet.iterator();
                        int skewIdRef = iter.next();
                        while (iter.hasNext()) {
                            int skewId = iter.next();
                            // Only cursors 1 and 2 are bound across skews here, and cursor 0 is
                            // kept in step through the sample hooks above.
                            for (int index = 1; index < 3; index++) {
                                CursorKey key = new CursorKey(salvoId, gateId2, skewIdRef, EnumDimension.Distance, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);
                                CursorKey keyRef = new CursorKey(salvoId, gateId2, skewId, EnumDimension.Distance, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().bindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                } else {
                    // For other scans, each gate's Depth and Distance cursors are bound to the
                    // first gate's, at the installed skew.
                    Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                    Iterator<Integer> iter = gateIdSet.iterator();
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        int gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().bindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.depthCursorLinked = true;
    }

    public void unlinkDepthDistanceCursors() {
        if (!this.depthCursorLinked) {
            return;
        }
        for (int salvoId : this.context.getSalvoIdSet()) {
            ModelMode modelMode = this.context.getModelModeNode().getValue();
            Set<EnumDimension> set = CursorGrObjNodeContext.getCursorTypeAvailableList(modelMode,
                    DefaultContext.getGlobalContext().getImpactNode().getValue(),
                    salvoId,
                    DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue(),
                    (List) getContext().getCurrentDisplayedTypeViewNode().getValue());
            // Salvos that never got Depth or Distance cursors are skipped, in line with the link
            // pass.
            if (!set.contains(EnumDimension.Depth) && !set.contains(EnumDimension.Distance)) {
                continue;
            }

            // This mirrors the skewed link branch for the gate and skew bindings and leaves the
            // sample hooks on the behaviours.
            if (ImpactTools.isBalayageSkewed(this.context.getRafaleNode(salvoId).getValue()) && (modelMode.isAcquisition() || modelMode.isRelecture())) {
                Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                int gateId = gateIdSet.iterator().next();
                Set<Integer> skewSet = this.context.getSkewsIdSet(salvoId, gateId);
                for (int skewId : skewSet) {
                    Iterator<Integer> iter = gateIdSet.iterator();
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, skewId, dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, skewId, dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
                for (int gateId2 : gateIdSet) {
                    Iterator<Integer> iter = skewSet.iterator();
                    int skewIdRef = iter.next();
                    while (iter.hasNext()) {
                        int skewId = iter.next();
                        for (int index = 1; index < 3; index++) {
                            CursorKey key = new CursorKey(salvoId, gateId2, skewIdRef, EnumDimension.Distance, index);
                            PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);
                            CursorKey keyRef = new CursorKey(salvoId, gateId2, skewId, EnumDimension.Distance, index);
                            PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                            if (cursorNode != null && cursorNodeRef != null) {
                                cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                            }
                        }
                    }
                }
            } else {
                Set<Integer> gateIdSet = this.context.getGateIdSet(salvoId);
                if (!gateIdSet.isEmpty()) {
                    Iterator<Integer> iter = gateIdSet.iterator();
                    int gateIdRef = iter.next();
                    while (iter.hasNext()) {
                        int gateId = iter.next();
                        for (EnumDimension dimension : EnumSet.of(EnumDimension.Depth, EnumDimension.Distance)) {
                            for (int index : MathUtil.count(3)) {
                                CursorKey key = new CursorKey(salvoId, gateId, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNode = this.cursorNodeMap.get(key);

                                CursorKey keyRef = new CursorKey(salvoId, gateIdRef, this.getInstallSkew(salvoId), dimension, index);
                                PropertyCursorNode<Double> cursorNodeRef = this.cursorNodeMap.get(keyRef);
                                if (cursorNode != null && cursorNodeRef != null) {
                                    cursorNode.getPropertyIndexNode().unbindBidirectional(cursorNodeRef.getPropertyIndexNode());
                                }
                            }
                        }
                    }
                }
            }
        }
        this.depthCursorLinked = false;
    }

    /**
     * The set guard means each view context is bound once. Later calls with the same context, even
     * for other salvos or gates, return without binding.
     */
    private void addViewContext(IIbstViewContext viewContext, int salvoId, int gateId, int skewId) {

        if (!this.viewContextSet.add(viewContext)) {
            return;
        }
        CursorKey key;
        IBidirectionalDataConverter<Integer, Double> converter;

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Increment, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        // Each probe quantity slot is bound to a cursor's index property through that cursor's
        // converter, so the view works in converted values while the cursor keeps indices.
        viewContext.getProbeQteCurseur(6).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Scan, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(7).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        Rafale rafale = this.getContext().getRafaleNode(salvoId).getValue();
        if (!this.isEquipment() && !ImpactTools.isMono(rafale)) {
            // Outside equipment modes and for non-mono salvos, the Shot cursor goes to slot 2 in
            // exact Relecture when the salvo has more than one sequence, and to slot 3 otherwise.
            if (this.isRelecture() && ImpactTools.getSequenceCount(rafale) > 1) {
                key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, 0);
                converter = createDataConverter(this.cursorConverterNodeMap.get(key));
                viewContext.getProbeQteCurseur(2).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);
            } else {
                key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Shot, 0);
                converter = createDataConverter(this.cursorConverterNodeMap.get(key));
                viewContext.getProbeQteCurseur(3).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);
            }
        }
        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Channel, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(4).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        // The second probe's slots take cursor index 1 for Channel, Soundpath and Amplitude, while
        // the first probe takes cursor index 0.
        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Channel, 1);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbe2QteCurseur(4).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Soundpath, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(10).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Soundpath, 1);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbe2QteCurseur(10).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Amplitude, 0);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbeQteCurseur(12).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);

        key = new CursorKey(salvoId, gateId, skewId, EnumDimension.Amplitude, 1);
        converter = createDataConverter(this.cursorConverterNodeMap.get(key));
        viewContext.getProbe2QteCurseur(12).bindBidirectional(this.cursorNodeMap.get(key).getPropertyIndexNode(), converter);
    }


	/**
	 * This node reports whether its fixed key matches the current selection, with rules per
	 * dimension, and lets a graphic object select the key by writing true.
	 */
	private static class CursorSelectedNode extends ANode<Boolean> {


		private final INode<CursorKey> selectedCursorKeyNode;


		private final CursorKey cursorKey;


		private final INode<EditionMode> editionModeNode;


		public CursorSelectedNode(INode<CursorKey> selectedCursorKeyNode, CursorKey cursorKey, INode<EditionMode> editionModeNode) {
			super(Boolean.class);
			this.selectedCursorKeyNode = selectedCursorKeyNode;
			this.cursorKey = cursorKey;
			this.editionModeNode = editionModeNode;

			// Only the selection key is a dependency. The A-scan preference and current salvo are
			// read when the value is recomputed.
			addDependency(selectedCursorKeyNode);

		}





		@Override
		public IPropertyManager<Boolean> createPropertyManager() {
			return new IPropertyManager<Boolean>() {
				@Override
				public Boolean getPropertyValue() {
					boolean value;
					// With no selection, no cursor is selected.
					if (selectedCursorKeyNode.getValue() == null) {
						value = false;
					} else {
						final EnumAscanUnit amplitudeTrueDepthMode = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
						final Rafale currentRafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
						final boolean isBalayageATFMMode = ImpactTools.isBalayageATFM(currentRafale);
						final boolean isBalayageFTPMode = ImpactTools.isBalayageFTP(currentRafale);
						// The cursor index must always match, and each case then adds its own
						// conditions joined with the non-short-circuit &.
						value = cursorKey.getCursorIndex() == selectedCursorKeyNode.getValue().getCursorIndex();
						switch (cursorKey.getCursorType()) {
							case Shot:
							case ShotAngle:
								// Shot and ShotAngle ignore gate and skew, so every gate's shot
								// cursor with the right index lights up when either shot type is
								// selected on the salvo.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId())
										& ((selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.Shot) || (selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.ShotAngle));
								break;
							case Depth:
								// A Depth cursor also counts as selected when Soundpath is
								// selected under a true-depth preference or an ATFM or FTP current
								// salvo. For example, a Depth key (0, 1, 0, index 0) matches a
								// selected Soundpath key (0, 1, 0, index 0) under TRUEDEPTH.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getSkewId() == selectedCursorKeyNode.getValue().getSkewId())
										& ((cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType()) || (((amplitudeTrueDepthMode == EnumAscanUnit.TRUEDEPTH) || isBalayageATFMMode || isBalayageFTPMode) && (selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.Soundpath)));
								break;
							case Soundpath:
								// Soundpath mirrors the Depth rule but does not compare skews.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& ((cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType()) || (((amplitudeTrueDepthMode == EnumAscanUnit.TRUEDEPTH) || isBalayageATFMMode || isBalayageFTPMode) && (selectedCursorKeyNode.getValue().getCursorType() == EnumDimension.Depth)));
								break;
							case Amplitude:
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Distance:
								// Distance compares every field, skew included.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getSkewId() == selectedCursorKeyNode.getValue().getSkewId()) & (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Frequency:
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getGateId() == selectedCursorKeyNode.getValue().getGateId())
										& (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Channel:
								// Channel and the mechanical axes ignore gate and skew, and
								// Increment and Scan also ignore the salvo.
								value = (value) & (cursorKey.getSalvoId() == selectedCursorKeyNode.getValue().getSalvoId()) & (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
							case Increment:
							case Scan:
								value = (value) & (cursorKey.getCursorType() == selectedCursorKeyNode.getValue().getCursorType());
								break;
						}
					}
					return value;
				}





				@Override
				public void setPropertyValue(Boolean value) {
					// Writing false does nothing. Deselecting happens only when another key is
					// selected.
					if (value) {
						final Rafale rafale = DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue();
						final CursorKey newCursorKey;
						// Under the same condition used for matching, selecting a Depth cursor
						// selects the Soundpath key of the same salvo, gate, skew and index.
						if ((cursorKey.getCursorType() == EnumDimension.Depth)
								&& ((DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue() == EnumAscanUnit.TRUEDEPTH)
								|| ImpactTools.isBalayageATFM(rafale)
								|| ImpactTools.isBalayageFTP(rafale))) {
							newCursorKey = new CursorKey(cursorKey.getSalvoId(), cursorKey.getGateId(), cursorKey.getSkewId(), EnumDimension.Soundpath, cursorKey.getCursorIndex());
						} else {
							newCursorKey = cursorKey;
						}
						selectedCursorKeyNode.setValue(newCursorKey);
						final String commandKey = "Analysis_Service_Cursor_Selected";
						generateLogSelectedCursorKey(newCursorKey, commandKey);
					}

				}
			};
		}


		@Override
		public void close() {
			super.close();

		}


		/**
		 * Enregistre la commande de sélection du curseur dans le log
		 */
		private void generateLogSelectedCursorKey(final CursorKey newCursorKey,
				final String commandKey) {
			// The log line reads "COMMAND", the command key, the String class name, the key as
			// salvo;gate;type;index;skew; and then "TIME" with the current epoch milliseconds.
			Logger.getLogger(null).info("COMMAND " + commandKey
					+ " " + String.class.getName()
					+ " " + generateStringFromCursorKey(newCursorKey)
					+ " TIME "
					+ System.currentTimeMillis());
		}


		/**
		 * Retourne sous forme d'un string la clé du curseur
		 */
		private String generateStringFromCursorKey(
				final CursorKey newCursorKey) {
			// The field order here, salvo, gate, type, index, skew, differs from the constructor's
			// order, salvo, gate, skew, type, index.
			final StringBuilder sb = new StringBuilder();
			sb.append(newCursorKey.salvoId).append(';');
			sb.append(newCursorKey.gateId).append(';');
			sb.append(newCursorKey.cursorType).append(';');
			sb.append(newCursorKey.cursorIndex).append(';');
			sb.append(newCursorKey.skewId).append(';');
			return sb.toString();
		}




	}


	/**
	 * Plain cursor nodes have no delegate, so stepping them notifies no behaviour.
	 */
	private static PropertyCursorNode<Double> createCursorNode(ICursorConverterNode<Double> cursorConverterNode) {
		return new PropertyCursorNode<Double>(Double.class, cursorConverterNode);
	}


	private static PropertyCursorNode<Double> createCursorNodeWithDelegate(ICursorConverterNode<Double> cursorConverterNode,
			final CursorBehaviourUtil.ICursorDelegate delegate) {
		// Each step is forwarded to the delegate as a physical value. For example, increment(1)
		// from index 4 moves to index 5 and passes convertForward(5) to the delegate.
		return new PropertyCursorNode<Double>(Double.class, cursorConverterNode) {
			@Override
			public CursorBehaviourUtil.ICursorDelegate getDelegate() {
				return delegate;
			}


			@Override
			public int increment(int pas) {
				int index = super.increment(pas);
				delegate.changeValue(getIndexConverterNode().getValue().convertForward(getIndexNode().getValue()));
				return index;
			}


			@Override
			public int decrement(int pas) {
				int index = super.decrement(pas);
				delegate.changeValue(getIndexConverterNode().getValue().convertForward(getIndexNode().getValue()));
				return index;
			}
		};
	}


	private static IImpactUnitNode createIncrementCursorUnitNode(final PreferencesNode preferencesNode,
			final MotionTrajectoryNode motionTrajectoryNode,
			final ATransducerReferenceNode<? extends TransducerReference> currentTransducerReferenceNode,
			final RafaleNode currentRafaleNode) {
		// The increment unit is built on the trajectory's second axis with final argument 1. The
		// scan unit below uses the first axis with 0. Both use the global prep/verif piece.
		return new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), motionTrajectoryNode.getSecondAxisNode(), currentTransducerReferenceNode, preferencesNode, motionTrajectoryNode.getOrientationNode(), 1);
	}


	private static IImpactUnitNode createScanCursorUnitNode(final PreferencesNode preferencesNode,
			final MotionTrajectoryNode motionTrajectoryNode,
			final ATransducerReferenceNode<? extends TransducerReference> currentTransducerReferenceNode,
			final RafaleNode currentRafaleNode) {
		return new ScanningUnitNode(DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode(), motionTrajectoryNode.getFirstAxisNode(), currentTransducerReferenceNode, preferencesNode, motionTrajectoryNode.getOrientationNode(), 0);
	}


	/**
	 * install passes the gate id as cursorIndex, so gate 30 gets an ATFM profile shot unit and
	 * every other gate a regular shot unit.
	 */
	private static IImpactUnitNode createShotCursorUnitNode(final MotionTrajectoryNode motionTrajectoryNode, final ATransducerReferenceNode<? extends TransducerReference> currentTransducerReferenceNode, final RafaleNode currentRafaleNode,
			final int cursorIndex) {
		final TrajectoryAxisNode currentTrajectoryAxisNode = motionTrajectoryNode.getFirstAxisNode();
		if (cursorIndex == 30) {
			final BalayageNode balayageNode = currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
			return new AtfmProfileShotUnitNode(balayageNode, currentTrajectoryAxisNode, currentTransducerReferenceNode);
		}
		return new ShotUnitNode(currentRafaleNode, currentTrajectoryAxisNode, currentTransducerReferenceNode);

	}


	private static IImpactUnitNode createChannelCursorUnitNode() {
		return new ChannelUnitNode();
	}


	private static IImpactUnitNode createDepthUnitNode(final RafaleNode currentRafaleNode, final int index,
			final IRONode<EnumAscanUnit> amplitudeUnitNode, final IRONode<EnumUnit> lengthUnitNode, final PieceParametriqueNode pieceParametriqueNode,
			final IRONode<RayPath3D> rayPathNode, final IRONode<Integer> timeIntervalPropertiesNode2D, final IRONode<ModelMode> modelModeNode) {

		// TOFD salvos outside prep/verif use a TOFD depth unit. In acquisition it follows the
		// salvo's TOFD calibration, and in review it follows the TOFD tools found under a GateKey
		// made from the salvo's index, the given index and 0.
		if (ImpactTools.isTOFDMode(currentRafaleNode.getValue()) && !modelModeNode.getValue().isPrepVerif()) {
			final TofdSpecimenSpeedNode tofdSpecimenSpeedNode = new TofdSpecimenSpeedNode(pieceParametriqueNode,
					currentRafaleNode.getTransducerEmissionNode());

			if (!modelModeNode.getValue().isRelecture()) {
				final CalibrationTofdConvNode calibrationTofdConvNode = currentRafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
				return new TofdDepthImpactUnitNode(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode(), calibrationTofdConvNode, tofdSpecimenSpeedNode);
			} else {
				final TofdToolsNode currentTofdToolsNode = GekkoUtil.getApplication().getImpactModelFacade().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
						.getTofdToolsMapNode().getElementNode(NodeFactory.getInstance().createExternalNode(new GateKey(currentRafaleNode.getPropertyIndexNode().getValue(), index, 0)));
				return new TofdToolsDepthImpactUnitNode(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode(), currentTofdToolsNode, tofdSpecimenSpeedNode);
			}

		} else {
			// Other salvos use a depth unit driven by the A-scan mode and the raypath. In
			// prep/verif the raypath input is pinned to 0.
			if (modelModeNode.getValue().isPrepVerif()) {
				return new DepthImpactUnitNode(pieceParametriqueNode, amplitudeUnitNode, lengthUnitNode, rayPathNode, NodeFactory.getInstance().createExternalNode(0));
			} else {
				return new DepthImpactUnitNode(pieceParametriqueNode, amplitudeUnitNode, lengthUnitNode, rayPathNode, timeIntervalPropertiesNode2D);
			}
		}
	}


	private static IImpactUnitNode createAmplitudeUnitNode(final PreferencesNode preferencesNode, final RafaleNode currentRafaleNode, final IRONode<Double> echoAmplitudeNode) {
		// TOFD salvos take their amplitude unit from the layout's TOFD amplitude unit, and other
		// salvos take it from the regular one.
		if (currentRafaleNode.getIsTofdNode().getValue()) {
			return new AmplitudeImpactUnitNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitTOFDNode(),
					echoAmplitudeNode);
		} else {
			return new AmplitudeImpactUnitNode(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getAmpUnitNode(),
					echoAmplitudeNode);
		}
	}





	private static IImpactUnitNode createFrequencyUnitNode(final PreferencesNode preferencesNode) {
		// Frequency is always shown in megahertz, and the preferences argument is not read.
		return new FrequencyImpactUnitNode(NodeFactory.getInstance().createExternalNode(EnumUnit.MEGAHERZ));
	}


	private static ICursorConverterNode<Double> createShotCursorConverterNode(final IRONode<ModelMode> modelModeNode, final MotionNode motionNode, final RafaleNode currentRafaleNode, final int index,
			final boolean relectureMode) {
		final ANode computeNode;
		// The index here is the gate id passed by install, so gate 30 counts ATFM profile shots.
		if (index == 30) {
			computeNode = new AtfmProfileShotCountNode(currentRafaleNode);
		} else {
			// A single-shot range is used in prep/verif, in Bart, and in exact Relecture of a
			// mapping configuration when the flag passed as relectureMode (install's isSnapshot)
			// is false. Every other case counts the salvo's shots.
			if (modelModeNode.getValue().isPrepVerif() || modelModeNode.getValue().isBart()
					|| ((modelModeNode.getValue() == ModelMode.Relecture) && (ImpactTools.isCarto(currentRafaleNode.getTransducerEmissionNode().getValue(), motionNode.getTrajectoryNode().getValue(), currentRafaleNode.getValue())) && !relectureMode)) {
				computeNode = NodeFactory.getInstance().createExternalNode(1);
			} else {
				computeNode = new ShotCountNode(currentRafaleNode);
			}
		}
		return new BasicCursorConverterNode(computeNode);
	}


	private static ICursorConverterNode<Double> createChannelCursorConverterNode(final INode<ModelMode> modelModeNode, final RafaleNode currentRafaleNode) {
		final ANode computeNode;
		// In prep/verif and Bart, the channel count comes from the current transducer's element
		// count, doubled for TRL or pitch-catch transducers, so 16 elements give 32. Other modes
		// count the channels of the salvo's emission transducer.
		if (modelModeNode.getValue().isPrepVerif() || modelModeNode.getValue().isBart()) {
			final Transducer transducer = DefaultContext.getGlobalContext().getCurrentTransducerNode().getValue();
			if (ImpactTools.isTRL(transducer) || ImpactTools.isPitchCatch(transducer)) {
				computeNode = NodeFactory.getInstance().createExternalNode(2 * ImpactTools.computeNbElements(transducer));
			} else {
				computeNode = NodeFactory.getInstance().createExternalNode(ImpactTools.computeNbElements(transducer));
			}
		} else {
			computeNode = new ChannelCountNode(currentRafaleNode.getTransducerEmissionNode());

		}
		return new BasicCursorConverterNode(computeNode);
	}


	/**
	 * The converter node is read on each call, so a converter replaced after binding is still the
	 * one used.
	 */
	private IBidirectionalDataConverter<Integer, Double> createDataConverter(final ICursorConverterNode<Double> cursorConverterNode) {
		return new IBidirectionalDataConverter<Integer, Double>() {
			@Override
			public Integer getRawValue(Double convertedValue) {
				return cursorConverterNode.getValue().convertReverse(convertedValue);
			}


			@Override
			public Double getConvertedValue(Integer rawValue) {
				return cursorConverterNode.getValue().convertForward(rawValue);
			}
		};
	}






	/**
	 * The priority depends only on the selected key's cursor index and is 1 while no key is
	 * selected.
	 */
	private static IRONode<Integer> createPriorityNode(final IRONode<CursorKey> selectedKeyNode, final int cursorIndex, final int highlightedValue, final int lowlightedValue) {
		return new AComputeNode<Integer>(Integer.class){{
			addDependency(selectedKeyNode);
		}

		@Override
		public Integer computePropertyValue() {
			final Integer value;
			if (selectedKeyNode.getValue() == null) {
				value = 1;
			} else {
				value = cursorIndex == selectedKeyNode.getValue().getCursorIndex() ? highlightedValue : lowlightedValue;
			}
			return value;
		}
		};

	}


	/**
	 * Slots 2 to 4, 6, 7, 10 and 12 are unbound on both probes, covering both shot slots and both
	 * probe sets that addViewContext may have bound.
	 */
	private void releaseAllViewContext() {
		for (IIbstViewContext context : viewContextSet) {
			context.getProbeQteCurseur(6).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(6).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(7).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(7).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(3).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(3).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(2).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(2).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(4).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(4).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(10).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(10).unbindBidirectionalSiblings();

			context.getProbeQteCurseur(12).unbindBidirectionalSiblings();
			context.getProbe2QteCurseur(12).unbindBidirectionalSiblings();
		}
		viewContextSet.clear();
	}

    // gestion d'un noeud contenant une position de curseur
    private static class CursorNodeProvider implements ICursorGrObjNodeProvider {
        private final IAdjustableNode<Double> valueNode;
        private final IRONode<EnumDimension> cursorTypeNode;
        private final IImpactUnitNode unitNode;
        private final INode<Boolean> selectedNode;
        private final IRONode<Boolean> selectableNode;
        private final IRONode<Boolean> editableNode;
        private final IRONode<Color> colorNode;
        private final INode<Boolean> visibleNode;
        private final IRONode<Color> colorBisNode;

        /**
         * This is a plain holder. The value and unit nodes belong to the manager's maps, which
         * close them in uninstall.
         */
        public CursorNodeProvider(IAdjustableNode<Double> valueNode, IRONode<EnumDimension> cursorTypeNode, IImpactUnitNode unitNode, INode<Boolean> selectedNode, IRONode<Boolean> selectableNode,
                IRONode<Boolean> editableNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode, INode<Boolean> visibleNode) {
            this.valueNode = valueNode;
            this.cursorTypeNode = cursorTypeNode;
            this.unitNode = unitNode;
            this.selectedNode = selectedNode;
            this.selectableNode = selectableNode;
            this.editableNode = editableNode;
            this.colorNode = colorNode;
            this.colorBisNode = colorBisNode;
            this.visibleNode = visibleNode;
        }

        @Override
        public IAdjustableNode<Double> getValueNode() {
            return valueNode;
        }

        @Override
        public IRONode<EnumDimension> getCursorTypeNode() {
            return cursorTypeNode;
        }

        @Override
        public IImpactUnitNode getUnitNode() {
            return unitNode;
        }

        @Override
        public INode<Boolean> getSelectedNode() {
            return selectedNode;
        }

        @Override
        public IRONode<Boolean> getSelectableNode() {
            return selectableNode;
        }

        @Override
        public IRONode<Boolean> getEditableNode() {
            return editableNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        @Override
        public IRONode<Color> getColorBisNode() {
            return colorBisNode;
        }

        @Override
        public INode<Boolean> getVisibleNode() {
            return visibleNode;
        }

        /**
         * Only the nodes built for this provider are closed. The value and unit nodes are left for
         * uninstall.
         */
        @Override
        public void releaseResources() {
            selectedNode.close();
            selectableNode.close();
            editableNode.close();
            visibleNode.close();
        }

    }

    // gestion de la position du curseur TOFD
    private static class TofdCursorNodeProvider implements ITofdCursorGrObjNodeProvider {

        private final IRONode<Boolean> curveDisplayedNode;
        private final IRONode<Double> orientationNode;
        private final IRONode<Double> tdNode;
        private final IRONode<Double> pcsNode;
        private final IRONode<Double> speedNode;
        private final IRONode<Color> colorNode;

        public TofdCursorNodeProvider(IRONode<Boolean> curveDisplayedNode, IRONode<Double> orientationNode, IRONode<Double> tdNode, IRONode<Double> pcsNode, IRONode<Double> speedNode,
                IRONode<Color> colorNode) {
            this.curveDisplayedNode = curveDisplayedNode;
            this.orientationNode = orientationNode;
            this.tdNode = tdNode;
            this.pcsNode = pcsNode;
            this.speedNode = speedNode;
            this.colorNode = colorNode;
        }

        @Override
        public IRONode<Boolean> getCurveDisplayedNode() {
            return curveDisplayedNode;
        }

        @Override
        public IRONode<Double> getOrientationNode() {
            return orientationNode;
        }

        @Override
        public IRONode<Double> getTDNode() {
            return tdNode;
        }

        @Override
        public IRONode<Double> getPCSNode() {
            return pcsNode;
        }

        @Override
        public IRONode<Double> getSpeedNode() {
            return speedNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        /**
         * Only the speed node is closed here. The calibration, PCS and TD compute nodes are not
         * closed by this provider.
         */
        @Override
        public void releaseResources() {
            speedNode.close();
        }

    }

    // gestion d'un parcours elementaire modelise
    private static class RaypathCursorNodeProvider implements IRaypathCursorGrObjNodeProvider {
        /**
         * The raypath and time lists are either the context's shot lists or the scan lists cached
         * by the manager. The limited lists, the raypath element and the true-depth unit are built
         * lazily and owned by this provider.
         */
        private final IListRONode<RayPath3D> raypathListNode;

        private final IListRONode<RayPath3D> raypathDirectListNode;

        private final INode<Integer> raypathIndexNode;

        private final IListRONode<Double> startListNode;

        private final IListRONode<Double> endListNode;

        private final IRONode<Color> colorNode;

        private final IRONode<Color> colorBisNode;

        private final INode<Boolean> visibleNode;

        private IListRONode<RayPath3D> limitedRaypathListNode;

        private IListRONode<RayPath3D> limitedRaypathDirectListNode;

        private final PieceParametriqueNode pieceNode;

        private final IRONode<EnumUnit> distanceUnitNode;

        private final IRONode<Integer> inputIndexNode;

        private IRONode<RayPath3D> raypathNode;

        private IImpactUnitNode trueDepthUnitNode;

        public RaypathCursorNodeProvider(IListRONode<RayPath3D> raypathListNode, IListRONode<RayPath3D> raypathDirectListNode, INode<Integer> raypathIndexNode, IListRONode<Double> startListNode,
                IListRONode<Double> endListNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode, INode<Boolean> visibleNode, PieceParametriqueNode pieceNode,
                IRONode<EnumUnit> distanceUnitNode, IRONode<Integer> inputIndexNode) {
            this.raypathListNode = raypathListNode;
            this.raypathDirectListNode = raypathDirectListNode;
            this.raypathIndexNode = raypathIndexNode;
            this.startListNode = startListNode;
            this.endListNode = endListNode;
            this.colorNode = colorNode;
            this.colorBisNode = colorBisNode;
            this.visibleNode = visibleNode;
            this.pieceNode = pieceNode;
            this.distanceUnitNode = distanceUnitNode;
            this.inputIndexNode = inputIndexNode;
        }

        @Override
        public IListRONode<RayPath3D> getRaypathListNode() {
            return raypathListNode;
        }

        @Override
        public IListRONode<RayPath3D> getRaypathDirectListNode() {
            return raypathDirectListNode;
        }

        @Override
        public IListRONode<RayPath3D> getLimitedRaypathListNode() {
            if (limitedRaypathListNode == null) {
                // The limited list trims each raypath to the matching start and end time window,
                // so both lists must line up element by element.
                limitedRaypathListNode = new LimitedRaypathListNode(raypathListNode, startListNode, endListNode);
            }
            return limitedRaypathListNode;
        }

        @Override
        public IListRONode<RayPath3D> getLimitedRaypathDirectListNode() {
            if (limitedRaypathDirectListNode == null) {
                limitedRaypathDirectListNode = new LimitedRaypathListNode(raypathDirectListNode, startListNode, endListNode);
            }
            return limitedRaypathDirectListNode;
        }

        @Override
        public INode<Integer> getRaypathIndexNode() {
            return raypathIndexNode;
        }

        private IRONode<RayPath3D> getRaypathNode() {
            if (raypathNode == null) {
                // The element is built on first use and shares the index node of the provider's
                // cursor.
                raypathNode = new ListElementRONode<>(RayPath3D.class, raypathListNode, raypathIndexNode);
            }
            return raypathNode;
        }

        @Override
        public IImpactUnitNode getTrueDepthUnitNode() {
            if (trueDepthUnitNode == null) {
                // The true-depth unit always uses the TRUEDEPTH mode, whatever the A-scan
                // preference, with the selected raypath and raw input.
                trueDepthUnitNode = new DepthImpactUnitNode(pieceNode, NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH), distanceUnitNode, getRaypathNode(),
                        inputIndexNode);
            }
            return trueDepthUnitNode;
        }

        @Override
        public IListRONode<Double> getStartListNode() {
            return startListNode;
        }

        @Override
        public IListRONode<Double> getEndListNode() {
            return endListNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        @Override
        public IRONode<Color> getColorBisNode() {
            return colorBisNode;
        }

        @Override
        public INode<Boolean> getVisibleNode() {
            return visibleNode;
        }

        /**
         * Every lazily built node that exists is closed, along with the start and end lists passed
         * in. The raypath lists themselves are not closed here.
         */
        @Override
        public void releaseResources() {
            if (startListNode != null) {
                startListNode.close();
            }
            if (endListNode != null) {
                endListNode.close();
            }
            if (limitedRaypathListNode != null) {
                limitedRaypathListNode.close();
            }
            if (limitedRaypathDirectListNode != null) {
                limitedRaypathDirectListNode.close();
            }
            if (raypathNode != null) {
                raypathNode.close();
            }
            if (trueDepthUnitNode != null) {
                trueDepthUnitNode.close();
            }
        }
    }

    // cle d'identification d'un curseur
    public static class CursorKey {
        /**
         * The key identifies one cursor: salvo, gate, dimension, cursor index 0 to 2, and skew.
         * Map lookups throughout the manager rely on its value equality.
         */
        private final int salvoId;

        private final int gateId;

        private final EnumDimension cursorType;

        private final int cursorIndex;

        private final int skewId;

        public CursorKey(int salvoId, int gateId, int skewId, EnumDimension cursorType, int cursorIndex) {
            this.salvoId = salvoId;
            this.gateId = gateId;
            this.cursorType = cursorType;
            this.cursorIndex = cursorIndex;
            this.skewId = skewId;
        }

        public int getSalvoId() {
            return salvoId;
        }

        public int getGateId() {
            return gateId;
        }

        public int getSkewId() {
            return skewId;
        }

        public EnumDimension getCursorType() {
            return cursorType;
        }

        public int getCursorIndex() {
            return cursorIndex;
        }

        /**
         * The hash combines all five fields with factor 31, consistent with equals, which compares
         * the same fields.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + cursorIndex;
            result = prime * result + (cursorType == null ? 0 : cursorType.hashCode());
            result = prime * result + gateId;
            result = prime * result + salvoId;
            result = prime * result + skewId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CursorKey other = (CursorKey) obj;
            if (cursorIndex != other.cursorIndex) {
                return false;
            }
            if (cursorType != other.cursorType) {
                return false;
            }
            if (gateId != other.gateId) {
                return false;
            }
            if (skewId != other.skewId) {
                return false;
            }
            if (salvoId != other.salvoId) {
                return false;
            }
            return true;
        }

    }

    // gestion du cursor selectionne
    private static class SelectedCursorKeyNode extends ANode<CursorKey> {
        private final INode<Integer> salvoIdNode;

        private final INode<Integer> gateIdNode;

        private final INode<EnumDimension> cursorTypeNode;

        private final INode<Integer> cursorIndexNode;

        private final INode<Integer> skewIdNode;

        public SelectedCursorKeyNode(INode<Integer> salvoIdNode, INode<Integer> gateIdNode, INode<Integer> skewIdNode, INode<EnumDimension> cursorTypeNode, INode<Integer> cursorIndexNode) {
            super(CursorKey.class);
            this.salvoIdNode = salvoIdNode;
            this.gateIdNode = gateIdNode;
            this.cursorTypeNode = cursorTypeNode;
            this.cursorIndexNode = cursorIndexNode;
            this.skewIdNode = skewIdNode;
            addDependency(salvoIdNode);
            addDependency(gateIdNode);
            addDependency(cursorTypeNode);
            addDependency(cursorIndexNode);
            addDependency(skewIdNode);
        }

        @Override
        public IPropertyManager<CursorKey> createPropertyManager() {
            // The property manager turns the five selection nodes into one key and back.
            return new IPropertyManager<CursorKey>() {

                @Override
                public CursorKey getPropertyValue() {
                    Integer salvoId = salvoIdNode.getValue();
                    Integer gateId = gateIdNode.getValue();
                    EnumDimension cursorType = cursorTypeNode.getValue();
                    Integer cursorIndex = cursorIndexNode.getValue();
                    Integer skewId = skewIdNode.getValue();
                    // Any null part yields a null key, so no cursor is selected until every
                    // selection node has a value.
                    return (salvoId != null && gateId != null && cursorType != null && cursorIndex != null && skewId != null) ? new CursorKey(salvoId, gateId, skewId, cursorType, cursorIndex)
                            : null;
                }

                @Override
                public void setPropertyValue(CursorKey k) {
                    // A non-null key writes all five nodes. A null key clears only the cursor
                    // index, which is enough to make the combined key null.
                    if (k != null) {
                        salvoIdNode.setValue(k.getSalvoId());
                        gateIdNode.setValue(k.getGateId());
                        cursorTypeNode.setValue(k.getCursorType());
                        cursorIndexNode.setValue(k.getCursorIndex());
                        skewIdNode.setValue(k.getSkewId());
                    } else {
                        cursorIndexNode.setValue(null);
                    }
                }
            };
        }

        @Override
        public void close() {
            super.close();
        }
    }

    // Fonction utilisee pour indiquer qu'un curseur est a afficher.
    private static class VisibleNode extends AComputeNode<Boolean> {
        private final int cursorIndex;
        private final IRONode<Integer> cursorCountNode;
        private final IRONode<Integer> cursorCountTOFDNode;
        private final boolean isTofd;

        public VisibleNode(int cursorIndex, IRONode<Integer> cursorCountNode, IRONode<Integer> cursorCountTOFDNode, boolean isTofd) {
            super(Boolean.class, cursorCountNode, cursorCountTOFDNode);
            this.cursorIndex = cursorIndex;
            this.cursorCountNode = cursorCountNode;
            this.cursorCountTOFDNode = cursorCountTOFDNode;
            this.isTofd = isTofd;
        }

        @Override
        public Boolean computePropertyValue() {
            // A null regular count hides the cursor even in TOFD mode. Otherwise the mode's count
            // is compared with the cursor index, so a count of 1 shows only cursor 0.
            if (cursorCountNode.getValue() != null) {
                if (isTofd) {
                    return cursorIndex < cursorCountTOFDNode.getValue().intValue();
                } else {
                    return cursorIndex < cursorCountNode.getValue().intValue();
                }
            }
            return Boolean.FALSE;
        }
    }

    /**
     * These five prep/verif modes count as equipment. Equipment modes skip ShotAngle cursors and
     * the shot probe binding, and use Soundpath with Channel in the true B-scan views.
     */
    private boolean isEquipment() {
        switch (modelModeNode.getValue()) {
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
     * This tests for exact equality with Relecture, unlike ModelMode.isRelecture(), which
     * getTransducerReferenceNode and the raypath provider use.
     */
    private boolean isRelecture() {
        return modelModeNode.getValue() == ModelMode.Relecture;
    }


    public void setAssistantCursorGrObj(IView view, ViewType viewType, ScanTransformNode scanTransformNode) {
        // The assistant view uses the current salvo, the first gate of salvo 0, skew 0 and
        // sequence value 1. The global cursor info display node goes into the delta-box parameter,
        // and the label display node goes into the synchro parameter.
        setCursorGrObj(view, viewType, ((CursorGrObjNodeContext) this.context).getCurrentRafaleIndex(),
                this.context.getGateIdSet(0).iterator().next().intValue(), 0, 1,
                NodeFactory.getInstance().getTrueConstNode(), DefaultContext.getGlobalContext().getCursorInfoDisplayNode(), scanTransformNode,
                DefaultContext.getGlobalContext().getCursorLabelDisplayNode());
    }

    public void setAssistantCursorGrObj(IView view, ViewType viewType, int skewId, int cursorIndex, ScanTransformNode scanTransformNode) {
        setCursorGrObj(view, viewType, ((CursorGrObjNodeContext) this.context).getCurrentRafaleIndex(),
                this.context.getGateIdSet(0).iterator().next().intValue(), skewId, cursorIndex, NodeFactory.getInstance().getTrueConstNode(),
                DefaultContext.getGlobalContext().getCursorInfoDisplayNode(), scanTransformNode,
                DefaultContext.getGlobalContext().getCursorLabelDisplayNode());
    }

    public void setCursorGrObj(IView view, ViewType viewType, int rafaleIndex, int gateId, int skewId, int cursorIndex, ScanTransformNode scanTransformNode) {
        // The salvo's cursor info display flag is passed on as the delta-box mode node of the full
        // overload.
        APropertyNode visibleNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorInfoDisplayNode()
                .getNodeAt(Boolean.class, rafaleIndex);
        setCursorGrObj(view, viewType, rafaleIndex, gateId, skewId, cursorIndex, NodeFactory.getInstance().getTrueConstNode(), visibleNode, scanTransformNode);
    }

    public void setCursorGrObj(IView view, ViewType viewType, int rafaleIndex, int gateId, int skewId, int cursorIndex, IRONode<Boolean> enabledNode, IRONode<Boolean> visibleNode,
            ScanTransformNode scanTransformNode) {
        // The salvo's cursor label display flag becomes the cursors-synchro node of the full
        // overload.
        setCursorGrObj(view, viewType, rafaleIndex, gateId, skewId, cursorIndex, enabledNode, visibleNode, scanTransformNode, DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorLabelDisplayNode().getNodeAt(Boolean.class, rafaleIndex));
    }
	
	
	/**
	 * The parameters are salvo (iSpe), gate (iTrans), skew (iSensor) and the sequence value
	 * (iSoundPath). Specimen views get three specimen graphic objects. Other views pick two
	 * dimensions from the view type and add three cursor graphic objects plus a delta box.
	 */
	public void setCursorGrObj(IView view, fr.pelnenia.impact.imagerie.vue.common.ViewType type, int iSpe, int iTrans, int iSensor, int iSoundPath, IRONode<Boolean> isCursorsDisplayedNode, IRONode<Boolean> cursorDeltaBoxModeNode, ScanTransformNode scanTransformNode, IRONode<Boolean> cursorsSynchroNode) {
		
		Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();
		IIbstViewContext viewContext = (IIbstViewContext) view.getViewEssentials().getViewContext();

		// Specimen views take the Scan raypath and Scan cursor providers together with the
		// Soundpath provider, and build a new projector for each of the three cursor indices.
		if (isSpecimen(type, impact, iSpe)) {
			IRaypathCursorGrObjNodeProvider firstCursorScanNode = getFirstRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider firstCursorAmpNode = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider firstCursorSoundPathNode = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Soundpath);
			IRaypathCursorGrObjNodeProvider secondCursorScanNode = getSecondRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider secondCursorAmpNode = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider secondCursorSoundPathNode = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Soundpath);
			IRaypathCursorGrObjNodeProvider thirdCursorScanNode = getThirdRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider thirdCursorAmpNode = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Scan);
			ICursorGrObjNodeProvider thirdCursorSoundPathNode = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Soundpath);

			view.addGrObj(new SpecimenCursorGrObj(firstCursorScanNode, firstCursorAmpNode, firstCursorSoundPathNode, buildRaypathProjectorNode(type, iSpe, getContext()), isCursorsDisplayedNode));
			view.addGrObj(new SpecimenCursorGrObj(secondCursorScanNode, secondCursorAmpNode, secondCursorSoundPathNode, buildRaypathProjectorNode(type, iSpe, getContext()), isCursorsDisplayedNode));
			view.addGrObj(new SpecimenCursorGrObj(thirdCursorScanNode, thirdCursorAmpNode, thirdCursorSoundPathNode, buildRaypathProjectorNode(type, iSpe, getContext()), isCursorsDisplayedNode));		
			
		}
		else
		{
			EnumDimension cursorNode1Dim = null;
			EnumDimension cursorNode2Dim = null;
			// The salvo is taken from the impact's calibration list at index iSpe, so the salvo
			// index must match that list.
			Rafale rafale = impact.getCalibration().getRafales().getRafale().get(iSpe);
			boolean isTOFDMode = ImpactTools.isTOFDMode(rafale);
			boolean isBalayageFPT = ImpactTools.isBalayageFTP(rafale) || ImpactTools.isBalayageATFM(rafale);
			boolean isBalayageSectoriel = ImpactTools.isBalayageSectoriel(rafale) || ImpactTools.isBalayageCompound(rafale);
			// Each view type maps to two cursor dimensions, for example a CScanBalMecNumTir view
			// on a sectorial salvo uses ShotAngle and Scan. Unlisted types return here, before the
			// cursor-state reset and the view-context binding.
			switch(type) {
			case AScan:
			case AScanVoie:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Soundpath;
				break;
			case FFTScan:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Frequency;
				break;			
			case EchoHTirs:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Distance;
				break;
			case EchoVoies:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Channel;
				break;
			case EchoShot:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Shot;
				break;
			case EchoProfil:
				cursorNode1Dim = EnumDimension.Depth;
				cursorNode2Dim = EnumDimension.Distance;
				break;			
			case EchoVTirs:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Depth;
				break;
			case EchoScan:
				cursorNode1Dim = EnumDimension.Amplitude;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case BScanVrai_Tir_Temps:
			case BScan3DShader:
			case BScanVrai_BalElec_Temps:
				if (isEquipment()) {
					cursorNode1Dim = EnumDimension.Soundpath;
					cursorNode2Dim = EnumDimension.Channel;
				}
				else
				{
					cursorNode1Dim = EnumDimension.Depth;
					cursorNode2Dim = EnumDimension.Distance;					
				}
				break;
			case FTPScan2D:
				cursorNode1Dim = EnumDimension.Depth;
				cursorNode2Dim = EnumDimension.Distance;
				break;
			case BScan_Tir_Temps:
			case BScan_BalElec_Temps:
				cursorNode1Dim = EnumDimension.Soundpath;
				cursorNode2Dim = EnumDimension.Shot;
				break;
			case CScanBalMecNumTir:
			case CScanBalMecBalElecRelecture:	
				cursorNode1Dim = isBalayageSectoriel ? EnumDimension.ShotAngle : EnumDimension.Shot;	
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case CScanIncMecBalMec:
			case CScanIncMecBalMecF:
			case CScanIncMecBalMecCumul:
				cursorNode1Dim = EnumDimension.Increment;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case BScanIncMecTps:
				cursorNode1Dim = EnumDimension.Soundpath;
				cursorNode2Dim = EnumDimension.Increment;
				break;
			case BScanBalMecTps:
				cursorNode1Dim = EnumDimension.Soundpath;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case DScanBalMecTps:
				cursorNode1Dim = EnumDimension.Soundpath;	
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case DScanBalMecTpsCumul:
				cursorNode1Dim = EnumDimension.Depth;	
				cursorNode2Dim = EnumDimension.Scan;
				break;
			case TopView:
			case TopViewCyl:
				cursorNode1Dim = EnumDimension.Distance;
				cursorNode2Dim = EnumDimension.Scan;
				break;
			default:
				return;
			}
			// Both dimensions are recorded in the context's cursor type set for this view.
			getContext().getCurrentCursorTypeSet(view).add(cursorNode1Dim);
			getContext().getCurrentCursorTypeSet(view).add(cursorNode2Dim);
			
			ICursorGrObjNodeProvider firstCursorNode1Provider = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim);
			ICursorGrObjNodeProvider firstCursorNode2Provider = getFirstCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode2Dim);
			ICursorGrObjNodeProvider secondCursorNode1Provider = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim);
			ICursorGrObjNodeProvider secondCursorNode2Provider = getSecondCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode2Dim);
			ICursorGrObjNodeProvider thirdCursorNode1Provider = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim);
			ICursorGrObjNodeProvider thirdCursorNode2Provider = getThirdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode2Dim);
			
			// Exact Relecture of a TOFD salvo in BScanBalMecTps adds each TOFD cursor twice. The
			// first copy sits on the regular layer with the shared priorities and display flag,
			// and the second sits on a layer with constant priority 1, visible only while the TOFD
			// curve can be shown.
			if (modelModeNode.getValue()==ModelMode.Relecture && isTOFDMode && type == ViewType.BScanBalMecTps) {
				ITofdCursorGrObjNodeProvider tofdCursorNodeProvider1 = getTofdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim, 0);
				ITofdCursorGrObjNodeProvider tofdCursorNodeProvider2 = getTofdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim, 1);
				ITofdCursorGrObjNodeProvider tofdCursorNodeProvider3 = getTofdCursorNodeProvider(iSpe, iTrans, iSensor, cursorNode1Dim, 2);
				// add to regular cursor layer
				view.addGrObj(new TofdCursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, tofdCursorNodeProvider1, isCursorsDisplayedNode, scanTransformNode, 1, cursorsSynchroNode), firstCursorPriorityNode);
				view.addGrObj(new TofdCursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, tofdCursorNodeProvider2, isCursorsDisplayedNode, scanTransformNode, 2, cursorsSynchroNode), secondCursorPriorityNode);
				view.addGrObj(new TofdCursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, tofdCursorNodeProvider3, isCursorsDisplayedNode, scanTransformNode, 3, cursorsSynchroNode), thirdCursorPriorityNode);
				// add to tofd cursor layer
				IRONode<Boolean> isTofdCursorDisplayedNode = tofdCursorNodeProvider1.getCurveDisplayedNode();
				view.addGrObj(new TofdCursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, tofdCursorNodeProvider1, isTofdCursorDisplayedNode, scanTransformNode, 1, cursorsSynchroNode), NodeFactory.getInstance().createExternalNode(1));
				view.addGrObj(new TofdCursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, tofdCursorNodeProvider2, isTofdCursorDisplayedNode, scanTransformNode, 2, cursorsSynchroNode), NodeFactory.getInstance().createExternalNode(1));
				view.addGrObj(new TofdCursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, tofdCursorNodeProvider3, isTofdCursorDisplayedNode, scanTransformNode, 3, cursorsSynchroNode), NodeFactory.getInstance().createExternalNode(1));
				view.addGrObj(new CursorDeltaBoxGrObj(firstCursorNode1Provider, secondCursorNode1Provider, thirdCursorNode1Provider, firstCursorNode2Provider,secondCursorNode2Provider, thirdCursorNode2Provider, cursorDeltaBoxModeNode, isBalayageFPT, false));
			}
			else if (!isEquipment() && hasRaypath(type)) {
				MapKey4<Integer, Integer, Integer, Integer> behaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 0);
				CursorBehaviourUtil.ICursorBehaviour cursorBehaviour = mapCursorBehaviour.get(behaviourKey);
				ANode channelNode = NodeFactory.getInstance().createExternalNode(iSensor);
				ANode seqNode = NodeFactory.getInstance().createExternalNode(iSoundPath);

				MotionNode motionNode = getContext().getMotionNode();
				SpecimenReferenceNode specimenRefNode = motionNode.getReferencesNode().getSpecimenReferenceNode();
			    MotionTrajectoryNode motionTrajectoryNode = motionNode.getTrajectoryNode();
			    
				// Use offset on analysis or not ?
			    GroupReferenceNode groupRefNode = null;
				if (isRelecture()) {
					groupRefNode = getContext().getAnalysisOffsetNode().getGroupReferenceNode();
				} else {
					groupRefNode = getContext().getMotionNode().getReferencesNode().getGroupReferenceNode();
				}
			    LocalCoordSystemNode localCoordSystemNode = null;
			    // BScanVrai_Tir_Temps and FTPScan2D build the coordinate system with final
			    // argument 3, and the other raypath view with 2.
			    if (type == ViewType.BScanVrai_Tir_Temps || type == ViewType.FTPScan2D) {
			    	localCoordSystemNode = new LocalCoordSystemNode(viewContext, getTransducerReferenceNode(iSpe), specimenRefNode, groupRefNode, motionTrajectoryNode, 3);
			    }
			    else {
			    	localCoordSystemNode = new LocalCoordSystemNode(viewContext, getTransducerReferenceNode(iSpe), specimenRefNode, groupRefNode, motionTrajectoryNode, 2);
			    }
			    
			    CoordSystemRaypathProjectorNode coordSystemRaypathProjectorNode = new CoordSystemRaypathProjectorNode(localCoordSystemNode);
			    // Cursor 0 gets its own projected list from the cursor-0 Shot raypath provider, so
			    // its graphic object can follow the selected raypath.
			    ProjectedRaypathListNode projectedRaypathListNode = new ProjectedRaypathListNode(getFirstRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Shot).getLimitedRaypathListNode(), coordSystemRaypathProjectorNode);

				
				view.addGrObj(new CursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, isCursorsDisplayedNode,
						cursorBehaviour.getCursorCallBack(), scanTransformNode, 1, projectedRaypathListNode,  channelNode, seqNode, cursorsSynchroNode), firstCursorPriorityNode);
				// create a grobj to change Sequence or Transmitter based on virtual raypath
				if (!isBalayageFPT && (isBalayageSectoriel || ImpactTools.isBalayageLinearAngled(rafale))) {
					ICursorGrObjNodeProvider firstCursorAngleProvider = isBalayageSectoriel ? getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.ShotAngle) 
																					: getFirstCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Shot); 
					view.addGrObj(new RaypathCursorGrObj2(getFirstRaypathCursorNodeProvider(iSpe, iTrans, iSensor, EnumDimension.Shot), 
							secondCursorNode1Provider, secondCursorNode2Provider, firstCursorAngleProvider, isCursorsDisplayedNode,
							localCoordSystemNode, channelNode, seqNode, cursorBehaviour.getCursorCallBack(), isBalayageFPT, cursorsSynchroNode),
							firstRaypathCursorPriorityNode );
				}
				
				MapKey4<Integer, Integer, Integer, Integer> secondBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 1);
				CursorBehaviourUtil.ICursorBehaviour secondCursorBehaviour = mapCursorBehaviour.get(secondBehaviourKey);
				view.addGrObj(new CursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, isCursorsDisplayedNode,
						secondCursorBehaviour.getCursorCallBack(), scanTransformNode, 2, cursorsSynchroNode), secondCursorPriorityNode);
			
				MapKey4<Integer, Integer, Integer, Integer> thirdBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 2);
				CursorBehaviourUtil.ICursorBehaviour thirdCursorBehaviour = mapCursorBehaviour.get(thirdBehaviourKey);
				view.addGrObj(new CursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, isCursorsDisplayedNode,
						thirdCursorBehaviour.getCursorCallBack(), scanTransformNode, 3, cursorsSynchroNode), thirdCursorPriorityNode);
				
				view.addGrObj(new CursorDeltaBoxGrObj(firstCursorNode1Provider, secondCursorNode1Provider, thirdCursorNode1Provider, firstCursorNode2Provider,secondCursorNode2Provider, thirdCursorNode2Provider, cursorDeltaBoxModeNode, isBalayageFPT, true));
			}
			
			else {
				
				MapKey4<Integer, Integer, Integer, Integer> behaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 0);
				CursorBehaviourUtil.ICursorBehaviour cursorBehaviour = mapCursorBehaviour.get(behaviourKey);
				// In the remaining views, a behaviour callback is attached only when a behaviour
				// exists and accepts the view's two dimensions, and plain cursor objects are used
				// otherwise.
				if (cursorBehaviour != null && cursorBehaviour.isValidFor(firstCursorNode1Provider.getCursorTypeNode().getValue(), firstCursorNode2Provider.getCursorTypeNode().getValue()))
					view.addGrObj(new CursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, isCursorsDisplayedNode,
						cursorBehaviour.getCursorCallBack(), scanTransformNode, 1, cursorsSynchroNode), firstCursorPriorityNode);
				else			
					view.addGrObj(new CursorGrObj(firstCursorNode1Provider, firstCursorNode2Provider, isCursorsDisplayedNode,
							scanTransformNode, 1,cursorsSynchroNode), firstCursorPriorityNode);
			
				MapKey4<Integer, Integer, Integer, Integer> secondBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 1);
				CursorBehaviourUtil.ICursorBehaviour secondCursorBehaviour = mapCursorBehaviour.get(secondBehaviourKey);
				if (secondCursorBehaviour != null && secondCursorBehaviour.isValidFor(secondCursorNode1Provider.getCursorTypeNode().getValue(), secondCursorNode2Provider.getCursorTypeNode().getValue()))
					view.addGrObj(new CursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, isCursorsDisplayedNode,
						secondCursorBehaviour.getCursorCallBack(), scanTransformNode, 2, cursorsSynchroNode), secondCursorPriorityNode);
				else			
					view.addGrObj(new CursorGrObj(secondCursorNode1Provider, secondCursorNode2Provider, isCursorsDisplayedNode,
							scanTransformNode, 2,cursorsSynchroNode), secondCursorPriorityNode);
				MapKey4<Integer, Integer, Integer, Integer> thirdBehaviourKey = new MapKey4<Integer, Integer, Integer, Integer>(iSpe, iTrans, iSensor, 2);
				CursorBehaviourUtil.ICursorBehaviour thirdCursorBehaviour = mapCursorBehaviour.get(thirdBehaviourKey);
				if (thirdCursorBehaviour != null && thirdCursorBehaviour.isValidFor(thirdCursorNode1Provider.getCursorTypeNode().getValue(), thirdCursorNode2Provider.getCursorTypeNode().getValue()))
					view.addGrObj(new CursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, isCursorsDisplayedNode,
						thirdCursorBehaviour.getCursorCallBack(), scanTransformNode, 3, cursorsSynchroNode), thirdCursorPriorityNode);
				else			
					view.addGrObj(new CursorGrObj(thirdCursorNode1Provider, thirdCursorNode2Provider, isCursorsDisplayedNode,
							scanTransformNode, 3,cursorsSynchroNode), thirdCursorPriorityNode);
				
				view.addGrObj(new CursorDeltaBoxGrObj(firstCursorNode1Provider, secondCursorNode1Provider, thirdCursorNode1Provider, firstCursorNode2Provider,secondCursorNode2Provider, thirdCursorNode2Provider, cursorDeltaBoxModeNode, isBalayageFPT, false));
			}
		}
		// Remove request for cursor information
		viewContext.getCursorStateNode().setValue(CursorState.NONE);
		addViewContext(viewContext, iSpe, iTrans, iSensor);
	}

    /**
     * The projector is chosen from the scanning and increment directions of the piece, trajectory
     * and inspection face. Unsupported pairs and view types other than the top views and
     * DScanBalMecTpsCumul throw UnsupportedOperationException.
     */
    public static IRONode<IRaypathProjector> buildRaypathProjectorNode(final ViewType viewType, final int m_IdxSite, final ICursorGrObjNodeContext context) {
        GeometrieNode geometrieNode = context.getPieceNode().getGeometrieNode();
        MotionTrajectoryNode motionTrajectoryNode = context.getMotionNode().getTrajectoryNode();
        EnumInspectionFaceNode enumInspectionFaceNode = context.getPositionningNode(m_IdxSite).getEnumInspectionFaceNode();
        boolean isScanningAlongX = ImpactTools.isScanningAlongX(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongY = ImpactTools.isScanningAlongY(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongZ = ImpactTools.isScanningAlongZ(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongRadius = ImpactTools.isScanningAlongRadius(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongTheta = ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongX = ImpactTools.isIncrementAlongX(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongY = ImpactTools.isIncrementAlongY(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongZ = ImpactTools.isIncrementAlongZ(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongRadius = ImpactTools.isIncrementAlongRadius(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongTheta = ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());

        ANode n;

        if (viewType == ViewType.TopView || viewType == ViewType.TopViewCyl) {

            // For top views, a pair of axes selects an XY projector in the matching frame, or a
            // Y-theta projector for a theta and Y pair. For example, scanning along Y with
            // increment along Z uses the frame with axes DY, DZ, DX.
            if ((isScanningAlongX && isIncrementAlongY) || (isScanningAlongY && isIncrementAlongX)) {
                Repere3D repere3D = Repere3D.ABSOLU;
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if ((isScanningAlongY && isIncrementAlongZ) || (isScanningAlongZ && isIncrementAlongY)) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if ((isScanningAlongTheta && isIncrementAlongRadius) || (isScanningAlongRadius && isIncrementAlongTheta)) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if ((isScanningAlongTheta && isIncrementAlongY) || (isScanningAlongY && isIncrementAlongTheta)) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YThetaRaypathProjector yThetaRaypathProjector = new YThetaRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yThetaRaypathProjector);
            } else {
                throw new UnsupportedOperationException();
            }

        } else if (viewType == ViewType.DScanBalMecTpsCumul) {

            // For the cumulative D-scan, each ordered pair of scanning and increment directions
            // has its own frame or projector, so swapping the two directions can change the
            // result.
            if (isScanningAlongX && isIncrementAlongY) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongY && isIncrementAlongX) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongY && isIncrementAlongZ) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DY, Direction3D.DZ));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongZ && isIncrementAlongY) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DZ, Direction3D.DX, Direction3D.DY));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongTheta && isIncrementAlongY) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongY && isIncrementAlongTheta) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YRRaypathProjector yrRaypathProjector = new YRRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yrRaypathProjector);
            } else if (isScanningAlongTheta && isIncrementAlongRadius) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YThetaRaypathProjector yThetaRaypathProjector = new YThetaRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yThetaRaypathProjector);
            } else if (isScanningAlongRadius && isIncrementAlongTheta) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YRRaypathProjector yrRaypathProjector = new YRRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yrRaypathProjector);
            } else {
                throw new UnsupportedOperationException();
            }

        } else {
            throw new UnsupportedOperationException();
        }

        return n;
    }

    public static boolean isSpecimen(ViewType viewType, Impact impact, int m_IdxSite) {
        boolean specimen;
        // Only the top views and the cumulative D-scan can be specimen views. They are when the
        // impact has two axes or the salvo is neither FTP nor ATFM.
        if (viewType == ViewType.TopView || viewType == ViewType.TopViewCyl || viewType == ViewType.DScanBalMecTpsCumul) {
            Rafale rafale = (Rafale) impact.getCalibration().getRafales().getRafale().get(m_IdxSite);
            specimen = ImpactTools.isTwoAxes(impact) || (!ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale));
        } else {
            specimen = false;
        }

        return specimen;
    }

    private boolean hasRaypath(ViewType viewType) {
        boolean raypath;
        // These three view types trigger the raypath-aware branch of setCursorGrObj.
        if (viewType == ViewType.BScanVrai_Tir_Temps || viewType == ViewType.BScanVrai_BalElec_Temps
                || viewType == ViewType.FTPScan2D) {
            raypath = true;
        } else {
            raypath = false;
        }

        return raypath;
    }

    /**
     * The synchronisation type is read from the node on each call, so a source follows later
     * changes of its gate's mode.
     */
    public abstract static class ASource implements ITypeSynchroSrc {
        public final IRONode<EnumTypeSynchronisation> synchroNode;
        public final IRONode<Boolean> linearizeNode;

        public ASource(IRONode<EnumTypeSynchronisation> synchroNode, IRONode<Boolean> linearizeNode) {
            this.synchroNode = synchroNode;
            this.linearizeNode = linearizeNode;
        }

        public IRONode<Boolean> getLinearizeNode() {
            return linearizeNode;
        }

        @Override
        public final EnumTypeSynchronisation getSynchronisation() {
            return synchroNode.getValue();
        }
    }

    /**
     * Subclasses supply the time shift for each pair of synchronisation modes, and compute picks
     * the pair from the source type node and the destination's current mode.
     */
    public abstract static class AAlgo<__Destination__ extends ASource> {

        public int salvoId;

        public int gateId;

        public final IRONode<EnumTypeSynchronisation> typeSynchroNode;

        public final __Destination__ contextDest;

        public AAlgo(int salvoId, int gateId, IRONode<EnumTypeSynchronisation> typeSynchroNode, __Destination__ contextDest) {
            this.salvoId = salvoId;
            this.gateId = gateId;
            this.typeSynchroNode = typeSynchroNode;
            this.contextDest = contextDest;
        }

        public abstract double computeValueFromNonToNon(double t);

        public abstract double computeValueFromNonToSynchro(double t);

        public abstract double computeValueFromSynchroToNon(double t);

        public abstract double computeValueFromSynchroToSynchro(double t);

        public abstract double computeValueFromSynchronisanteToNon(double t);

        public abstract double computeValueFromSynchronisanteToSynchro(double t);

        // Converts a value from the source synchronisation mode to the mode of the destination context.
        public final double compute(double t) {
            // A SYNCHRONISANTE destination is treated like NON. Converting to a SYNCHRONISEE
            // destination subtracts the synchronisation time, and converting from a SYNCHRONISEE
            // source to an unsynchronised one adds it. For example, a time of 12.0 with a
            // synchronisation time of 3.5 becomes 8.5 when sent to a synchronised gate.
            switch (typeSynchroNode.getValue()) {
                case NON :
                    switch (contextDest.getSynchronisation()) {
                        case NON :
                            return computeValueFromNonToNon(t);
                        case SYNCHRONISANTE:
                            return computeValueFromNonToNon(t);
                        case SYNCHRONISEE:
                            return computeValueFromNonToSynchro(t);
                        default:
                            throw new UnsupportedOperationException();
                    }
                case SYNCHRONISEE:
                    switch (contextDest.getSynchronisation()) {
                        case NON :
                            return computeValueFromSynchroToNon(t);
                        case SYNCHRONISANTE:
                            return computeValueFromSynchroToNon(t);
                        case SYNCHRONISEE:
                            return computeValueFromSynchroToSynchro(t);
                        default:
                            throw new UnsupportedOperationException();
                    }
                case SYNCHRONISANTE:
                    switch (contextDest.getSynchronisation()) {
                        case NON :
                            return computeValueFromSynchronisanteToNon(t);
                        case SYNCHRONISANTE:
                            return computeValueFromSynchronisanteToNon(t);
                        case SYNCHRONISEE:
                            return computeValueFromSynchronisanteToSynchro(t);
                        default:
                            throw new UnsupportedOperationException();
                    }
                default:
                    throw new UnsupportedOperationException();
            }

        }
    }

    /**
     * The acquisition variant computes synchronisation times from live peak data read through the
     * destination's gate data accessor.
     */
    public static class AlgoSourceContextAcq extends AAlgo<SourceContextAcq> {

        public AlgoSourceContextAcq(int salvoId, int gateId, IRONode<EnumTypeSynchronisation> typeSynchroNode, SourceContextAcq contextDest) {
            super(salvoId, gateId, typeSynchroNode, contextDest);
        }

        @Override
        public double computeValueFromNonToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromNonToSynchro(double t) {
            return t - getSynchroTime(salvoId, gateId);
        }

        @Override
        public double computeValueFromSynchroToNon(double t) {
            return t + getSynchroTime(salvoId, gateId);
        }

        @Override
        public double computeValueFromSynchroToSynchro(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToSynchro(double t) {
            return t - getSynchroTime(salvoId, gateId);
        }

        public double getSynchroTime(int salvo, int gate) {

            Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvo);
            IGate gate1;

            // A gate that is not synchronised has a zero synchronisation time, which also ends the
            // recursion below.
            if (!GateTools.isSynchronized(rafale, gate)) {
                return 0;
            }

            int synchroId = GateTools.getSynchroId(rafale, gate);

            int shot = contextDest.shotNode.getValue();

            // For the gate equal to SYNCHRO_GATE_ID, the time is zero when linearised, and
            // otherwise it is the gate start at this shot plus the sampling period times the peak
            // sample index.
            if (synchroId == ModelConstants.SYNCHRO_GATE_ID) {

                if (contextDest.getLinearizeNode().getValue()) {
                    return 0;
                } else {

                    PeakGateData peakGateData = contextDest.gateDataAccessor.getPeakGateData(salvo, synchroId);
                    gate1 = contextDest.gateDataAccessor.getGate(salvo, synchroId);

                    int peakSampleIndex = peakGateData.getPeakSampleIndex(shot);

                    return gate1.getStart(shot) + (contextDest.sampling * peakSampleIndex);

                }

            } else {

                PeakGateData peakGateData = contextDest.gateDataAccessor.getPeakGateData(salvo, synchroId);
                gate1 = contextDest.gateDataAccessor.getGate(salvo, synchroId);

                int peakSampleIndex = peakGateData.getPeakSampleIndex(shot);

                // A chain of synchronised gates adds each parent's time. For example, a start of
                // 2.0, sampling 0.01 and peak index 150 give 3.5, and a parent time of 1.0 makes
                // the total 4.5.
                return gate1.getStart(shot) + (contextDest.sampling * peakSampleIndex) + getSynchroTime(salvo, synchroId);

            }

        }
    }

    /**
     * The review variant computes synchronisation times from the IBST source of the view context
     * installed for the synchronising gate.
     */
    public static class AlgoSourceContextRel extends AAlgo<SourceContextRel> {

        public AlgoSourceContextRel(int salvoId, int gateId, IRONode<EnumTypeSynchronisation> typeSynchroNode, SourceContextRel contextDest) {
            super(salvoId, gateId, typeSynchroNode, contextDest);
        }

        @Override
        public double computeValueFromNonToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromNonToSynchro(double t) {
            return t - getSynchroTime(gateId);
        }

        @Override
        public double computeValueFromSynchroToNon(double t) {
            return t + getSynchroTime(gateId);
        }

        @Override
        public double computeValueFromSynchroToSynchro(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToSynchro(double t) {
            return t - getSynchroTime(gateId);
        }

        public double getSynchroTime(int gate) {

            Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvoId);

            if (!GateTools.isSynchronized(rafale, gate)) {
                return 0;
            }

            int synchroId = GateTools.getSynchroId(rafale, gate);

            double synchroTime;

            try {
                if (synchroId == ModelConstants.SYNCHRO_GATE_ID) {

                    // The view context for (salvo, synchroId) must have been installed, because
                    // its IBST source supplies the shot times.
                    IIBSTSrc sourceIbst = (IIBSTSrc) contextDest.viewContextMap.get(new MapKey2<>(salvoId, synchroId)).getSourceNode().getInstance();

                    int shot = contextDest.shotNode.getValue();

                    // The global shot index is split into a shot within the record and a record
                    // number. For example, with 8 shots per record, shot 19 gives id 3 and record
                    // 2.
                    int id = shot % sourceIbst.getNbTir();
                    int numRec = shot / sourceIbst.getNbTir();

                    if (contextDest.linearizeNode.getValue()) {
                        synchroTime = 0;
                    } else {
                        // In the non-linearised case the time is the source's maximum shot time at
                        // the destination's increment and scan indices.
                        synchroTime = sourceIbst.getTpsMaxTir((contextDest.incrementNode.getValue()), contextDest.balayageNode.getValue(), numRec, id);
                    }
                } else {

                    IIBSTSrc sourceIbst = (IIBSTSrc) contextDest.viewContextMap.get(new MapKey2<>(salvoId, synchroId)).getSourceNode().getInstance();

                    int shot = contextDest.shotNode.getValue();

                    int id = shot % sourceIbst.getNbTir();
                    int numRec = shot / sourceIbst.getNbTir();

                    // Non-reference synchronising gates add their own synchronisation time
                    // recursively, as the acquisition variant does.
                    synchroTime = sourceIbst.getTpsMaxTir((contextDest.incrementNode.getValue()), contextDest.balayageNode.getValue(), numRec, id) + getSynchroTime(synchroId);

                }
            } catch (UnavailableInstanceException | InterruptedException e) {
                // Source and interruption failures are rethrown unchecked, so a failed lookup
                // surfaces through the converter call.
                throw new RuntimeException(e);
            }

            return synchroTime;
        }
    }

    /**
     * These unit getters read cursor 0 at the salvo's first installed skew and return null for
     * keys that were never installed.
     */
    public IImpactUnitNode getSoundpathUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Soundpath, 0));
    }

    public IImpactUnitNode getFrequencyUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Frequency, 0));
    }

    public IImpactUnitNode getAmpUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Amplitude, 0));
    }

    public IImpactUnitNode getScanningUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Scan, 0));
    }

    public IImpactUnitNode getIncrementUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Increment, 0));
    }

    public IImpactUnitNode getShotUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Shot, 0));
    }

    public IImpactUnitNode getShotAngleUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.ShotAngle, 0));
    }

    public IImpactUnitNode getChannelUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Channel, 0));
    }

    public IImpactUnitNode getDistanceUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Distance, 0));
    }

    public IImpactUnitNode getDepthUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Depth, 0));
    }


    /**
     * The step is the physical distance between two adjacent indices of the selected cursor, in
     * the selected unit type.
     */
    public Double getStepSelectedCursor() {
        return getStepSelectedCursor((Converter) getSelectedCursorNode().getIndexConverterNode().getValue(), (EnumUnit) getSelectedCursorUnitTypeNode().getValue());
    }

    public Double getStepCursor(int m_IdxSite, int m_IdxGate, EnumDimension dimension) {
        // A missing converted node or unit node gives a step of 1.
        if (getFirstCursorNode(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), dimension) != null && getCursorUnitTypeNode(m_IdxSite, m_IdxGate, dimension) != null) {
            return getStepSelectedCursor((Converter) getFirstCursorNode(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), dimension).getIndexConverterNode().getValue(), (EnumUnit) getCursorUnitTypeNode(m_IdxSite, m_IdxGate, dimension).getValue());
        }
        return 1d;
    }

    private Double getStepSelectedCursor(Converter<Integer, Double> converter, EnumUnit enumUnit) {
        // Decibel units always step by 0.01. Range converters measure between the first two
        // indices, and give 1 when min + 1 is not below max. For example, forward(1) = 0.05 and
        // forward(0) = 0 give 0.05. Other converters measure between indices 0 and 1, and a null
        // converter gives 1.
        if (enumUnit == EnumUnit.DECIBEL) {
            return 0.01;
        } else if (converter instanceof ACursorConverter) {
            int min = ((ACursorConverter) converter).getMinIndex();
            int max = ((ACursorConverter) converter).getMaxIndex();

            int n = min + 1;

            return n < max ? Math.abs(converter.convertForward(n) - converter.convertForward(min)) : 1;
        } else if (converter != null) {
            return Math.abs(converter.convertForward(1) - converter.convertForward(0));
        } else {
            return 1d;
        }
    }

    public interface ITypeSynchroSrc {
        EnumTypeSynchronisation getSynchronisation();
    }

    public final Optional<CursorBehaviourUtil.ICursorCallBack> getCursorDataBehaviour(int colCursor,int tgrIndex)
    {
        // The data behaviour is cursor 0's, at the salvo's first installed skew.
        int skew=getInstallSkew(colCursor);
        return getCursorBehaviour(colCursor, tgrIndex, skew,0);
    }

	public final Optional<CursorBehaviourUtil.ICursorCallBack> getCursorBehaviour(int colCursor,int tgrIndex,int skew,int comparInd)
    {
        // This returns an empty Optional when install built no behaviour for the key, such as when
        // Depth and Distance were unavailable.
        CursorBehaviourUtil.ICursorBehaviour cursorB = mapCursorBehaviour.get(new MapKey4<Integer, Integer, Integer, Integer>(colCursor, tgrIndex, skew,comparInd));
        if (cursorB != null) 
        {
            return Optional.of(cursorB.getCursorCallBack());
        } 
        else 
        {
            return Optional.empty();
        }
    }
    
    public final Optional<ProjectedRaypathListNode> getProjectedRayPathListNode(int colCursor,int tgrIndex,int skew,int comparInd)
    {
    	// The projected list exists under the same condition as the behaviour and has the same key
    	// layout.
    	ProjectedRaypathListNode prln = mapProjectedRayPath.get(new MapKey4<Integer, Integer, Integer, Integer>(colCursor, tgrIndex, skew,comparInd));
    	if (prln != null) 
    	{
    		return Optional.of(prln);
    	} 
    	else 
    	{
    		return Optional.empty();
    	}
    }

}
