/*
 * Builds and caches the reactive nodes that the zoom node context serves for each salvo and gate:
 * gate id sets, position accessors, shot counts, ray path lists, and start and end time lists.
 * Subclasses supply the five root nodes, and every other node here is derived from them on first
 * request. Derived nodes are stored per rafale index, or per rafale index and gate id, so a
 * repeated call returns the same live node, which then follows model changes through its
 * registered dependencies. Time lists choose between ATFM, FTP and standard sources by scan type,
 * and some gate ids take their times from other gates' time lists.
 */
package fr.pelnenia.impact.presenter;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedListRONode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NCopyListNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedListRONode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumTypeSynchronisationNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.calibration.portes.ATFMEndNode;
import fr.pelnenia.impact.presenter.calibration.portes.ATFMProfileEndNode;
import fr.pelnenia.impact.presenter.calibration.portes.ATFMProfileStartNode;
import fr.pelnenia.impact.presenter.calibration.portes.ATFMStartNode;
import fr.pelnenia.impact.presenter.calibration.portes.TFMEndNode;
import fr.pelnenia.impact.presenter.calibration.portes.TFMStartNode;
import fr.pelnenia.impact.presenter.controle.RaypathInputNode;
import fr.pelnenia.impact.presenter.controle.RaypathListNode;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.ShotCountNode;
import fr.pelnenia.impact.utils.pos.IncrementPositionAccessorNode;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jdesktop.beansbinding.Converter;

/**
 * Only the five abstract getters reach the model; getRafaleNode must answer for every index passed
 * to the public methods, and for index 0 whenever the increment position accessor is first built.
 */
public abstract class AZoomNodeContext implements IZoomNodeContext {

    /*
     * Abstract methods for core connections
     */
    /**
     * Gets the impact node.
     *
     * @return the impact node
     */
    public abstract ImpactNode getImpactNode();

    /**
     * Gets the piece node.
     *
     * @return the piece node
     */
    public abstract PieceParametriqueNode getPieceNode();

    /**
     * Gets the rafale node.
     *
     * @param rafaleIndex the rafale index
     * @return the rafale node
     */
    public abstract RafaleNode getRafaleNode(int rafaleIndex);

    /**
     * Gets the trajectory node.
     *
     * @return the trajectory node
     */
    public abstract MotionTrajectoryNode getTrajectoryNode();

    /**
     * Gets the codeur node.
     *
     * @return the codeur node
     */
    public abstract CodeurNode getCodeurNode();

    /*
     * IZoomNodeContext implementation
     */
    @Override
    public Set<Integer> getSalvoIds() {
        // The salvo count is read from the calibration rafale list of the impact node rather than
        // through getRafaleNode, so it reflects that list's size at call time; a new set is built
        // on every call.
        final int rafaleCount = getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().size();
        final Set<Integer> salvoIds = new LinkedHashSet<>();
        // The LinkedHashSet keeps the ids in the order MathUtil.count yields them; an empty rafale
        // list gives an empty set.
        for (final int salvoId : MathUtil.count(rafaleCount)) {
            salvoIds.add(salvoId);
        }
        return salvoIds;
    }

    @Override
    public Set<Integer> getGateIds(final int rafaleIndex) {
        final RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
        if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
            // ATFM salvos get a fixed id set whose ids 30 and 29 have dedicated time-list
            // branches, while 0 goes through the standard branch as gate-list position 0;
            // Collectors.toSet gives no ordering guarantee, unlike the LinkedHashSet used for the
            // standard case.
            return IntStream.of(30, 29, 0).boxed().collect(Collectors.toSet());
        }
        /*----------------------------------------------------FTP---------------------------------------------------*/
        if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
            // FTP salvos also get fixed ids; id 200, which has its own time-list branch, is added
            // only when keepFwTFMRawData() is true in the application properties.
            Set<Integer> idSimple = IntStream.of(32, 0).boxed().collect(Collectors.toSet());
            if (GekkoUtil.getApplication().getAppProperties().keepFwTFMRawData()) {
                idSimple = IntStream.of(32, 0, 200).boxed().collect(Collectors.toSet());
            }
            return idSimple;
        }
        final Set<Integer> simpleGateIds = new LinkedHashSet<>();
        // Id 32 is offered only when getEnregistrementPorteNumNode() holds true; its times come
        // from the salvo acquisition start and end.
        if (rafaleNode.getPortesNode().getEnregistrementPorteNumNode().getValue()) {
            simpleGateIds.add(32);
        }
        // The synchro gate id appears only if the synchro gate node holds a value; the time-list
        // code reads that gate's range for this id.
        if (rafaleNode.getPortesNode().getPorteSynchroNode().getValue() != null) {
            simpleGateIds.add(ModelConstants.SYNCHRO_GATE_ID);
        }
        // Each id yielded by MathUtil.count for the gate list size is added; the time-list code
        // treats ids below 4 as positions in that list.
        final int gateCount = rafaleNode.getPortesNode().getListPorteNode().getSizeNode().getValue();
        for (final int gateId : MathUtil.count(gateCount)) {
            simpleGateIds.add(gateId);
        }
        // Delta ids, derived from the gate count by ImpactTools, are skipped in TOFD mode; the
        // LinkedHashSet drops any id already added and keeps insertion order.
        if (!ImpactTools.isTOFDMode(rafaleNode.getValue())) {
            for (final int deltaId : ImpactTools.getDeltaGateIds(gateCount)) {
                simpleGateIds.add(deltaId);
            }
        }
        return simpleGateIds;
    }

    @Override
    public int getSkewId() {
        // This base always reports skew id 0.
        return 0;
    }

    /**
     * Built on the first call to getScanningPositionAccessorNode and reused afterwards; null means
     * not yet built.
     */
    private IRONode<IAxisPositionAccessor> scanningPositionAccessor;

    @Override
    public IRONode<IAxisPositionAccessor> getScanningPositionAccessorNode() {
        if (scanningPositionAccessor == null) {
            // The trajectory node is captured once, so a later different result from
            // getTrajectoryNode() is not picked up.
            scanningPositionAccessor = new ScanningPositionAccessorNode(getTrajectoryNode());
        }
        return scanningPositionAccessor;
    }

    /**
     * Lazily built like the scanning accessor, but from several root nodes at once.
     */
    private IRONode<IAxisPositionAccessor> incrementPositionAccessor;

    @Override
    public IRONode<IAxisPositionAccessor> getIncrementPositionAccessorNode() {
        if (incrementPositionAccessor == null) {
            final CodeurNode codeurNode = getCodeurNode();
            final MotionTrajectoryNode trajectoryNode = getTrajectoryNode();
            // Rafale 0 is used for every caller, so its emission transducer decides which motion
            // reference supplies the orientation.
            final RafaleNode rafaleNode = getRafaleNode(0);
            // The reference is looked up in the motion references map by rafale 0's emission
            // transducer node; the map must hold an entry for it, since its orientation node is
            // read right away.
            final ATransducerReferenceNode referenceNode = getImpactNode()
                    .getReglageNode()
                    .getMotionNode()
                    .getReferencesNode()
                    .getMapTransducerReferenceNode()
                    .getElementNode(rafaleNode.getTransducerEmissionNode());
            incrementPositionAccessor = new IncrementPositionAccessorNode(codeurNode, trajectoryNode, referenceNode.getOrientationNode(), rafaleNode);
        }
        return incrementPositionAccessor;
    }

    /**
     * Caches one shot-count node per (rafale index, gate id); the time lists built below are sized
     * by these nodes.
     */
    private final Map<MapKey2<Integer, Integer>, IRONode<Integer>> shotCountNodeMap = new HashMap<>();

    @Override
    public IRONode<Integer> getShotCountNode(final int rafaleIndex, final int gateId) {
        // The rafale node is fetched on every call, even when the entry already exists, because
        // the lambda captures it.
        final RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
        return shotCountNodeMap.computeIfAbsent(new MapKey2<>(rafaleIndex, gateId), key -> {
            // ATFM profile zone: one shot per profile pixel
            if (gateId == 30) {
                IRONode<Integer> nodesCount = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().
                        getATFMNode().getZoneProfileFtpInfoNode().getCountOfPixelXNode();
                return nodesCount;
            } else {
                // Every other gate, including ATFM gate 29 and FTP gate 200, gets a ShotCountNode
                // over the salvo, each key with its own instance.
                return new ShotCountNode(rafaleNode);
            }
        });
    }

    /**
     * One raypath input node per rafale index, created on first request.
     */
    private final Map<Integer, IRONode<Integer>> raypathInputNodeMap = new HashMap<>();

    public IRONode<Integer> getRaypathInputNode(final int rafaleIndex) {
        return raypathInputNodeMap.computeIfAbsent(rafaleIndex, key -> {
            return new RaypathInputNode(getRafaleNode(rafaleIndex));
        });
    }

    /**
     * Caches the ray path list chosen for each (rafale index, gate id).
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> raypathListNodeMap = new HashMap<>();

    @Override
    public IListRONode<RayPath3D> getRaypathListNode(final int rafaleIndex, final int gateId) {
        // Chooses between the plain and the synchronized ray path lists of the salvo's scan; the
        // switched nodes returned re-select whenever the flag they watch changes, so the cached
        // node does not need rebuilding.
        return raypathListNodeMap.computeIfAbsent(new MapKey2<>(rafaleIndex, gateId), key -> {
            final RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
            final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            final IListRONode<RayPath3D> raypathListNode = balayageNode.getRaypathListNode();
            final IListRONode<RayPath3D> synchronizedRaypathListNode = balayageNode.getSynchronizedRaypathListNode();
            if (gateId == 32) {
                final BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
                // For id 32 the linearize flag decides: true selects the synchronized list, while
                // false or an unset (null) flag keeps the plain one.
                return new SwitchedListRONode<Boolean, RayPath3D>(linearizeNode) {
                    {
                        addRefNode(null, raypathListNode);
                        addRefNode(Boolean.FALSE, raypathListNode);
                        addRefNode(Boolean.TRUE, synchronizedRaypathListNode);
                    }
                };
            } else if (gateId < 4) {
                // Ids below 4 are taken as positions in the gate list, so a gate must exist at
                // that position, and the cast assumes the element there is a PorteNode.
                final EnumTypeSynchronisationNode synchronizationNode = ((PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(
                        Porte.class, gateId)).getSynchronizationNode();
                // Only a gate marked SYNCHRONISEE reads the synchronized list; NON, SYNCHRONISANTE
                // and null all read the plain list.
                return new SwitchedListRONode<EnumTypeSynchronisation, RayPath3D>(synchronizationNode) {
                    {
                        addRefNode(null, raypathListNode);
                        addRefNode(EnumTypeSynchronisation.NON, raypathListNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, raypathListNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedRaypathListNode);
                    }
                };
            } else if (ImpactTools.isDeltaGateId(gateId)) {
                // Delta ids always use the synchronized list, with no switching.
                return synchronizedRaypathListNode;
            } else if (gateId == 30) {
                // Gate 30 gets its own RaypathListNode computed from the ATFM profile trajectory,
                // the imported laws, the emission transducer's sabot, repere and sonde nodes, and
                // the two wave speeds of the part material.
                final TransducerNode transducerEmissionNode = getRafaleNode(rafaleIndex).getTransducerEmissionNode();
                // The last two inputs are fixed external nodes, so this list always uses
                // EnumReflexionDisplay.NONE and index 0 and never follows another setting for
                // them.
                final ANode enumreflectionDisplay_none = NodeFactory.getInstance().createExternalNode(EnumReflexionDisplay.NONE);
                final ANode indexId_0 = NodeFactory.getInstance().createExternalNode(Integer.valueOf(0));
                return new RaypathListNode(balayageNode.getATFMNode().getZoneProfileNativeTrajetNode(),
                        balayageNode.getBalayageImportCivaLawsNode(),
                        transducerEmissionNode.getSabotNode().getGeometrieSabotNode(),
                        transducerEmissionNode.getRepereTransducerNode().getEnumRepereSabotNode(),
                        transducerEmissionNode.getSondeNode().getDecoupageNode(),
                        getPieceNode().getMateriauNode().getVitesseOndeLNode(),
                        getPieceNode().getMateriauNode().getVitesseOndeTNode(), enumreflectionDisplay_none, indexId_0);
            } else {
                // Every remaining id, such as 29 or 200, reads the plain list directly.
                return raypathListNode;
            }
        });
    }

    /**
     * Same per-key cache as raypathListNodeMap, but over the scan's direct ray path lists; the
     * start and end time lists read these.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> directRaypathListNodeMap = new HashMap<>();

    @Override
    public IListRONode<RayPath3D> getDirectRaypathListNode(final int rafaleIndex, final int gateId) {
        // Same selection rules as getRaypathListNode applied to the direct lists, except that gate
        // 30 has no branch of its own and falls through to the plain direct list unless
        // ImpactTools classes it as a delta id.
        return directRaypathListNodeMap.computeIfAbsent(new MapKey2<>(rafaleIndex, gateId), key -> {
            final RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
            final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            final IListRONode<RayPath3D> raypathListNode = balayageNode.getDirectRaypathListNode();
            final IListRONode<RayPath3D> synchronizedRaypathListNode = balayageNode.getSynchronizedDirectRaypathListNode();
            if (gateId == 32) {
                final BooleanPropertyNode linearizeNode = rafaleNode.getPortesNode().getLinearizeNode();
                return new SwitchedListRONode<Boolean, RayPath3D>(linearizeNode) {
                    {
                        addRefNode(null, raypathListNode);
                        addRefNode(Boolean.FALSE, raypathListNode);
                        addRefNode(Boolean.TRUE, synchronizedRaypathListNode);
                    }
                };
            } else if (gateId < 4) {
                final EnumTypeSynchronisationNode synchronizationNode = ((PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(
                        Porte.class, gateId)).getSynchronizationNode();
                return new SwitchedListRONode<EnumTypeSynchronisation, RayPath3D>(synchronizationNode) {
                    {
                        addRefNode(null, raypathListNode);
                        addRefNode(EnumTypeSynchronisation.NON, raypathListNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, raypathListNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, synchronizedRaypathListNode);
                    }
                };
            } else if (ImpactTools.isDeltaGateId(gateId)) {
                return synchronizedRaypathListNode;
            } else {
                return raypathListNode;
            }
        });
    }

    /**
     * Caches the start time list per (rafale index, gate id); filled through the local
     * computeIfAbsent because building one entry can request others from this same map.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    /** Map.computeIfAbsent whose function may fill the same map: the times of gate 32 need those of gate 31. */
    protected static <K, V> V computeIfAbsent(final Map<K, V> map, final K key, final Function<K, V> function) {
        // HashMap.computeIfAbsent may throw ConcurrentModificationException when the mapping
        // function changes the map, so the value is computed first and stored only afterwards.
        V value = map.get(key);
        if (value == null) {
            // Nothing is stored until the function returns, so a chain of requests leading back to
            // this same key would recurse without end; a null result is stored but, since get then
            // returns null, is computed again on the next call.
            value = function.apply(key);
            map.put(key, value);
        }
        return value;
    }

    @Override
    public IListRONode<Double> getStartTimeListNode(final int rafaleIndex, final int gateId) {
        // Each branch builds a new node graph once per key; later calls return that same node,
        // which updates through its dependencies.
        return computeIfAbsent(startTimeListNodeMap, new MapKey2<>(rafaleIndex, gateId), key -> {
            // Fetched, and so cached in directRaypathListNodeMap, for every gate, though only the
            // range-based branch further down reads it.
            final IListRONode<RayPath3D> raypathListNode = getDirectRaypathListNode(rafaleIndex, gateId);
            final RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
            /*
             * ATFM
             */
            if (gateId == 30) {
                // Gate 30 has a single start value from the ATFM profile computation, given as a
                // list sized by this gate's shot count node, which for gate 30 is
                // getCountOfPixelXNode of the ATFM profile zone.
                final ATFMProfileStartNode atfmStartNode = new ATFMProfileStartNode(
                        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode(),
                        getPieceNode().getMateriauNode());
                return new NCopyListRONode<Double>(atfmStartNode, getShotCountNode(rafaleIndex, gateId)) {
                    {
                        addToInternal(atfmStartNode);
                    }
                };

            } else
                if (gateId == 29) {
                    // Gate 29 works the same way with the plain ATFM start node, sized by its
                    // ShotCountNode.
                    final ATFMStartNode atfmStartNode = new ATFMStartNode(
                            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode(),
                            getPieceNode().getMateriauNode());
                    return new NCopyListRONode<Double>(atfmStartNode, getShotCountNode(rafaleIndex, gateId)) {
                        {
                            addToInternal(atfmStartNode);
                        }
                    };
                } /*---------------------------------------------FTP----------------------------------------------*/
                else if (gateId == 200) {
                    // Gate 200 takes its single start value from the scan's FTP node through
                    // TFMStartNode.
                    final TFMStartNode ftpStartNode = new TFMStartNode(
                            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode(), getPieceNode().getMateriauNode());
                    return new NCopyListRONode<Double>(ftpStartNode, getShotCountNode(rafaleIndex, gateId)) {
                        {
                            addToInternal(ftpStartNode);
                        }
                    };
                }
                else {
                    // For all other ids the ATFM and FTP lists are built alongside the standard
                    // one, so the final switch can follow a later change of scan type without a
                    // new cache entry.
                    final ATFMStartNode atfmStartNode = new ATFMStartNode(
                            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode(),
                            getPieceNode().getMateriauNode());
                    final NCopyListRONode<Double> atfmStartTimeListNode = new NCopyListRONode<Double>(atfmStartNode, getShotCountNode(rafaleIndex, gateId)) {
                        {
                            addToInternal(atfmStartNode);
                        }
                    };
                    /*-----------------------------------------------FTP-------------------------------------------*/
                    final TFMStartNode ftpStartNode = new TFMStartNode(
                            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode(), getPieceNode().getMateriauNode());
                    final NCopyListRONode<Double> tfmStartTimeListNode = new NCopyListRONode<Double>(ftpStartNode, getShotCountNode(rafaleIndex, gateId)) {
                        {
                            addToInternal(ftpStartNode);
                        }
                    };
                    // Holds whichever standard list the next branches build; typed as ANode so the
                    // three different node kinds fit, and cast back to IListRONode in the final
                    // switch.
                    final ANode standardStartTimeListNode;
                    if (gateId == 32) {
                        final DoublePropertyNode startNode = rafaleNode.getRafaleParamAcqNode().getDepartNode();
                        // Re-enters this same map for the synchro gate id, which is why the local
                        // computeIfAbsent is used.
                        final IListRONode<Double> synchroStartListNode = getStartTimeListNode(rafaleIndex, ModelConstants.SYNCHRO_GATE_ID);
                        final BooleanPropertyNode linearizedNode = rafaleNode.getPortesNode().getLinearizeNode();
                        // Sized by gate 32's shot count; an index is recomputed when the
                        // acquisition start, the linearize flag or the synchro start list changes.
                        standardStartTimeListNode = new AListRONode<Double>(getShotCountNode(rafaleIndex, gateId)) {
                            {
                                addDependency(startNode);
                                addDependency(linearizedNode);
                                addDependency(synchroStartListNode);
                            }

                            @Override
                            public Double computeValueAt(final int index) {
                                // Linearized, the start is made relative to the synchro gate at
                                // the same shot index: a start of 10.0 with a synchro start of 2.5
                                // at that index gives 7.5; otherwise every index returns the plain
                                // start.
                                if (linearizedNode.getValue()) {
                                    return startNode.getValue() - synchroStartListNode.getValueAt(index);
                                } else {
                                    return startNode.getValue();
                                }
                            }
                        };
                    } else if (ImpactTools.isDeltaGateId(gateId)) {
                        // ImpactTools maps a delta id to the two gate ids it combines; the second
                        // gate's node is fetched only for its synchro id.
                        final int deltaFirstGateId = ImpactTools.getDeltaFirstGateId(gateId);
                        final int deltaSecondGateId = ImpactTools.getDeltaSecondGateId(gateId);
                        final PorteNode porteNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, deltaSecondGateId);
                        // These four lists are requested before this entry is stored: the two
                        // start lists re-enter this map, and the two end lists fill
                        // endTimeListNodeMap, which in turn reads start lists from this map.
                        final IListRONode<Double> firstStartTimeListNode = getStartTimeListNode(rafaleIndex, deltaFirstGateId);
                        final IListRONode<Double> secondStartTimeListNode = getStartTimeListNode(rafaleIndex, deltaSecondGateId);
                        final IListRONode<Double> firstEndTimeListNode = getEndTimeListNode(rafaleIndex, deltaFirstGateId);
                        final IListRONode<Double> secondEndTimeListNode = getEndTimeListNode(rafaleIndex, deltaSecondGateId);
                        standardStartTimeListNode = new AListRONode<Double>(getShotCountNode(rafaleIndex, gateId)) {
                            {
                                // A change in the second gate's synchro id is registered as a
                                // dependency, so values are recomputed with the current flag.
                                addDependency(porteNode.getSynchroIdNode());
                                addDependency(addToInternal(firstStartTimeListNode));
                                addDependency(addToInternal(secondStartTimeListNode));
                                addDependency(addToInternal(firstEndTimeListNode));
                                addDependency(addToInternal(secondEndTimeListNode));
                            }

                            @Override
                            public Double computeValueAt(final int index) {
                                // When the second gate is synchronized the delta takes the second
                                // gate's start; otherwise ImpactTools.getMinDeltaGateTime combines
                                // both gates' starts and ends at that shot index.
                                if (GateTools.isSecondSynchronized(rafaleNode.getValue(), deltaSecondGateId)) {
                                    return secondStartTimeListNode.getValueAt(index);
                                } else {
                                    return ImpactTools.getMinDeltaGateTime(firstStartTimeListNode.getValueAt(index), firstEndTimeListNode.getValueAt(index),
                                            secondStartTimeListNode.getValueAt(index), secondEndTimeListNode.getValueAt(index));
                                }
                            }
                        };
                    } else {

                        // The remaining ids must be the synchro gate id or a gate-list position
                        // below 4; any other id throws before anything is cached, so each later
                        // call for it throws again, even when the scan type would select the ATFM
                        // or FTP list.
                        PorteNode porteSynchroNode;
                        if (gateId == ModelConstants.SYNCHRO_GATE_ID) {
                            porteSynchroNode = rafaleNode.getPortesNode().getPorteSynchroNode();
                        } else if (gateId < 4) {
                            porteSynchroNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateId);
                        } else {
                            throw new UnsupportedOperationException();
                        }
                        // One Converter per direct ray path, sized and refreshed with that list:
                        // forward turns a depth into a time along the ray path, reverse turns a
                        // time back into a depth.
                        final AListRONode<Converter<Double, Double>> timeDepthConverterListNode = new AListRONode<Converter<Double, Double>>(
                                raypathListNode.getSizeNode()) {
                            {
                                addDependency(raypathListNode);
                            }

                            @Override
                            public Converter<Double, Double> computeValueAt(final int index) {
                                final RayPath3D raypath = raypathListNode.getValueAt(index);
                                return new Converter<Double, Double>() {

                                    @Override
                                    public Double convertForward(final Double depth) {
                                        return UVGateAlgo.computeCartesianTimeFromDepth(raypath, depth);
                                    }

                                    @Override
                                    public Double convertReverse(final Double time) {
                                        return UVGateAlgo.computeCartesianDepth(raypath, time);
                                    }
                                };
                            }
                        };
                        // The copied range starts are sized by the shot count, while the converter
                        // list is sized by the direct ray path list.
                        final IRONode<Integer> shotCountNode = getShotCountNode(rafaleIndex, gateId);
                        final INode typeNode = porteSynchroNode.getRangeNode().getTypeNode();
                        // The NCopyListNode instances are raw, hence the raw IListRONode casts
                        // when they are registered below.
                        final NCopyListNode soundpathStartListNode = new NCopyListNode<>(porteSynchroNode.getRangeNode()
                                .getSoundpathRangeNode().getStartNode(), shotCountNode);
                        final NCopyListNode depthStartListNode = new NCopyListNode<>(porteSynchroNode.getRangeNode()
                                .getDepthRangeNode().getStartNode(), shotCountNode);
                        // A Soundpath range uses the stored start as a time directly; a Depth
                        // range passes each copied start through the converter of the ray path at
                        // the same index to obtain a time.
                        standardStartTimeListNode = new SwitchedListRONode<RangeNode.RangeType, Double>(typeNode) {
                            {
                                addRefNode(RangeNode.RangeType.Soundpath, addToInternal((IListRONode) soundpathStartListNode));
                                addRefNode(RangeNode.RangeType.Depth,
                                        addToInternal(new ConvertedListRONode<>(addToInternal((IListRONode) depthStartListNode), addToInternal(timeDepthConverterListNode))));
                            }
                        };
                    }
                    /*
                     * ATFM, FTP ou standard
                     */
                    final IRONode<BalayageNode.BalayageType> typeNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                            .getTypeNode();
                    // The scan type picks the list: null and the SECTORIEL, ELECTRONIQUE, COMPOUND
                    // and IMPORT_LAW types use the standard list, TFM the FTP list and ATFM the
                    // ATFM list.
                    return new SwitchedListRONode<BalayageNode.BalayageType, Double>(typeNode) {
                        {
                            addToInternal((IListRONode<Double>) standardStartTimeListNode);
                            addToInternal(tfmStartTimeListNode);
                            addToInternal(atfmStartTimeListNode);
                            addRefNode(null, (IListRONode<Double>) standardStartTimeListNode);
                            addRefNode(BalayageNode.BalayageType.SECTORIEL, (IListRONode<Double>) standardStartTimeListNode);
                            addRefNode(BalayageNode.BalayageType.ELECTRONIQUE, (IListRONode<Double>) standardStartTimeListNode);
                            addRefNode(BalayageNode.BalayageType.COMPOUND, (IListRONode<Double>) standardStartTimeListNode);
                            addRefNode(BalayageNode.BalayageType.IMPORT_LAW, (IListRONode<Double>) standardStartTimeListNode);
                            addRefNode(BalayageNode.BalayageType.TFM, tfmStartTimeListNode);
                            addRefNode(BalayageNode.BalayageType.ATFM, atfmStartTimeListNode);
                        }
                    };
                }
        });
    }

    /**
     * Caches the end time list per (rafale index, gate id), filled through the local
     * computeIfAbsent for the same reason as the start times.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getEndTimeListNode(final int rafaleIndex, final int gateId) {
        // Mirrors getStartTimeListNode branch for branch, using end nodes, the acquisition end and
        // the maximum delta time in place of their start counterparts.
        return computeIfAbsent(endTimeListNodeMap, new MapKey2<>(rafaleIndex, gateId), key -> {
            final IListRONode<RayPath3D> raypathListNode = getDirectRaypathListNode(rafaleIndex, gateId);
            final RafaleNode rafaleNode = getRafaleNode(rafaleIndex);
            /*
             * ATFM
             */
            /*----------------------------------------------ATFM----------------------------------------------------*/
            if (gateId == 30) {
                // Gate 30 ends at the single ATFM profile end value, sized by the profile pixel
                // count.
                final ATFMProfileEndNode atfmEndNode = new ATFMProfileEndNode(
                        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode(), getPieceNode().getMateriauNode());
                return new NCopyListRONode<Double>(atfmEndNode, getShotCountNode(rafaleIndex, gateId)) {
                    {
                        addToInternal(atfmEndNode);
                    }
                };
            } else if (gateId == 29) {
                // Gate 29 uses the plain ATFM end node, sized by its ShotCountNode.
                final ATFMEndNode atfmEndNode = new ATFMEndNode(
                        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode(), getPieceNode().getMateriauNode());
                return new NCopyListRONode<Double>(atfmEndNode, getShotCountNode(rafaleIndex, gateId)) {
                    {
                        addToInternal(atfmEndNode);
                    }
                };
            } /*------------------------------------------FTP----------------------------------------------------*/
            else if (gateId == 200) {
                // Gate 200 takes its end value from the scan's FTP node through TFMEndNode.
                final TFMEndNode ftpEndNode = new TFMEndNode(rafaleNode.getCalibrationTirsNode()
                        .getCalibrationBalayageNode().getBalayageNode().getFTPNode(), getPieceNode().getMateriauNode());
                return new NCopyListRONode<Double>(ftpEndNode, getShotCountNode(rafaleIndex, gateId)) {
                    {
                        addToInternal(ftpEndNode);
                    }
                };
            }
            else {
                // As for start times, ATFM and FTP end lists are prepared even for standard ids so
                // the final switch can move between them without a new cache entry.
                final ATFMEndNode atfmEndNode = new ATFMEndNode(
                        rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode(), getPieceNode().getMateriauNode());
                final NCopyListRONode<Double> atfmEndTimeListNode = new NCopyListRONode<Double>(atfmEndNode, getShotCountNode(rafaleIndex, gateId)) {
                    {
                        addToInternal(atfmEndNode);
                    }
                };
                /*--------------------------------------------------FTP-------------------------------------------*/
                final TFMEndNode ftpEndNode = new TFMEndNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode(), getPieceNode().getMateriauNode());
                final NCopyListRONode<Double> tfmEndTimeListNode = new NCopyListRONode<Double>(ftpEndNode, getShotCountNode(rafaleIndex, gateId)) {
                    {
                        addToInternal(ftpEndNode);
                    }
                };
                final ANode standardEndTimeListNode;
                if (gateId == 32) {
                    // The acquisition end is held as a plain INode, so it is cast to IRONode for
                    // the dependency and its value cast to Double in computeValueAt.
                    final INode endNode = rafaleNode.getRafaleParamAcqNode().getFinNode();
                    // Re-enters endTimeListNodeMap for the synchro gate id.
                    final IListRONode<Double> synchroEndListNode = getEndTimeListNode(rafaleIndex, ModelConstants.SYNCHRO_GATE_ID);
                    final BooleanPropertyNode linearizedNode = rafaleNode.getPortesNode().getLinearizeNode();
                    standardEndTimeListNode = new AListRONode<Double>(getShotCountNode(rafaleIndex, gateId)) {
                        {
                            addDependency((IRONode<?>) endNode);
                            addDependency(linearizedNode);
                            addDependency(synchroEndListNode);
                        }

                        @Override
                        public Double computeValueAt(final int index) {
                            // Linearized, the end is taken relative to the synchro gate's end at
                            // the same shot: an end of 40.0 with a synchro end of 2.5 gives 37.5;
                            // otherwise the raw end is returned at every index.
                            if (linearizedNode.getValue()) {
                                return (Double) ((IRONode<?>) endNode).getValue() - synchroEndListNode.getValueAt(index);
                            } else {
                                return (Double) ((IRONode<?>) endNode).getValue();
                            }
                        }
                    };
                } else if (ImpactTools.isDeltaGateId(gateId)) {
                    final int deltaFirstGateId = ImpactTools.getDeltaFirstGateId(gateId);
                    final int deltaSecondGateId = ImpactTools.getDeltaSecondGateId(gateId);
                    // The second gate's node is read only so that its synchro id node can be
                    // listed as a dependency.
                    final PorteNode porteNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, deltaSecondGateId);
                    final IListRONode<Double> firstStartTimeListNode = getStartTimeListNode(rafaleIndex, deltaFirstGateId);
                    final IListRONode<Double> secondStartTimeListNode = getStartTimeListNode(rafaleIndex, deltaSecondGateId);
                    final IListRONode<Double> firstEndTimeListNode = getEndTimeListNode(rafaleIndex, deltaFirstGateId);
                    final IListRONode<Double> secondEndTimeListNode = getEndTimeListNode(rafaleIndex, deltaSecondGateId);
                    standardEndTimeListNode = new AListRONode<Double>(getShotCountNode(rafaleIndex, gateId)) {
                        {
                            addDependency(porteNode.getSynchroIdNode());
                            addDependency(addToInternal(firstStartTimeListNode));
                            addDependency(addToInternal(secondStartTimeListNode));
                            addDependency(addToInternal(firstEndTimeListNode));
                            addDependency(addToInternal(secondEndTimeListNode));
                        }

                        @Override
                        public Double computeValueAt(final int index) {
                            // A synchronized second gate gives the second gate's end; otherwise
                            // ImpactTools.getMaxDeltaGateTime combines both gates' starts and ends
                            // at that index, the counterpart of the minimum used for start times.
                            if (GateTools.isSecondSynchronized(rafaleNode.getValue(), deltaSecondGateId)) {
                                return secondEndTimeListNode.getValueAt(index);
                            } else {
                                return ImpactTools.getMaxDeltaGateTime(firstStartTimeListNode.getValueAt(index), firstEndTimeListNode.getValueAt(index),
                                        secondStartTimeListNode.getValueAt(index), secondEndTimeListNode.getValueAt(index));
                            }
                        }
                    };
                } else {
                    // Same rule as for start times: only the synchro gate id or a position below 4
                    // is accepted; any other id throws and leaves no cache entry.
                    PorteNode porteSynchroNode;
                    if (gateId == ModelConstants.SYNCHRO_GATE_ID) {
                        porteSynchroNode = rafaleNode.getPortesNode().getPorteSynchroNode();
                    } else if (gateId < 4) {
                        porteSynchroNode = (PorteNode) rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateId);
                    } else {
                        throw new UnsupportedOperationException();
                    }
                    // Built again here rather than shared with the start-time entry, so each cache
                    // entry owns its own converter list over the same direct ray paths.
                    final AListRONode<Converter<Double, Double>> timeDepthConverterListNode = new AListRONode<Converter<Double, Double>>(
                            raypathListNode.getSizeNode()) {
                        {
                            addDependency(raypathListNode);
                        }

                        @Override
                        public Converter<Double, Double> computeValueAt(final int index) {
                            final RayPath3D raypath = raypathListNode.getValueAt(index);
                            return new Converter<Double, Double>() {

                                @Override
                                public Double convertForward(final Double depth) {
                                    return UVGateAlgo.computeCartesianTimeFromDepth(raypath, depth);
                                }

                                @Override
                                public Double convertReverse(final Double time) {
                                    return UVGateAlgo.computeCartesianDepth(raypath, time);
                                }
                            };
                        }
                    };
                    final INode typeNode = porteSynchroNode.getRangeNode().getTypeNode();
                    final IRONode<Integer> shotCountNode = getShotCountNode(rafaleIndex, gateId);
                    // Unlike the start side, these copies use the typed NCopyListRONode, so no raw
                    // casts are needed below.
                    final NCopyListRONode<Double> soundpathEndListNode = new NCopyListRONode<Double>(
                            porteSynchroNode.getRangeNode().getSoundpathRangeNode().getEndNode(), shotCountNode);
                    final NCopyListRONode<Double> depthEndListNode = new NCopyListRONode<Double>(porteSynchroNode.getRangeNode().getDepthRangeNode()
                            .getEndNode(), shotCountNode);
                    // Soundpath ends are used as times directly; depth ends are converted per shot
                    // index through the ray path converters.
                    standardEndTimeListNode = new SwitchedListRONode<RangeNode.RangeType, Double>(typeNode) {
                        {
                            addRefNode(RangeNode.RangeType.Soundpath, addToInternal(soundpathEndListNode));
                            addRefNode(RangeNode.RangeType.Depth,
                                    addToInternal(new ConvertedListRONode<>(addToInternal(depthEndListNode), addToInternal(timeDepthConverterListNode))));
                        }
                    };
                }
                /*
                 * ATFM, FTP ou standard
                 */
                final IRONode<BalayageNode.BalayageType> typeNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getTypeNode();
                // Same scan-type routing as for start times: TFM and ATFM select their dedicated
                // lists, null and the other listed types the standard list.
                return new SwitchedListRONode<BalayageNode.BalayageType, Double>(typeNode) {
                    {
                        addToInternal((IListRONode<Double>) standardEndTimeListNode);
                        addToInternal(tfmEndTimeListNode);
                        addToInternal(atfmEndTimeListNode);
                        addRefNode(null, (IListRONode<Double>) standardEndTimeListNode);
                        addRefNode(BalayageNode.BalayageType.SECTORIEL, (IListRONode<Double>) standardEndTimeListNode);
                        addRefNode(BalayageNode.BalayageType.ELECTRONIQUE, (IListRONode<Double>) standardEndTimeListNode);
                        addRefNode(BalayageNode.BalayageType.COMPOUND, (IListRONode<Double>) standardEndTimeListNode);
                        addRefNode(BalayageNode.BalayageType.IMPORT_LAW, (IListRONode<Double>) standardEndTimeListNode);
                        addRefNode(BalayageNode.BalayageType.TFM, tfmEndTimeListNode);
                        addRefNode(BalayageNode.BalayageType.ATFM, atfmEndTimeListNode);
                    }
                };
            }
        });
    }
}
