/*
 * Builds and caches the reactive node graph that gate graphics read, for every (salvo, gate) pair
 * a context exposes. install binds the manager to an IGateGrObjNodeContext and sets up selection:
 * two id nodes are merged into one GateKey node, and each gate gets a per-key selected flag. The
 * public getters then lazily build derived per-shot lists on first request and cache them per
 * GateKey: synchronised peaks, raypaths, time bounds, depth and distance extents, and gate start
 * and end times. createGateNodeProvider bundles those nodes into a GateNodeProvider for the
 * graphic tools. uninstall closes every cached node and provider and must run before another
 * context is installed, which install does itself.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ComputedNode;
import fr.pelnenia.impact.core.node.ConvertedListRONode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.ConvertedRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefNode;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.SelectedNode;
import fr.pelnenia.impact.core.node.SubListRONode;
import fr.pelnenia.impact.core.node.SwitchedListRONode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.node.model.IRangeNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.core.node.switched.SwitchedGateNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.algo.pic.Peak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.presenter.converter.LambdaConverter;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IAScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IBScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IDepthEchoGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.IDistanceEchoGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.ISScanGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.ISideViewGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.gate.provider.ITopViewGateGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.SynchronizedTimeConverterListNode;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.SynchronizedTimeConverterNode;
import fr.pelnenia.impact.presenter.tools.navigation.converter.node.ThresholdConverterNode;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.Patchwork;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.GateKey;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g3d.Point3d;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jdesktop.beansbinding.Converter;

/**
 * The type parameter is the gate model type carried by the context's gate nodes. Every getter
 * except the selection and disable accessors reads the context field, which only install sets, so
 * they need a prior install. Each per-gate cache map is filled on first request and emptied only
 * by uninstall. A node is therefore built from the context state at the time of that first call
 * and then reused by every later caller.
 */
public class GateGrObjNodeManager<Gate extends Pojo> {

    /**
     * Wraps an external disable flag through a reference, so callers keep one stable node while
     * install, setDisableNode and uninstall rebind what it points to.
     */
    private final RefRONode<Boolean> disableNode;
    /**
     * Passed to each SelectedNode built in install. The no-argument constructor supplies a
     * callback that does nothing.
     */
    private final SelectedNode.ISelectionCallback<GateKey> selectionCallback;
    /**
     * Reference to the context's selected salvo id. Together with selectedGateIdNode it is the
     * storage behind selectedGateKeyNode.
     */
    private final RefNode<Integer> selectedSalvoIdNode;
    private final RefNode<Integer> selectedGateIdNode;
    /**
     * Composite selection node: its getter joins the two id nodes into a GateKey and its setter
     * splits a GateKey back into them.
     */
    private final INode<GateKey> selectedGateKeyNode;
    /**
     * One selected flag per known gate key, filled in install and closed and cleared in uninstall.
     * getSelectedNode returns null for a key that install did not see.
     */
    private final Map<GateKey, INode<Boolean>> selectedNodeMap = new HashMap<>();
    /**
     * Switches between the context's gate nodes according to selectedGateKeyNode. install
     * registers one reference node per known key.
     */
    private SwitchedGateNode<GateKey, Gate> selectedGateNode;
    private IGateGrObjNodeContext<Gate> context;

    /**
     * Per-gate peaks with their time of flight shifted by the synchro offset of each shot.
     */
    private final Map<GateKey, IListRONode<IPeak>> peakListNodeMap = new HashMap<>();
    private final Map<GateKey, IListRONode<RayPath3D>> raypathListNodeMap = new HashMap<>();
    /**
     * Per-gate direct raypaths, switched between raw and synchronised by the salvo's linearized
     * flag. The depth and distance extents and the start and end time lists all read this map.
     */
    private final Map<GateKey, IListRONode<RayPath3D>> directRaypathListNodeMap = new HashMap<>();
    /**
     * Per-gate synchro offset per shot. It is filled through getSynchroTimeListNode, which may
     * recursively fill entries for earlier gates.
     */
    private final Map<GateKey, IListRONode<Double>> synchroTimeListNodeMap = new HashMap<>();
    /**
     * Per-gate lower and upper time bounds per shot. They depend on whether the salvo's scan holds
     * FTP data, ATFM data or neither.
     */
    private final Map<GateKey, IListRONode<Double>> minTimeListNodeMap = new HashMap<>();
    private final Map<GateKey, IListRONode<Double>> maxTimeListNodeMap = new HashMap<>();
    /**
     * Scalar depth and distance extents for each gate, reduced over all shots.
     */
    private final Map<GateKey, IRONode<Double>> minDepthNodeMap = new HashMap<>();
    private final Map<GateKey, IRONode<Double>> maxDepthNodeMap = new HashMap<>();
    private final Map<GateKey, IRONode<Double>> minDistanceNodeMap = new HashMap<>();
    private final Map<GateKey, IRONode<Double>> maxDistanceNodeMap = new HashMap<>();
    /**
     * Per-gate start and end times per shot, already synchronised and clamped to the time bounds.
     */
    private final Map<GateKey, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();
    private final Map<GateKey, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    /**
     * Set of keys whose gate node currently holds a value. install rebinds it to a computed node
     * and uninstall closes that binding.
     */
    private final RefRONode<Set<GateKey>> curentGateKeysNode = new RefRONode<>(null);

    /**
     * Every provider created since the last install, so that uninstall can release their nodes.
     */
    private final List<GateNodeProvider> gateNodeProviders = new LinkedList<>();


    /**
     * Uses a selection callback that ignores every key.
     */
    public GateGrObjNodeManager() {
        this(key -> {});
    }

    /**
     * Only builds the selection nodes here. No context is bound and no gate reference is
     * registered until install runs.
     */
    public GateGrObjNodeManager(SelectedNode.ISelectionCallback<GateKey> selectionCallback) {
        this.selectionCallback = selectionCallback;
        disableNode = new RefRONode<>(Boolean.class);
        selectedSalvoIdNode = new RefNode<>(Integer.class);
        selectedGateIdNode = new RefNode<>(Integer.class);
        // Anonymous node whose property manager reads and writes through the two id nodes, so a
        // change to either id changes the key and the reverse.
        selectedGateKeyNode = new ANode<GateKey>(GateKey.class) {
            @Override
            public IPropertyManager<GateKey> createPropertyManager() {
                // Declared as dependencies so that listeners on the key are notified when the
                // salvo id or the gate id changes on its own.
                addDependency(selectedSalvoIdNode);
                addDependency(selectedGateIdNode);
                return new IPropertyManager<GateKey>() {
                    @Override
                    public GateKey getPropertyValue() {
                        // A key exists only when both ids are set. If either id is null the
                        // selection reads as null, for example salvo 2 with no gate selected.
                        if (selectedSalvoIdNode.getValue() != null && selectedGateIdNode.getValue() != null) {
                            return new GateKey(selectedSalvoIdNode.getValue(), selectedGateIdNode.getValue());
                        }
                        return null;
                    }

                    @Override
                    public void setPropertyValue(GateKey selectedGateKey) {
                        // Setting key (1, 3) writes salvo id 1 and then gate id 3. Setting null
                        // clears both ids, so a later read returns null.
                        if (selectedGateKey != null) {
                            selectedSalvoIdNode.setValue(selectedGateKey.getSalvoId());
                            selectedGateIdNode.setValue(selectedGateKey.getGateId());
                        } else {
                            selectedSalvoIdNode.setValue(null);
                            selectedGateIdNode.setValue(null);
                        }
                    }
                };
            }

        };
        // Starts with no reference nodes; install adds one per gate key. Until then the switched
        // gate node has nothing to select.
        selectedGateNode = new SwitchedGateNode<>(null, selectedGateKeyNode);
    }

    /**
     * install calls uninstall first, so a second install drops every node built for the previous
     * context before binding the new one.
     */
    public void install(IGateGrObjNodeContext<Gate> context) {
        uninstall();

        this.context = context;
        // Resets the disable flag to a constant false. Any setDisableNode call made before install
        // is overwritten here, so it has to come after install.
        disableNode.setRefNode(NodeFactory.getInstance().getFalseConstNode());
        selectedSalvoIdNode.setRefNode(context.getSelectedSalvoIdNode());
        selectedGateIdNode.setRefNode(context.getSelectedGateIdNode());

        // Walks every salvo and every gate id the context lists. Each pair gets a selected flag
        // bound to the shared key node and is registered as a branch of the selected gate node
        // under the same key.
        for (int salvoId: context.getAllSalvoIds()) {
            for (int gateId: context.getAllGateIds(salvoId)) {
                GateKey key = new GateKey(salvoId, gateId);
                selectedNodeMap.put(key, new SelectedNode<>(selectedGateKeyNode, key, selectionCallback));
                selectedGateNode.addRefNode(key, context.getGateNode(salvoId, gateId));
            }
        }

        // Computed set of present gates. The instance initialiser subscribes to every gate node,
        // so the set is recomputed whenever any gate gains or loses its value.
        curentGateKeysNode.setRefNode(new AComputeNode<Set<GateKey>>(null) {

            {
                for (int salvoId: context.getAllSalvoIds()) {
                    for (int gateId: context.getAllGateIds(salvoId)) {
                        addDependencies(context.getGateNode(salvoId, gateId));
                    }
                }
            }

            @Override
            public Set<GateKey> computePropertyValue() {
                Set<GateKey> currentGateKeys = new HashSet<>();
                for (int salvoId: context.getAllSalvoIds()) {
                    for (int gateId: context.getAllGateIds(salvoId)) {
                        if (context.getGateNode(salvoId, gateId).getValue() != null) {
                            currentGateKeys.add(new GateKey(salvoId, gateId));
                        }
                    }
                }
                return currentGateKeys;
            }
        });
    }

    /**
     * Tears down in a fixed order: first the selection bindings, then every cached derived node,
     * then the providers, and finally the disable reference. It runs at the start of install even
     * on a fresh manager, where every map is still empty.
     */
    public void uninstall() {
        // Shared closer applied to each cached node before its map is cleared.
        BiConsumer<GateKey, IRONode> nodeMapClean = (key, node) -> {
            node.close();
        };

        // Unbinding the ids from the context here leaves the key node reading the local id
        // references, without the previous context's ids.
        selectedSalvoIdNode.resetRefNode();
        selectedGateIdNode.resetRefNode();

        selectedNodeMap.forEach(nodeMapClean);
        selectedNodeMap.clear();
        selectedGateNode.removeAllRefNode();

        // resetRefNode returns the previous binding, if there was one, and that binding is closed.
        // On the first run nothing is bound and nothing is closed.
        curentGateKeysNode.resetRefNode().ifPresent(INodeBinding::close);

        directRaypathListNodeMap.forEach(nodeMapClean);
        directRaypathListNodeMap.clear();

        peakListNodeMap.forEach(nodeMapClean);
        peakListNodeMap.clear();

        raypathListNodeMap.forEach(nodeMapClean);
        raypathListNodeMap.clear();

        synchroTimeListNodeMap.forEach(nodeMapClean);
        synchroTimeListNodeMap.clear();

        minTimeListNodeMap.forEach(nodeMapClean);
        minTimeListNodeMap.clear();

        maxTimeListNodeMap.forEach(nodeMapClean);
        maxTimeListNodeMap.clear();

        minDepthNodeMap.forEach(nodeMapClean);
        minDepthNodeMap.clear();

        maxDepthNodeMap.forEach(nodeMapClean);
        maxDepthNodeMap.clear();

        minDistanceNodeMap.forEach(nodeMapClean);
        minDistanceNodeMap.clear();

        maxDistanceNodeMap.forEach(nodeMapClean);
        maxDistanceNodeMap.clear();

        startTimeListNodeMap.forEach(nodeMapClean);
        startTimeListNodeMap.clear();

        endTimeListNodeMap.forEach(nodeMapClean);
        endTimeListNodeMap.clear();

        // Each provider closes its own segment sub-lists and lazily built nodes. The list is then
        // cleared so that a later uninstall does not release them twice.
        gateNodeProviders.forEach(GateNodeProvider::releaseResources);
        gateNodeProviders.clear();

        disableNode.resetRefNode();
    }

    /**
     * Replaces the disable source for every SelectableNode built from this manager, because they
     * all depend on the same reference node.
     */
    public void setDisableNode(IRONode<Boolean> disableNode) {
        this.disableNode.setRefNode(disableNode);
    }

    public RefRONode<Boolean> getDisableNode() {
        return disableNode;
    }

    /**
     * The next four accessors delegate straight to the installed context.
     */
    public Set<Integer> getAllSalvoIds() {
        return context.getAllSalvoIds();
    }

    public Set<Integer> getAllGateIds(int salvoId) {
        return context.getAllGateIds(salvoId);
    }

    public IRONode<Boolean> getLinearizedNode(int salvoId) {
        return context.getLinearizedNode(salvoId);
    }

    public IGateNode<Gate> getGateNode(int salvoId, int gateId) {
        return context.getGateNode(salvoId, gateId);
    }

    public INode<Integer> getSelectedSalvoIdNode() {
        return selectedSalvoIdNode;
    }

    public INode<Integer> getSelectedGateIdNode() {
        return selectedGateIdNode;
    }

    public INode<GateKey> getSelectedGateKeyNode() {
        return selectedGateKeyNode;
    }

    public IGateNode<Gate> getSelectedGateNode() {
        return selectedGateNode;
    }

    /**
     * Builds a new key for the lookup, so it relies on GateKey value equality. It returns null for
     * a pair that was not known at install time.
     */
    public INode<Boolean> getSelectedNode(int salvoId, int gateId) {
        return selectedNodeMap.get(new GateKey(salvoId, gateId));
    }

    /**
     * Exposed read-only. Consumers are notified when gates appear or disappear.
     */
    public IRONode<Set<GateKey>> getCurrentGateKeysNode() {
        return curentGateKeysNode;
    }

    /**
     * Returns the cached synchronised peak list for the gate, building it on first call from the
     * raw context peaks and getSynchroTimeListNode.
     */
    public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
        return peakListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IListRONode<IPeak> gatePeakListNode = context.getPeakListNode(salvoId, gateId);
            IListRONode<Double> synchroTimeListNode = getSynchroTimeListNode(salvoId, gateId);
            // The size follows the raw peak list, and each element is recomputed from the same
            // index in both inputs. The list therefore has one peak per shot across all segments.
            return new AListRONode<IPeak>(gatePeakListNode.getSizeNode()) {

                {
                    addDependency(gatePeakListNode);
                    addDependency(synchroTimeListNode);
                }

                @Override
                public IPeak computeValueAt(int index) {
                        IPeak gatePeak = gatePeakListNode.getValueAt(index);
                        Double synchroTime = synchroTimeListNode.getValueAt(index);
                        // A missing, NaN or infinite synchro offset marks the shot as having lost
                        // synchronisation, whatever the raw peak is.
                        if (synchroTime == null || !Double.isFinite(synchroTime)) {
                            return Peak.SYNCHRO_LOSS_PEAK;
                        }
                        // A null or invalid peak is passed through unchanged and is not shifted.
                        if(gatePeak == null || !gatePeak.isValid()) {
                            return gatePeak;
                        }
                        else {
                            // Shifts only the time of flight and keeps the amplitude. A raw time
                            // of flight of 4.0 with a synchro offset of 7.0 gives 11.0.
                            return new Peak(gatePeak.getAmp(), gatePeak.getTof() + synchroTime);
                        }
                }

            };
        });
    }

    /**
     * Picks raw or synchronised raypaths for the gate by the salvo's linearized flag, then caches
     * the result per gate key.
     */
    public IListRONode<RayPath3D> getRaypathListNode(int salvoId, int gateId) {
        return raypathListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IRONode<Boolean> linearizedNode = context.getLinearizedNode(salvoId);
            IListRONode<RayPath3D> gateRaypathListNode = context.getRaypathListNode(salvoId, gateId);
            IListRONode<RayPath3D> synchroRaypathListNode = context.getSynchronizedRaypathListNode(salvoId, gateId);
            // A null flag maps to the same raw list as false, so an unset flag behaves as not
            // linearized.
            return new SwitchedListRONode<Boolean, RayPath3D>(linearizedNode) {
                {
                    addRefNode(null, gateRaypathListNode);
                    addRefNode(false, gateRaypathListNode);
                    addRefNode(true, synchroRaypathListNode);
                }
            };
        });
    }

    /**
     * Same switch as getRaypathListNode, applied to the direct raypaths. The depth, distance and
     * start and end time computations read these.
     */
    public IListRONode<RayPath3D> getDirectRaypathListNode(int salvoId, int gateId) {
        return directRaypathListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IRONode<Boolean> linearizedNode = context.getLinearizedNode(salvoId);
            IListRONode<RayPath3D> gateDirectRaypathListNode = context.getDirectRaypathListNode(salvoId, gateId);
            IListRONode<RayPath3D> synchroDirectRaypathListNode = context.getSynchronizedDirectRaypathListNode(salvoId, gateId);
            return new SwitchedListRONode<Boolean, RayPath3D>(linearizedNode) {
                {
                    addRefNode(null, gateDirectRaypathListNode);
                    addRefNode(false, gateDirectRaypathListNode);
                    addRefNode(true, synchroDirectRaypathListNode);
                }
            };
        });
    }

    /**
     * Returns the gate's synchro offset list, creating and storing it on the first request.
     */
    private IListRONode<Double> getSynchroTimeListNode(int salvoId, int gateId) {
        // Not computeIfAbsent: building a gate's node builds the nodes of the gates before it in
        // the same map, which a HashMap's computeIfAbsent refuses.
        GateKey key = new GateKey(salvoId, gateId);
        IListRONode<Double> node = synchroTimeListNodeMap.get(key);
        if (node == null) {
            node = createSynchroTimeListNode(salvoId, gateId);
            synchroTimeListNodeMap.put(key, node);
        }
        return node;
    }

    /**
     * Builds the per-shot offset that puts this gate's times on a common time axis. Two switched
     * lists are keyed by the gate's synchro id: one selects the offset list of the earlier gate
     * the id names, the other selects that gate's peaks.
     */
    private IListRONode<Double> createSynchroTimeListNode(int salvoId, int gateId) {
        {
            // The list has as many entries as the gate's raw peak list, so index i here lines up
            // with index i in getPeakListNode.
            IRONode<Integer> sizeNode = context.getPeakListNode(salvoId, gateId).getSizeNode();
            IRONode<Boolean> linearizedNode = context.getLinearizedNode(salvoId);
            IGateNode gateNode = context.getGateNode(salvoId, gateId);
            // Peaks of the salvo's designated synchro gate. Only the non-synchronised branch uses
            // them.
            IListRONode<IPeak> refPeakListNode = context.getPeakListNode(salvoId, ModelConstants.SYNCHRO_GATE_ID);
            SwitchedListRONode<Integer, Double> synchroTimeListNode = new SwitchedListRONode<>(gateNode.getSynchroIdNode());
            SwitchedListRONode<Integer, IPeak> synchroPeakListNode = new SwitchedListRONode<>(gateNode.getSynchroIdNode());
            // Gate ids are visited in the synchro-first order. The loop stops at the first gate
            // not ordered before this one, so only earlier gates become switch branches, and each
            // recursive call goes to a strictly earlier gate.
            for (int previousGateId: CollectionUtil.sort(context.getAllGateIds(salvoId), ModelConstants.SYNCHRO_FIRST_GATE_ID_COMPARATOR)) {
                if (ModelConstants.SYNCHRO_FIRST_GATE_ID_COMPARATOR.compare(previousGateId, gateId) < 0) {
                    // A recursive call on the same map. Each earlier gate's synchro time list is
                    // built and cached before this entry is stored, so every gate in the chain
                    // shares one node.
                    synchroTimeListNode.addRefNode(previousGateId, getSynchroTimeListNode(salvoId, previousGateId));
                    synchroPeakListNode.addRefNode(previousGateId, context.getPeakListNode(salvoId, previousGateId));
                } else {
                    // The ids are sorted, so once one id is not before gateId none of the ids
                    // after it can be either.
                    break;
                }
            }
            // The two switched lists were created only for this node, so they are registered as
            // internal as well as being dependencies. The reference peaks belong to the context
            // and are only a dependency.
            return new AListRONode<Double>(sizeNode) {

                {
                    addDependency(addToInternal(synchroTimeListNode));
                    addDependency(addToInternal(synchroPeakListNode));
                    addDependency(refPeakListNode);
                }

                @Override
                public Double computeValueAt(int index) {
                    // A synchronised gate inherits an offset from the gate it follows. Every other
                    // mode falls back to an offset derived from the synchro gate's own peak.
                    if (gateNode.getSynchronizationNode().getValue() == EnumTypeSynchronisation.SYNCHRONISEE) {
                        Double synchroTime = synchroTimeListNode.getValueAt(index);
                        IPeak synchroPeak = synchroPeakListNode.getValueAt(index);
                        // If the gate being followed has no offset or no peak at this shot, the
                        // offset is 0.0 and the time is left unshifted.
                        if (synchroTime == null || synchroPeak == null) {
                            return 0.0;
                        }
                        else {
                            // Chains the offsets. A previous gate offset of 2.0 and a followed
                            // peak at 5.0 give 7.0, so this gate's times are measured from that
                            // echo.
                            return synchroTime + synchroPeak.getTof();
                        }
                    } else {
                        // If the salvo is not linearized, or there is no reference peak, the
                        // offset is 0.0. The linearized value is unboxed, so it has to hold a
                        // value here.
                        IPeak refPeak = refPeakListNode.getValueAt(index);
                        if (refPeak == null || !linearizedNode.getValue()) {
                            return 0.0;
                        }
                        else {
                            // A reference peak at 3.5 gives an offset of -3.5. When these times
                            // are shifted by this offset, the reference echo lands at zero.
                            return -refPeak.getTof();
                        }
                    }
                }

            };
        }
    }

    /**
     * Lower time bound per shot. The branch is picked once, on first request, from whether the
     * salvo's scan currently holds FTP data, ATFM data or neither. A later change of that data
     * does not switch branches until uninstall clears the cache.
     */
    public IListRONode<Double> getMinTimeListNode(int salvoId, int gateId) {
        return minTimeListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            // FTP branch: a single start time from the material and the FTP settings, recomputed
            // when a wave speed or an FTP parameter changes.
            if (context.getBalayageNode(salvoId).getFTPNode().getValue() != null) {
                MateriauNode materiauNode = context.getPieceNode().getMateriauNode();
                FTPNode ftpNode = context.getBalayageNode(salvoId).getFTPNode();
                AComputeNode<Double> minTimeNode = new AComputeNode<Double>(Double.class,
                        materiauNode.getVitesseOndeLNode(),
                        materiauNode.getVitesseOndeTNode(),
                        ftpNode.getModeNode(),
                        ftpNode.getProfondeurNode(),
                        ftpNode.getHauteurNode(),
                        ftpNode.getOriginNode()
                    ) {

                    @Override
                    public Double computePropertyValue() {
                        return FTPTools.getT0(materiauNode.getValue(), ftpNode.getValue());
                    }

                };
                IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
                // The scalar bound becomes a list over the shot count node, giving every shot the
                // same value.
                return new NCopyListRONode<Double>(minTimeNode, shotCountNode) {

                    {
                        addToInternal(minTimeNode);
                    }

                };
            } else if (context.getBalayageNode(salvoId).getATFMNode().getValue() != null) {
                MateriauNode materiauNode = context.getPieceNode().getMateriauNode();
                ATFMNode atfmNode = context.getBalayageNode(salvoId).getATFMNode();
                AComputeNode<Double> minTimeNode;
                if (gateId == 30) {
                    minTimeNode = new AComputeNode<Double>(Double.class,
                        materiauNode.getVitesseOndeLNode(),
                        materiauNode.getVitesseOndeTNode(),
                        atfmNode.getZoneProfileDepthNode(),
                        atfmNode.getZoneProfileHeightNode()
                    ) {

                        @Override
                        public Double computePropertyValue() {
                            return FTPTools.getProfileT0(materiauNode.getValue(), atfmNode.getValue());
                        }

                    };
                } else {
                    minTimeNode = new AComputeNode<Double>(Double.class,
                        materiauNode.getVitesseOndeLNode(),
                        materiauNode.getVitesseOndeTNode(),
                        atfmNode.getZoneInspectionDepthNode(),
                        atfmNode.getZoneInspectionHeightNode()
                    ) {

                        @Override
                        public Double computePropertyValue() {
                            return FTPTools.getT0(materiauNode.getValue(), atfmNode.getValue());
                        }

                    };
                }
                IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
                return new NCopyListRONode<Double>(minTimeNode, shotCountNode) {

                    {
                        addToInternal(minTimeNode);
                    }

                };
            } else {
                // Branch with neither FTP nor ATFM data: the bound comes from the digitisation
                // window and follows the gate's synchronisation mode.
                IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                IRONode<Double> digitStartNode = context.getDigitStartNode(salvoId);
                INode<EnumTypeSynchronisation> synchronizationNode = gateNode.getSynchronizationNode();
                // Unsynchronised and synchronising gates start at the digitisation start. A
                // synchronised gate starts at zero, because its times are relative to the echo it
                // follows.
                SwitchedRONode<EnumTypeSynchronisation, Double> minTimeSwitchNode = new SwitchedRONode<EnumTypeSynchronisation, Double>(Double.class, synchronizationNode) {
                    {
                        addRefNode(EnumTypeSynchronisation.NON, digitStartNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, digitStartNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, NodeFactory.getInstance().getZeroConstNode());
                    }
                };
                // The per-shot synchro offsets feed the converter list that shifts each shot's
                // bound. This converter is used only in this branch, not in the FTP or ATFM
                // branches.
                IListRONode<Double> synchroTimeListNode = getSynchroTimeListNode(salvoId, gateId);
                SynchronizedTimeConverterListNode synchronizedConverterListNode = new SynchronizedTimeConverterListNode(shotCountNode, synchronizationNode, synchroTimeListNode);
                NCopyListRONode<Double> minTimeListNode = new NCopyListRONode<Double>(minTimeSwitchNode, shotCountNode) {
                    {
                        addToInternal(minTimeSwitchNode);
                    }
                };
                // Applies the shift at each index. For example, a synchronised gate's bound of 0.0
                // becomes 7.0 when that shot's offset is 7.0, assuming the converter adds the
                // offset for synchronised gates.
                return new ConvertedListRONode<Double, Double>(minTimeListNode, synchronizedConverterListNode) {
                    {
                        addToInternal(minTimeListNode);
                        addToInternal(synchronizedConverterListNode);
                    }
                };
            }
        });
    }

    /**
     * Upper time bound per shot, with the same one-time three-way branch choice as
     * getMinTimeListNode.
     */
    public IListRONode<Double> getMaxTimeListNode(int salvoId, int gateId) {
        return maxTimeListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            if (context.getBalayageNode(salvoId).getFTPNode().getValue() != null) {
                MateriauNode materiauNode = context.getPieceNode().getMateriauNode();
                FTPNode ftpNode = context.getBalayageNode(salvoId).getFTPNode();
                AComputeNode<Double> maxTimeNode = new AComputeNode<Double>(Double.class,
                        materiauNode.getVitesseOndeLNode(),
                        materiauNode.getVitesseOndeTNode(),
                        ftpNode.getModeNode(),
                        ftpNode.getProfondeurNode(),
                        ftpNode.getHauteurNode(),
                        ftpNode.getOriginNode(),
                        ftpNode.getFtpInfoNode().getCountOfPixelYNode()
                    ) {

                    @Override
                    public Double computePropertyValue() {
                        // FTP end time is start plus sample step times sample count. A start of
                        // 10, a step of 0.5 and 200 samples give 110.
                        return FTPTools.getT0(materiauNode.getValue(), ftpNode.getValue())
                                + FTPTools.getDt(materiauNode.getValue(), ftpNode.getValue())
                                * FTPTools.getNbEch(ftpNode.getFtpInfoNode().getValue());
                    }

                };
                IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
                return new NCopyListRONode<Double>(maxTimeNode, shotCountNode) {

                    {
                        addToInternal(maxTimeNode);
                    }

                };
            } else if (context.getBalayageNode(salvoId).getATFMNode().getValue() != null) {
                MateriauNode materiauNode = context.getPieceNode().getMateriauNode();
                ATFMNode atfmNode = context.getBalayageNode(salvoId).getATFMNode();
                AComputeNode<Double> maxTimeNode;
                // The same gate id 30 split as in the lower bound: profile zone values for that
                // id, inspection zone values for all other gates.
                if (gateId == 30) {
                    maxTimeNode = new AComputeNode<Double>(Double.class,
                        materiauNode.getVitesseOndeLNode(),
                        materiauNode.getVitesseOndeTNode(),
                        atfmNode.getZoneProfileDepthNode(),
                        atfmNode.getZoneProfileHeightNode(),
                        atfmNode.getZoneProfileFtpInfoNode()
                    ) {

                        @Override
                        public Double computePropertyValue() {
                            return FTPTools.getProfileT0(materiauNode.getValue(),
                                    atfmNode.getValue())
                                    + FTPTools.getProfileDt(materiauNode.getValue(),
                                    atfmNode.getValue())
                                    * FTPTools.getNbEch(atfmNode.getZoneProfileFtpInfoNode().getValue());
                        }

                    };
                } else {
                    maxTimeNode = new AComputeNode<Double>(Double.class,
                        materiauNode.getVitesseOndeLNode(),
                        materiauNode.getVitesseOndeTNode(),
                        atfmNode.getZoneInspectionDepthNode(),
                        atfmNode.getZoneInspectionHeightNode(),
                        atfmNode.getZoneInspectionFtpInfoNode().getCountOfPixelYNode()
                    ) {

                        @Override
                        public Double computePropertyValue() {
                            return FTPTools.getT0(materiauNode.getValue(),
                                    atfmNode.getValue())
                                    + FTPTools.getDt(materiauNode.getValue(),
                                    atfmNode.getValue())
                                    * FTPTools.getNbEch(atfmNode.getZoneInspectionFtpInfoNode().getValue());
                        }

                    };
                }
                IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
                return new NCopyListRONode<Double>(maxTimeNode, shotCountNode) {

                    {
                        addToInternal(maxTimeNode);
                    }

                };
            } else {
                // Without FTP or ATFM data, the end comes from the digitisation window.
                IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                IRONode<Double> digitEndNode = context.getDigitEndNode(salvoId);
                IRONode<Double> digitLengthNode = context.getDigitLengthNode(salvoId);
                INode<EnumTypeSynchronisation> synchronizationNode = gateNode.getSynchronizationNode();
                // Unsynchronised and synchronising gates end at the digitisation end. A
                // synchronised gate ends at the digitisation length, measured from its zero start.
                SwitchedRONode<EnumTypeSynchronisation, Double> maxTimeSwitchNode = new SwitchedRONode<EnumTypeSynchronisation, Double>(Double.class, synchronizationNode) {
                    {
                        addRefNode(EnumTypeSynchronisation.NON, digitEndNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISANTE, digitEndNode);
                        addRefNode(EnumTypeSynchronisation.SYNCHRONISEE, digitLengthNode);
                    }
                };
                IListRONode<Double> synchroTimeListNode = getSynchroTimeListNode(salvoId, gateId);
                SynchronizedTimeConverterListNode synchronizedConverterListNode = new SynchronizedTimeConverterListNode(shotCountNode, synchronizationNode, synchroTimeListNode);
                NCopyListRONode<Double> maxTimeListNode = new NCopyListRONode<Double>(maxTimeSwitchNode, shotCountNode) {
                    {
                        addToInternal(maxTimeSwitchNode);
                    }
                };
                // As for the lower bound, each shot's end is shifted by that shot's synchro
                // offset.
                return new ConvertedListRONode<Double, Double>(maxTimeListNode, synchronizedConverterListNode) {
                    {
                        addToInternal(maxTimeListNode);
                        addToInternal(synchronizedConverterListNode);
                    }
                };
            }
        });
    }

    /**
     * Smallest lateral coordinate reached by the direct raypaths between each shot's lower and
     * upper time bounds.
     */
    public IRONode<Double> getMinDistanceNode(int salvoId, int gateId) {
        return minDistanceNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IListRONode<RayPath3D> directRaypathListNode = getDirectRaypathListNode(salvoId, gateId);
            IListRONode<Double> minTimeListNode = getMinTimeListNode(salvoId, gateId);
            IListRONode<Double> maxTimeListNode = getMaxTimeListNode(salvoId, gateId);
            IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
            // For each shot, the X coordinates of the raypath positions at both time bounds are
            // taken and the smaller one kept, because the path can run in either direction. Any
            // missing input gives +infinity, which drops out of the minimum.
            IListRONode<Double> minDistanceListNode = new AListRONode<Double>(shotCountNode) {

                {
                    addDependency(directRaypathListNode);
                    addDependency(minTimeListNode);
                    addDependency(maxTimeListNode);
                }

                @Override
                public Double computeValueAt(int index) {
                    RayPath3D directRaypath = directRaypathListNode.getValueAt(index);
                    Double minTime = minTimeListNode.getValueAt(index);
                    Double maxTime = maxTimeListNode.getValueAt(index);
                    if (directRaypath == null || minTime == null || maxTime == null
                            || directRaypath.getPosition(minTime) == null || directRaypath.getPosition(maxTime) == null) {
                        return Double.POSITIVE_INFINITY;
                    } else {
                        return Math.min(directRaypath.getPosition(minTime).getX(), directRaypath.getPosition(maxTime).getX());
                    }
                }

            };
            // A scalar reduction over all shots. With no shots the identity +infinity is returned.
            // Per-shot values 12.0, 8.5 and +infinity reduce to 8.5.
            return new AComputeNode<Double>(Double.class) {

                {
                    addDependency(addToInternal(minDistanceListNode));
                }

                @Override
                public Double computePropertyValue() {
                    return minDistanceListNode.getValue().stream().reduce(Double.POSITIVE_INFINITY, Math::min);
                }

            };
        });
    }

    /**
     * Largest lateral coordinate over all shots: the mirror of getMinDistanceNode.
     */
    public IRONode<Double> getMaxDistanceNode(int salvoId, int gateId) {
        return maxDistanceNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IListRONode<RayPath3D> directRaypathListNode = getDirectRaypathListNode(salvoId, gateId);
            IListRONode<Double> minTimeListNode = getMinTimeListNode(salvoId, gateId);
            IListRONode<Double> maxTimeListNode = getMaxTimeListNode(salvoId, gateId);
            IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
            IListRONode<Double> maxDistanceListNode = new AListRONode<Double>(shotCountNode) {

                {
                    addDependency(directRaypathListNode);
                    addDependency(minTimeListNode);
                    addDependency(maxTimeListNode);
                }

                @Override
                public Double computeValueAt(int index) {
                    RayPath3D directRaypath = directRaypathListNode.getValueAt(index);
                    Double minTime = minTimeListNode.getValueAt(index);
                    Double maxTime = maxTimeListNode.getValueAt(index);
                    if (directRaypath == null || maxTime == null || minTime == null
                            || directRaypath.getPosition(minTime) == null || directRaypath.getPosition(maxTime) == null) {
                        return Double.NEGATIVE_INFINITY;
                    } else {
                        // Takes the larger X of the two bound positions. Missing data gives
                        // -infinity, so it never wins the maximum.
                        return Math.max(directRaypath.getPosition(minTime).getX(), directRaypath.getPosition(maxTime).getX());
                    }
                }

            };
            return new AComputeNode<Double>(Double.class) {

                {
                    addDependency(addToInternal(maxDistanceListNode));
                }

                @Override
                public Double computePropertyValue() {
                    // With no shots, or every shot missing data, the result stays at -infinity.
                    return maxDistanceListNode.getValue().stream().reduce(Double.NEGATIVE_INFINITY, Math::max);
                }

            };
        });
    }

    /**
     * Shallowest depth: the Z coordinate of the direct raypath at each shot's lower time bound,
     * minimised over shots. Only the lower bound is used.
     */
    public IRONode<Double> getMinDepthNode(int salvoId, int gateId) {
        return minDepthNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IListRONode<RayPath3D> directRaypathListNode = getDirectRaypathListNode(salvoId, gateId);
            IListRONode<Double> minTimeListNode = getMinTimeListNode(salvoId, gateId);
            IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
            IListRONode<Double> minDepthListNode = new AListRONode<Double>(shotCountNode) {

                {
                    addDependency(directRaypathListNode);
                    addDependency(minTimeListNode);
                }

                @Override
                public Double computeValueAt(int index) {
                    RayPath3D directRaypath = directRaypathListNode.getValueAt(index);
                    Double minTime = minTimeListNode.getValueAt(index);
                    // Any missing raypath, bound or position gives +infinity for that shot, which
                    // the minimum then ignores.
                    if (directRaypath == null || minTime == null || directRaypath.getPosition(minTime) == null) {
                        return Double.POSITIVE_INFINITY;
                    } else {
                        Point3d position = directRaypath.getPosition(minTime);
                        return position != null ? position.getZ() : Double.POSITIVE_INFINITY;
                    }
                }

            };
            return new AComputeNode<Double>(Double.class) {

                {
                    addDependency(addToInternal(minDepthListNode));
                }

                @Override
                public Double computePropertyValue() {
                    // Per-shot depths 3.2 and 2.9 reduce to 2.9. An empty list stays at +infinity.
                    return minDepthListNode.getValue().stream().reduce(Double.POSITIVE_INFINITY, Math::min);
                }

            };
        });
    }

    /**
     * Deepest depth: the Z coordinate at each shot's upper time bound, maximised over shots. A
     * missing value gives -infinity.
     */
    public IRONode<Double> getMaxDepthNode(int salvoId, int gateId) {
        return maxDepthNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IListRONode<RayPath3D> directRaypathListNode = getDirectRaypathListNode(salvoId, gateId);
            IListRONode<Double> maxTimeListNode = getMaxTimeListNode(salvoId, gateId);
            IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
            IListRONode<Double> maxDepthListNode = new AListRONode<Double>(shotCountNode) {

                {
                    addDependency(directRaypathListNode);
                    addDependency(maxTimeListNode);
                }

                @Override
                public Double computeValueAt(int index) {
                    RayPath3D directRaypath = directRaypathListNode.getValueAt(index);
                    Double maxTime = maxTimeListNode.getValueAt(index);
                    if (directRaypath == null || maxTime == null || directRaypath.getPosition(maxTime) == null) {
                        return Double.NEGATIVE_INFINITY;
                    } else {
                        Point3d position = directRaypath.getPosition(maxTime);
                        return position != null ? position.getZ() : Double.NEGATIVE_INFINITY;
                    }
                }

            };
            return new AComputeNode<Double>(Double.class) {

                {
                    addDependency(addToInternal(maxDepthListNode));
                }

                @Override
                public Double computePropertyValue() {
                    return maxDepthListNode.getValue().stream().reduce(Double.NEGATIVE_INFINITY, Math::max);
                }

            };
        });
    }

    /**
     * Gate start time per shot. It is computed in three stages: read from the gate's range,
     * shifted by the synchro offset, then clamped to that shot's time bounds.
     */
    public IListRONode<Double> getStartTimeListNode(int salvoId, int gateId) {
        return startTimeListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IGateNode gateNode = context.getGateNode(salvoId, gateId);
            IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
            IListRONode<RayPath3D> directRaypathListNode = getDirectRaypathListNode(salvoId, gateId);
            // Depends on every range field the three range types read, so switching the type or
            // editing any bound recomputes every shot.
            IListRONode<Double> startTimeListNode = new AListRONode<Double>(shotCountNode) {

                {
                    addDependency(directRaypathListNode);
                    addDependency(gateNode.getRangeNode().getTypeNode());
                    addDependency(gateNode.getRangeNode().getSoundpathRangeNode().getStartNode());
                    addDependency(gateNode.getRangeNode().getDepthRangeNode().getStartNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode());
                }

                @Override
                public Double computeValueAt(int index) {
                    RayPath3D directRaypath = directRaypathListNode.getValueAt(index);
                    // A gate node without a value gives a null start, and the later stages pass
                    // that null on.
                    if (gateNode.getValue() != null) {
                        // Soundpath stores a time directly. Depth converts the stored depth to a
                        // time along this shot's direct raypath. DistanceAndDepth takes the
                        // earliest time of the raypath inside the distance and depth box. Any
                        // other type throws.
                        switch (gateNode.getRangeNode().getTypeNode().getValue()) {
                            case Soundpath:
                                return gateNode.getRangeNode().getSoundpathRangeNode().getStartNode().getValue();
                            case Depth:
                                return UVGateAlgo.computeCartesianTimeFromDepth(directRaypath, gateNode.getRangeNode().getDepthRangeNode().getStartNode().getValue());
                            case DistanceAndDepth:
                                Interval depthIntervalGate = UVGateAlgo.computeTimeIntervalFromUVArea(
                                        directRaypath,
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode().getValue(),
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode().getValue(),
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode().getValue(),
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode().getValue());
                                // When the raypath does not cross the box, the start becomes
                                // +infinity. The clamp stage later pulls it down to the upper time
                                // bound.
                                return depthIntervalGate != null ? depthIntervalGate.getMin() : Double.POSITIVE_INFINITY;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    } else {
                        return null;
                    }
                }

            };
            // Stage two: the raw start is shifted per shot through the same kind of
            // synchronisation converter used for the time bounds.
            INode<EnumTypeSynchronisation> synchronizationNode = gateNode.getSynchronizationNode();
            IListRONode<Double> synchroTimeListNode = getSynchroTimeListNode(salvoId, gateId);
            SynchronizedTimeConverterListNode synchronizedConverterListNode = new SynchronizedTimeConverterListNode(shotCountNode, synchronizationNode, synchroTimeListNode);
            ConvertedListRONode<Double, Double> synchronizedStartListNode = new ConvertedListRONode<Double, Double>(startTimeListNode, synchronizedConverterListNode) {
                {
                    addToInternal(startTimeListNode);
                    addToInternal(synchronizedConverterListNode);
                }
            };

            IListRONode<Double> minTimeListNode = getMinTimeListNode(salvoId, gateId);
            IListRONode<Double> maxTimeListNode = getMaxTimeListNode(salvoId, gateId);
            // Stage three: one converter per shot, sized like the raw start list. It clamps a time
            // into that shot's lower and upper bounds, and reading back leaves the value
            // unchanged.
            AListRONode<Converter<Double, Double>> limitationConverterListNode = new AListRONode<Converter<Double, Double>>(startTimeListNode.getSizeNode()) {

                {
                    addDependency(minTimeListNode);
                    addDependency(maxTimeListNode);
                }

                @Override
                public Converter<Double, Double> computeValueAt(int index) {
                    Double minTime = minTimeListNode.getValueAt(index);
                    Double maxTime = maxTimeListNode.getValueAt(index);
                    return new Converter<Double, Double>() {
                        @Override
                        public Double convertForward(Double time) {
                            // A null time or a missing bound yields null instead of a clamped
                            // value. With bounds 0 and 10, a time of 12 becomes 10 and a time of
                            // -3 becomes 0.
                            if (time != null && minTime != null && maxTime != null) {
                                return MathUtil.clamp(time, minTime, maxTime);
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public Double convertReverse(Double time) {
                            return time;
                        }

                    };
                }

            };
            // The outer converted list chains the clamp onto the synchronised list, so the clamp
            // sees already shifted times.
            return new ConvertedListRONode<Double, Double>(synchronizedStartListNode, limitationConverterListNode) {

                {
                    addToInternal(synchronizedStartListNode);
                    addToInternal(limitationConverterListNode);
                }

            };
        });
    }

    /**
     * Gate end time per shot: the same three-stage pipeline as getStartTimeListNode, built from
     * the end bounds of the range.
     */
    public IListRONode<Double> getEndTimeListNode(int salvoId, int gateId) {
        return endTimeListNodeMap.computeIfAbsent(new GateKey(salvoId, gateId), key -> {
            IGateNode gateNode = context.getGateNode(salvoId, gateId);
            IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
            IListRONode<RayPath3D> directRaypathListNode = getDirectRaypathListNode(salvoId, gateId);
            IListRONode<Double> endTimeListNode = new AListRONode<Double>(shotCountNode) {

                {
                    addDependency(directRaypathListNode);
                    addDependency(gateNode.getRangeNode().getTypeNode());
                    addDependency(gateNode.getRangeNode().getSoundpathRangeNode().getEndNode());
                    addDependency(gateNode.getRangeNode().getDepthRangeNode().getEndNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode());
                    addDependency(gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode());
                }

                @Override
                public Double computeValueAt(int index) {
                    RayPath3D directRaypath = directRaypathListNode.getValueAt(index);
                    if (gateNode.getValue() != null) {
                        switch (gateNode.getRangeNode().getTypeNode().getValue()) {
                            case Soundpath:
                                return gateNode.getRangeNode().getSoundpathRangeNode().getEndNode().getValue();
                            case Depth:
                                return UVGateAlgo.computeCartesianTimeFromDepth(directRaypath, gateNode.getRangeNode().getDepthRangeNode().getEndNode().getValue());
                            case DistanceAndDepth:
                                Interval depthIntervalGate = UVGateAlgo.computeTimeIntervalFromUVArea(
                                        directRaypath,
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDistanceNode().getValue(),
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDistanceNode().getValue(),
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getStartDepthNode().getValue(),
                                        gateNode.getRangeNode().getDistanceAndDepthRangeNode().getEndDepthNode().getValue());
                                // When the raypath misses the box, the end is -infinity, which the
                                // clamp raises to the lower time bound.
                                return depthIntervalGate != null ? depthIntervalGate.getMax() : Double.NEGATIVE_INFINITY;
                            default:
                                throw new UnsupportedOperationException();
                        }
                    } else {
                        return null;
                    }
                }

            };
            INode<EnumTypeSynchronisation> synchronizationNode = gateNode.getSynchronizationNode();
            IListRONode<Double> synchroTimeListNode = getSynchroTimeListNode(salvoId, gateId);
            SynchronizedTimeConverterListNode synchronizedConverterListNode = new SynchronizedTimeConverterListNode(shotCountNode, synchronizationNode, synchroTimeListNode);
            ConvertedListRONode<Double, Double> synchronizedEndListNode = new ConvertedListRONode<Double, Double>(endTimeListNode, synchronizedConverterListNode) {
                {
                        addToInternal(endTimeListNode);
                        addToInternal(synchronizedConverterListNode);
                }
            };

            IListRONode<Double> minTimeListNode = getMinTimeListNode(salvoId, gateId);
            IListRONode<Double> maxTimeListNode = getMaxTimeListNode(salvoId, gateId);
            AListRONode<Converter<Double, Double>> limitationConverterListNode = new AListRONode<Converter<Double, Double>>(endTimeListNode.getSizeNode()) {

                {
                    addDependency(minTimeListNode);
                    addDependency(maxTimeListNode);
                }

                @Override
                public Converter<Double, Double> computeValueAt(int index) {
                    Double minTime = minTimeListNode.getValueAt(index);
                    Double maxTime = maxTimeListNode.getValueAt(index);
                    return new Converter<Double, Double>() {
                        @Override
                        public Double convertForward(Double time) {
                            if (time != null && minTime != null && maxTime != null) {
                                return MathUtil.clamp(time, minTime, maxTime);
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public Double convertReverse(Double time) {
                            return time;
                        }

                    };
                }

            };
            // Clamps the synchronised end times into each shot's bounds, the same way the start
            // times are clamped.
            return new ConvertedListRONode<Double, Double>(synchronizedEndListNode, limitationConverterListNode) {

                {
                    addToInternal(synchronizedEndListNode);
                    addToInternal(limitationConverterListNode);
                }

            };
        });
    }

    /**
     * Builds a new provider on every call, sharing the manager's cached per-gate nodes. It
     * registers the provider so that uninstall releases it; callers do not need to release it
     * themselves.
     */
    public GateNodeProvider createGateNodeProvider(int salvoId, int gateId, IRONode<Integer> shotIndexNode, IRONode<Integer> segmentIndexNode, IRONode<Boolean> editableNode) {
        IRONode<IAxisPositionAccessor> scanPositionAccessorNode = context.getScanPositionAccessorNode(salvoId, gateId);
        IListRONode<IPeak> peakListNode = getPeakListNode(salvoId, gateId);
        IListRONode<RayPath3D> raypathListNode = getRaypathListNode(salvoId, gateId);
        IListRONode<Double> minTimeListNode = getMinTimeListNode(salvoId, gateId);
        IListRONode<Double> maxTimeListNode = getMaxTimeListNode(salvoId, gateId);
        IRONode<Double> minDistanceNode = getMinDistanceNode(salvoId, gateId);
        IRONode<Double> maxDistanceNode = getMaxDistanceNode(salvoId, gateId);
        IRONode<Double> minDepthNode = getMinDepthNode(salvoId, gateId);
        IRONode<Double> maxDepthNode = getMaxDepthNode(salvoId, gateId);
        IListRONode<Double> synchroTimeListNode = getSynchroTimeListNode(salvoId, gateId);
        IListRONode<Double> startTimeListNode = getStartTimeListNode(salvoId, gateId);
        IListRONode<Double> endTimeListNode = getEndTimeListNode(salvoId, gateId);
        IRONode<Integer> shotCountNode = context.getShotCountNode(salvoId, gateId);
        // Per-provider flag: true only when the given editable flag is true and the manager's
        // disable flag is false.
        IRONode<Boolean> shotEditableNode = new SelectableNode(editableNode, disableNode);
        INode<Boolean> selectedNode = getSelectedNode(salvoId, gateId);
        GateNodeProvider gateNodeProvider = new GateNodeProvider(salvoId, gateId, scanPositionAccessorNode, peakListNode,
                raypathListNode, minTimeListNode, maxTimeListNode, minDistanceNode, maxDistanceNode, minDepthNode, maxDepthNode,
                synchroTimeListNode, startTimeListNode, endTimeListNode, shotCountNode, shotIndexNode, segmentIndexNode,
                selectedNode, shotEditableNode, selectedNode);
        // Kept so that uninstall can call releaseResources. The provider stays registered until
        // then.
        gateNodeProviders.add(gateNodeProvider);
        return gateNodeProvider;
    }

    /**
     * Per-gate view of the manager's nodes for one drawn segment. Full-length lists are cut to the
     * segment's shot range, and per-shot scalar nodes follow the given shot index. Most derived
     * nodes are built lazily on first getter call and reused afterwards.
     */
    public class GateNodeProvider implements ISScanGateGrObjNodeProvider, IBScanGateGrObjNodeProvider, IAScanGateGrObjNodeProvider,
    IDistanceEchoGateGrObjNodeProvider, IDepthEchoGateGrObjNodeProvider, ITopViewGateGrObjNodeProvider, ISideViewGateGrObjNodeProvider {

        private final int salvoId;
        private final int gateId;

        /**
         * Start and end indices of the current segment within the full per-gate lists, computed
         * from the segment index and the per-segment shot count.
         */
        private final IRONode<Integer> fromShotIndexNode;
        private final IRONode<Integer> toShotIndexNode;

        private IRONode<IAxisPositionAccessor> scanPositionAccessorNode;
        private final IListRONode<IPeak> shotPeakListNode;
        private final IListRONode<RayPath3D> shotRaypathListNode;
        private final IListRONode<Double> shotMinTimeListNode;
        private final IListRONode<Double> shotMaxTimeListNode;
        private final IListRONode<Double> shotSynchroTimeListNode;
        private final IListRONode<Double> shotStartTimeListNode;
        private final IListRONode<Double> shotEndTimeListNode;
        private final IRONode<Integer> shotIndexNode;
        private final IRONode<Boolean> editableNode;
        private final IRONode<Boolean> selectableNode;
        private final INode<Boolean> selectedNode;

        /**
         * Each of these stays null until its getter first runs. releaseResources closes only the
         * ones that were created.
         */
        private IRONode<Double> synchroTimeNode;
        private IRONode<IPeak> peakNode;
        private IRONode<Double> minTimeNode;
        private IRONode<Double> maxTimeNode;
        private IRONode<Boolean> timeEditableNode;
        private INode<Double> startTimeNode;
        private INode<Double> endTimeNode;
        private IRONode<Double> minThresholdNode;
        private IRONode<Double> maxThresholdNode;
        private IRONode<Boolean> thresholdEditableNode;
        private INode<Double> thresholdNode;
        private IRONode<Double> floatingThresholdNode;
        private IRONode<Boolean> positiveThresholdVisibilityNode;
        private IRONode<Boolean> negativeThresholdVisibilityNode;
        private IRONode<Double> minDepthNode;
        private IRONode<Double> maxDepthNode;
        private IRONode<Boolean> depthEditableNode;
        private INode<Double> startDepthNode;
        private INode<Double> endDepthNode;
        private IRONode<Double> minDistanceNode;
        private IRONode<Double> maxDistanceNode;
        private IRONode<Boolean> distanceEditableNode;
        private INode<Double> startDistanceNode;
        private INode<Double> endDistanceNode;
        private IRONode<Color> colorNode;

        public GateNodeProvider(int salvoId,
                                int gateId,
                                IRONode<IAxisPositionAccessor> scanPositionAccessorNode,
                                IListRONode<IPeak> peakListNode,
                                IListRONode<RayPath3D> raypathListNode,
                                IListRONode<Double> minTimeListNode,
                                IListRONode<Double> maxTimeListNode,
                                IRONode<Double> minDistanceNode,
                                IRONode<Double> maxDistanceNode,
                                IRONode<Double> minDepthNode,
                                IRONode<Double> maxDepthNode,
                                IListRONode<Double> synchroTimeListNode,
                                IListRONode<Double> startTimeListNode,
                                IListRONode<Double> endTimeListNode,
                                IRONode<Integer> shotCountNode,
                                IRONode<Integer> shotIndexNode,
                                IRONode<Integer> segmentIndexNode,
                                IRONode<Boolean> editableNode,
                                IRONode<Boolean> selectableNode,
                                INode<Boolean> selectedNode) {
            this.salvoId = salvoId;
            this.gateId = gateId;

            // Segment 2 with 100 shots per segment gives indices 200 and 300. Both indices
            // recompute when either input changes.
            fromShotIndexNode = new ComputedNode<>(Integer.class,
                    () -> segmentIndexNode.getValue() * shotCountNode.getValue(),
                    segmentIndexNode, shotCountNode);
            toShotIndexNode = new ComputedNode<>(Integer.class,
                    () -> (segmentIndexNode.getValue() + 1) * shotCountNode.getValue(),
                    segmentIndexNode, shotCountNode);

            this.scanPositionAccessorNode = scanPositionAccessorNode;
            // The peaks and raypaths span every segment, so only this segment's slice is kept, and
            // shotIndexNode then picks within that slice.
            shotPeakListNode = new SubListRONode<>(peakListNode, fromShotIndexNode, toShotIndexNode);
            shotRaypathListNode = new SubListRONode<>(raypathListNode, fromShotIndexNode, toShotIndexNode);
            // The time lists are sized by the per-segment shot count, so they are not cut; the
            // synchro time list follows the peak list over all segments and is cut like it.
            this.shotMinTimeListNode = minTimeListNode;
            this.shotMaxTimeListNode = maxTimeListNode;
            this.minDistanceNode = minDistanceNode;
            this.maxDistanceNode = maxDistanceNode;
            this.minDepthNode = minDepthNode;
            this.maxDepthNode = maxDepthNode;
            this.shotSynchroTimeListNode = new SubListRONode<>(synchroTimeListNode, fromShotIndexNode, toShotIndexNode);
            this.shotStartTimeListNode = startTimeListNode;
            this.shotEndTimeListNode = endTimeListNode;
            this.shotIndexNode = shotIndexNode;
            this.editableNode = editableNode;
            this.selectableNode = selectableNode;
            this.selectedNode = selectedNode;
        }

        @Override
        public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode() {
            return scanPositionAccessorNode;
        }

        /**
         * The synchro offset of the current shot within the segment. The start and end time
         * converters use it for soundpath gates.
         */
        private IRONode<Double> getSynchroTimeNode() {
            if (synchroTimeNode == null) {
                synchroTimeNode = new ListElementRONode<>(Double.class, shotSynchroTimeListNode, shotIndexNode);
            }
            return synchroTimeNode;
        }

        /**
         * The peak at the current shot index in this segment's slice, built once and reused.
         */
        @Override
        public IRONode<IPeak> getPeakNode() {
            if (peakNode == null) {
                peakNode = new ListElementRONode<>(IPeak.class, getShotPeakListNode(), shotIndexNode);
            }
            return peakNode;
        }

        @Override
        public IListRONode<IPeak> getShotPeakListNode() {
            return shotPeakListNode;
        }

        @Override
        public IUnitFormatter getAmpUnitFormatter() {
            return context.getAmpUnitFormatter(salvoId, gateId);
        }

        @Override
        public IUnitFormatter getTofUnitFormatter() {
            return context.getTofUnitFormatter(salvoId, gateId);
        }

        @Override
        public IRONode<Double> getMinTimeNode() {
            if (minTimeNode == null) {
                minTimeNode = new ListElementRONode<>(Double.class, getShotMinTimeListNode(), shotIndexNode);
            }
            return minTimeNode;
        }

        @Override
        public IRONode<Double> getMaxTimeNode() {
            if (maxTimeNode == null) {
                maxTimeNode = new ListElementRONode<>(Double.class, getShotMaxTimeListNode(), shotIndexNode);
            }
            return maxTimeNode;
        }

        /**
         * Times can be edited directly for soundpath and depth gates. A distance-and-depth gate's
         * times are derived from its box, and an unset type also reads as not editable.
         */
        @Override
        public IRONode<Boolean> getTimeEditableNode() {
            if (timeEditableNode == null) {
                INode<RangeNode.RangeType> rangeTypeNode = context.getGateNode(salvoId, gateId).getRangeNode().getTypeNode();
                timeEditableNode = new AComputeNode<Boolean>(Boolean.class, rangeTypeNode) {

                    @Override
                    public Boolean computePropertyValue() {
                        RangeNode.RangeType rangeType = rangeTypeNode.getValue();
                        if (rangeType == null) {
                            return false;
                        }
                        switch (rangeType) {
                        case Soundpath:
                        case Depth:
                            return true;
                        case DistanceAndDepth:
                            return false;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }

                };
            }
            return timeEditableNode;
        }

        /**
         * Editable start time whose meaning follows the gate's range type. Writes go back to the
         * underlying range field through the selected converter.
         */
        @Override
        public INode<Double> getStartTimeNode() {
            if (startTimeNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                // This shot's raypath inside the current segment, which the depth-to-time
                // conversion needs.
                ListElementRONode<RayPath3D> raypathNode = new ListElementRONode<>(RayPath3D.class, getShotRaypathListNode(), shotIndexNode);
                SynchronizedTimeConverterNode synchronisedTimeConverterNode = new SynchronizedTimeConverterNode(gateNode.getSynchronizationNode(), getSynchroTimeNode());
                // When the shot has no raypath the converter is null. When it has one, the forward
                // step maps a depth to a time along the raypath, and the reverse step maps an
                // edited time back to a depth.
                AComputeNode<Converter<Double, Double>> cartesianDepthConverterNode = new AComputeNode<Converter<Double, Double>>(null) {

                    {
                        addDependency(addToInternal(raypathNode));
                    }

                    @Override
                    public Converter<Double, Double> computePropertyValue() {
                        RayPath3D raypath = raypathNode.getValue();
                        if (raypath != null) {
                            return new LambdaConverter<>(
                                    depth -> UVGateAlgo.computeCartesianTimeFromDepth(raypath, depth),
                                    time -> UVGateAlgo.computeCartesianDepth(raypath, time));
                        } else {
                            return null;
                        }
                    }

                };
                // Soundpath shows the stored start shifted by the shot's synchro offset. Depth
                // shows the stored depth as a time. DistanceAndDepth shows the manager's computed
                // start time for this shot, read-only.
                startTimeNode = new SwitchedNode<RangeNode.RangeType, Double>(Double.class, gateNode.getRangeNode().getTypeNode()) {
                    {
                        addRefNode(RangeNode.RangeType.Soundpath,
                                addToInternal(new ConvertedNode<Double, Double>(Double.class,
                                        gateNode.getRangeNode().getSoundpathRangeNode().getStartNode(),
                                        addToInternal(synchronisedTimeConverterNode))));
                        addRefNode(RangeNode.RangeType.Depth,
                                addToInternal(new ConvertedNode<Double, Double>(Double.class,
                                        gateNode.getRangeNode().getDepthRangeNode().getStartNode(),
                                        addToInternal(cartesianDepthConverterNode))));
                        addRefNode(RangeNode.RangeType.DistanceAndDepth,
                                addToInternal(new ListElementRONode<>(Double.class,
                                        getShotStartTimeListNode(), shotIndexNode)));
                    }
                };
            }
            return startTimeNode;
        }

        /**
         * Same three-way switch as getStartTimeNode, built over the end fields of the range and
         * the manager's end time list.
         */
        @Override
        public INode<Double> getEndTimeNode() {
            if (endTimeNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                ListElementRONode<RayPath3D> raypathNode = new ListElementRONode<>(RayPath3D.class, getShotRaypathListNode(), shotIndexNode);
                SynchronizedTimeConverterNode synchronisedTimeConverterNode = new SynchronizedTimeConverterNode(gateNode.getSynchronizationNode(), getSynchroTimeNode());
                AComputeNode<Converter<Double, Double>> cartesianDepthConverterNode = new AComputeNode<Converter<Double, Double>>(null) {

                    {
                        addDependency(addToInternal(raypathNode));
                    }

                    @Override
                    public Converter<Double, Double> computePropertyValue() {
                        RayPath3D raypath = raypathNode.getValue();
                        if (raypath != null) {
                            return new LambdaConverter<>(
                                    depth -> UVGateAlgo.computeCartesianTimeFromDepth(raypath, depth),
                                    time -> UVGateAlgo.computeCartesianDepth(raypath, time));
                        } else {
                            return null;
                        }
                    }

                };
                endTimeNode = new SwitchedNode<RangeNode.RangeType, Double>(Double.class, gateNode.getRangeNode().getTypeNode()) {
                    {
                        addRefNode(RangeNode.RangeType.Soundpath,
                                addToInternal(new ConvertedNode<Double, Double>(Double.class,
                                        gateNode.getRangeNode().getSoundpathRangeNode().getEndNode(),
                                        addToInternal(synchronisedTimeConverterNode))));
                        addRefNode(RangeNode.RangeType.Depth,
                                addToInternal(new ConvertedNode<Double, Double>(Double.class,
                                        gateNode.getRangeNode().getDepthRangeNode().getEndNode(),
                                        addToInternal(cartesianDepthConverterNode))));
                        addRefNode(RangeNode.RangeType.DistanceAndDepth,
                                addToInternal(new ListElementRONode<>(Double.class,
                                        getShotEndTimeListNode(), shotIndexNode)));
                    }
                };
            }
            return endTimeNode;
        }

        /**
         * Lower threshold bound: a constant 0 passed through the salvo's amplitude-reference
         * converter, so it uses the same unit as the threshold level.
         */
        @Override
        public IRONode<Double> getMinThresholdNode() {
            if (minThresholdNode == null) {
                IRONode<Double> ampRefNode = context.getAmpRefNode(salvoId);
                ThresholdConverterNode converterNode = new ThresholdConverterNode(ampRefNode);
                minThresholdNode = new ConvertedRONode<Double, Double>(Double.class, NodeFactory.getInstance().getZeroConstNode(), converterNode) {
                    {
                        addToInternal(converterNode);
                    }
                };
            }
            return minThresholdNode;
        }

        @Override
        public IRONode<Double> getMaxThresholdNode() {
            if (maxThresholdNode == null) {
                IRONode<Double> ampRefNode = context.getAmpRefNode(salvoId);
                ThresholdConverterNode converterNode = new ThresholdConverterNode(ampRefNode);
                // The upper bound uses the constant 1 with the same converter, giving a range from
                // 0 to 1 before conversion.
                maxThresholdNode = new ConvertedRONode<Double, Double>(Double.class, NodeFactory.getInstance().getOneConstNode(), converterNode) {
                    {
                        addToInternal(converterNode);
                    }
                };
            }
            return maxThresholdNode;
        }

        /**
         * The threshold is always editable: it is a factory constant node, created once per
         * provider.
         */
        @Override
        public IRONode<Boolean> getThresoldEditableNode() {
            if (thresholdEditableNode == null) {
                thresholdEditableNode = NodeFactory.getInstance().getTrueConstNode();
            }
            return thresholdEditableNode;
        }

        /**
         * Threshold level of the gate, read and written through the amplitude-reference converter
         * so that the graphics work in converted units.
         */
        @Override
        public INode<Double> getThresholdNode() {
            if (thresholdNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                IRONode<Double> ampRefNode = context.getAmpRefNode(salvoId);
                ThresholdConverterNode converterNode = new ThresholdConverterNode(ampRefNode);
                thresholdNode = new ConvertedNode<Double, Double>(Double.class, gateNode.getThresholdNode().getLevelNode(), converterNode) {
                    {
                        addToInternal(converterNode);
                    }
                };
            }
            return thresholdNode;
        }

        /**
         * Amplitude ratio of the floating gate's minimum level. It is null when the floating gate
         * is absent or inactive. The activation value is unboxed, so it has to hold a value.
         */
        @Override
        public IRONode<Double> getMinFloatingThresholdNode() {
            if (floatingThresholdNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                floatingThresholdNode = new AComputeNode<Double>(Double.class,
                        gateNode.getFloatingGateNode().getActivationNode(),
                        gateNode.getFloatingGateNode().getLeveldBMinNode()) {

                    @Override
                    public Double computePropertyValue() {
                        if (gateNode.getFloatingGateNode().getValue() != null &&
                                gateNode.getFloatingGateNode().getActivationNode().getValue()) {
                            // Converts decibels to a linear ratio as 10^(dB/20). For example, -20
                            // dB gives 0.1 and 0 dB gives 1.0.
                            return Math.pow(10,gateNode.getFloatingGateNode().getLeveldBMinNode().getValue() / 20);
                        } else {
                            return null;
                        }
                    }

                };
            }
            return floatingThresholdNode;
        }

        /**
         * The negative threshold line is shown for absolute and negative threshold types, and
         * hidden when the gate has no value. The node is cached in the field named for the
         * positive line.
         */
        @Override
        public IRONode<Boolean> getNegativeThresholdVisibilityNode() {
            if (positiveThresholdVisibilityNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                positiveThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class,
                        gateNode,
                        gateNode.getThresholdNode().getTypeNode()
                    ) {

                    @Override
                    public Boolean computePropertyValue() {
                        if (gateNode.getValue() == null) {
                            return false;
                        }
                        switch (gateNode.getThresholdNode().getTypeNode().getValue()) {
                        case ABSOLUTE:
                        case NEGATIVE:
                            return true;
                        case POSITIVE:
                            return false;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }

                };
            }
            return positiveThresholdVisibilityNode;
        }

        /**
         * The positive line is shown for absolute and positive types. The node is cached in the
         * field named for the negative line. releaseResources closes both fields, so neither node
         * is left open.
         */
        @Override
        public IRONode<Boolean> getPositiveThresholdVisibilityNode() {
            if (negativeThresholdVisibilityNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                negativeThresholdVisibilityNode = new AComputeNode<Boolean>(Boolean.class,
                        gateNode,
                        gateNode.getThresholdNode().getTypeNode()
                    ) {

                    @Override
                    public Boolean computePropertyValue() {
                        if (gateNode.getValue() == null) {
                            return false;
                        }
                        switch (gateNode.getThresholdNode().getTypeNode().getValue()) {
                        case ABSOLUTE:
                        case POSITIVE:
                            return true;
                        case NEGATIVE:
                            return false;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }

                };
            }
            return negativeThresholdVisibilityNode;
        }

        /**
         * Depth can be edited for depth and distance-and-depth gates, not for soundpath gates. A
         * null type reads as false.
         */
        @Override
        public IRONode<Boolean> getDepthEditableNode() {
            if (depthEditableNode == null) {
                INode<RangeNode.RangeType> rangeTypeNode = context.getGateNode(salvoId, gateId).getRangeNode().getTypeNode();
                depthEditableNode = new AComputeNode<Boolean>(Boolean.class, rangeTypeNode) {

                    @Override
                    public Boolean computePropertyValue() {
                        if (rangeTypeNode.getValue() == null) {
                            return false;
                        }
                        switch (rangeTypeNode.getValue()) {
                        case Soundpath:
                            return false;
                        case Depth:
                        case DistanceAndDepth:
                            return true;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }

                };
            }
            return depthEditableNode;
        }

        /**
         * Soundpath gates get a detached external node holding null, so edits there reach no range
         * field. The other types bind straight to their start depth field.
         */
        @Override
        public INode<Double> getStartDepthNode() {
            if (startDepthNode == null) {
                IRangeNode rangeNode = context.getGateNode(salvoId, gateId).getRangeNode();
                startDepthNode = new SwitchedNode<RangeNode.RangeType, Double>(Double.class, rangeNode.getTypeNode()) {
                    {
                        addRefNode(RangeNode.RangeType.Soundpath, NodeFactory.getInstance().createExternalNode(null));
                        addRefNode(RangeNode.RangeType.Depth, rangeNode.getDepthRangeNode().getStartNode());
                        addRefNode(RangeNode.RangeType.DistanceAndDepth, rangeNode.getDistanceAndDepthRangeNode().getStartDepthNode());
                    }
                };
            }
            return startDepthNode;
        }

        @Override
        public INode<Double> getEndDepthNode() {
            if (endDepthNode == null) {
                IRangeNode rangeNode = context.getGateNode(salvoId, gateId).getRangeNode();
                endDepthNode = new SwitchedNode<RangeNode.RangeType, Double>(Double.class, rangeNode.getTypeNode()) {
                    {
                        addRefNode(RangeNode.RangeType.Soundpath, NodeFactory.getInstance().createExternalNode(null));
                        addRefNode(RangeNode.RangeType.Depth, rangeNode.getDepthRangeNode().getEndNode());
                        addRefNode(RangeNode.RangeType.DistanceAndDepth, rangeNode.getDistanceAndDepthRangeNode().getEndDepthNode());
                    }
                };
            }
            return endDepthNode;
        }

        /**
         * Distance can be edited only for distance-and-depth gates. The other types are bound to
         * detached null nodes below.
         */
        @Override
        public IRONode<Boolean> getDistanceEditableNode() {
            if (distanceEditableNode == null) {
                INode<RangeNode.RangeType> rangeTypeNode = context.getGateNode(salvoId, gateId).getRangeNode().getTypeNode();
                distanceEditableNode = new AComputeNode<Boolean>(Boolean.class, rangeTypeNode) {

                    @Override
                    public Boolean computePropertyValue() {
                        if (rangeTypeNode.getValue() == null) {
                            return false;
                        }
                        switch (rangeTypeNode.getValue()) {
                        case Soundpath:
                        case Depth:
                            return false;
                        case DistanceAndDepth:
                            return true;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }

                };
            }
            return distanceEditableNode;
        }

        /**
         * Only a distance-and-depth range has a start distance. Soundpath and depth gates each get
         * their own null external node.
         */
        @Override
        public INode<Double> getStartDistanceNode() {
            if (startDistanceNode == null) {
                IRangeNode rangeNode = context.getGateNode(salvoId, gateId).getRangeNode();
                startDistanceNode = new SwitchedNode<RangeNode.RangeType, Double>(Double.class, rangeNode.getTypeNode()) {
                    {
                        addRefNode(RangeNode.RangeType.Soundpath, NodeFactory.getInstance().createExternalNode(null));
                        addRefNode(RangeNode.RangeType.Depth, NodeFactory.getInstance().createExternalNode(null));
                        addRefNode(RangeNode.RangeType.DistanceAndDepth, rangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode());
                    }
                };
            }
            return startDistanceNode;
        }

        @Override
        public INode<Double> getEndDistanceNode() {
            if (endDistanceNode == null) {
                IRangeNode rangeNode = context.getGateNode(salvoId, gateId).getRangeNode();
                endDistanceNode = new SwitchedNode<RangeNode.RangeType, Double>(Double.class, rangeNode.getTypeNode()) {
                    {
                        addRefNode(RangeNode.RangeType.Soundpath, NodeFactory.getInstance().createExternalNode(null));
                        addRefNode(RangeNode.RangeType.Depth, NodeFactory.getInstance().createExternalNode(null));
                        addRefNode(RangeNode.RangeType.DistanceAndDepth, rangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode());
                    }
                };
            }
            return endDistanceNode;
        }

        /**
         * The time range limits come straight from the context and are neither cut to the segment
         * nor synchronised.
         */
        @Override
        public IRONode<Double> getMinTimeRangeNode() {
            return context.getMinRangeNode(salvoId, gateId);
        }

        @Override
        public IRONode<Double> getMaxTimeRangeNode() {
            return context.getMaxRangeNode(salvoId, gateId);
        }

        @Override
        public IListRONode<RayPath3D> getShotRaypathListNode() {
            return shotRaypathListNode;
        }

        @Override
        public IListRONode<Double> getShotMinTimeListNode() {
            return shotMinTimeListNode;
        }

        @Override
        public IListRONode<Double> getShotMaxTimeListNode() {
            return shotMaxTimeListNode;
        }

        @Override
        public IRONode<Double> getMinDistanceNode() {
            return minDistanceNode;
        }

        @Override
        public IRONode<Double> getMaxDistanceNode() {
            return maxDistanceNode;
        }

        @Override
        public IRONode<Double> getMinDepthNode() {
            return minDepthNode;
        }

        @Override
        public IRONode<Double> getMaxDepthNode() {
            return maxDepthNode;
        }

        @Override
        public IListRONode<Double> getShotStartTimeListNode() {
            return shotStartTimeListNode;
        }

        @Override
        public IListRONode<Double> getShotEndTimeListNode() {
            return shotEndTimeListNode;
        }

        /**
         * The patchwork and skip count are per salvo, not per gate.
         */
        @Override
        public IRONode<Patchwork> getPatchworkNode() {
            return context.getBalayageNode(salvoId).getPatchworkNode();
        }

        @Override
        public IRONode<Integer> getSkipCountNode() {
            return context.getSkipCountNode(salvoId);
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

        /**
         * Colour node for the gate, created on first request and closed in releaseResources.
         */
        @Override
        public IRONode<Color> getColorNode() {
            if (colorNode == null) {
                IGateNode gateNode = context.getGateNode(salvoId, gateId);
                colorNode = new GateColorNode(gateNode);
            }
            return colorNode;
        }

        /**
         * Closes the nodes this provider was given or created: segment indices, sub-lists, the
         * stored list nodes, and each lazily built node that exists.
         */
        @Override
        public void releaseResources() {
            fromShotIndexNode.close();
            toShotIndexNode.close();
            shotPeakListNode.close();
            shotRaypathListNode.close();
            shotMinTimeListNode.close();
            shotMaxTimeListNode.close();
            shotStartTimeListNode.close();
            shotEndTimeListNode.close();
            shotSynchroTimeListNode.close();

            if (peakNode != null) {
                peakNode.close();
            }
            if (minTimeNode != null) {
                minTimeNode.close();
            }
            if (maxTimeNode != null) {
                maxTimeNode.close();
            }
            if (timeEditableNode != null) {
                timeEditableNode.close();
            }
            if (startTimeNode != null) {
                startTimeNode.close();
            }
            if (endTimeNode != null) {
                endTimeNode.close();
            }
            if (minThresholdNode != null) {
                minThresholdNode.close();
            }
            if (maxThresholdNode != null) {
                maxThresholdNode.close();
            }
            if (thresholdEditableNode != null) {
                thresholdEditableNode.close();
            }
            if (thresholdNode != null) {
                thresholdNode.close();
            }
            if (floatingThresholdNode != null) {
                floatingThresholdNode.close();
            }
            if (positiveThresholdVisibilityNode != null) {
                positiveThresholdVisibilityNode.close();
            }
            if (negativeThresholdVisibilityNode != null) {
                negativeThresholdVisibilityNode.close();
            }
            if (depthEditableNode != null) {
                depthEditableNode.close();
            }
            if (startDepthNode != null) {
                startDepthNode.close();
            }
            if (endDepthNode != null) {
                endDepthNode.close();
            }
            if (distanceEditableNode != null) {
                distanceEditableNode.close();
            }
            if (startDistanceNode != null) {
                startDistanceNode.close();
            }
            if (endDistanceNode != null) {
                endDistanceNode.close();
            }
            if (colorNode != null) {
                colorNode.close();
            }
        }

    }

    /**
     * True only while editing is allowed and the disable flag is off. It recomputes when either
     * flag changes.
     */
    private static class SelectableNode extends AComputeNode<Boolean> {

        private final IRONode<Boolean> editableNode;
        private final IRONode<Boolean> disableNode;

        public SelectableNode(IRONode<Boolean> editableNode, IRONode<Boolean> disableNode) {
            super(Boolean.class, editableNode, disableNode);
            this.editableNode = editableNode;
            this.disableNode = disableNode;
        }

        @Override
        public Boolean computePropertyValue() {
            // Both values are unboxed, so each input must hold a value. For example, editable true
            // with disable false gives true, and editable true with disable true gives false.
            return editableNode.getValue() && !disableNode.getValue();
        }

    }

}
