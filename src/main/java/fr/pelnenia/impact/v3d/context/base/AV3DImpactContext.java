/*
 * Lazily creates and caches the nodes that a 3D view context hands out: visibility flags,
 * reference frames, scan direction vectors, per-transducer and per-rafale nodes, delay-height
 * lists, a cutting plane and reflexion path settings. Each getter checks a field or map and, on
 * the first request, calls a build method (mostly abstract and supplied by a subclass) or
 * constructs the node itself. It then stores the node so later calls return the same instance. Map
 * caches are keyed by the transducer or rafale node passed in. releaseResources closes cached
 * nodes and empties the maps.
 */
package fr.pelnenia.impact.v3d.context.base;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.TransducerRafaleListNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ImpactTools.Trajets3DReflexionSettings;
import fr.pelnenia.impact.v3d.referencenodes.base.AV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.statenodes.transducer.decoupage.V3DDecoupageMultiRectangleStateNode;
import fr.pelnenia.math.geom3d.Plan3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the concrete 3D contexts; the Context type parameter is only stored and handed back by
 * getContext, never inspected here.
 */
public abstract class AV3DImpactContext<Context> implements IV3DImpactContext {

    private final IActivity activity;
    private final Context context;
    private IRONode<Boolean> trajectoryVisibilityNode = null;
    private IRONode<Boolean> focusingVisibilityNode = null;
    private IRONode<Boolean> signalVisibilityNode = null;
    private IRONode<Boolean> seeVisibilityNode = null;
    private IRONode<Boolean> dataProjectionVisibilityNode = null;
    private IRONode<Boolean> areaVisibilityNode = null;
    private IRONode<Boolean> profileAreaVisibilityNode = null;
    /**
     * Single reference frames built on first request by the matching getter and closed in
     * releaseResources.
     */
    private IV3DReferenceNode specimenOriginReferenceNode = null;
    private IV3DReferenceNode groupOriginReferenceNode = null;
    private IV3DReferenceNode groupMotionReferenceNode = null;
    private IRONode<Vecteur3D> scanningDirectionNode = null;
    private IRONode<Vecteur3D> incrementDirectionNode = null;
    /**
     * Origin frames cached per transducer; a HashMap lookup relies on TransducerNode's equals and
     * hashCode.
     */
    private final Map<TransducerNode, IV3DReferenceNode> transducerOriginReferenceNodeMap = new HashMap<>();
    /**
     * Each transducer gets a two-slot array, one slot per beam index 0 or 1, and the slots are
     * filled independently on demand.
     */
    private final Map<TransducerNode, IV3DReferenceNode[]> transducerBeamReferenceNodeMap = new HashMap<>();
    /**
     * Scan origin frames cached per rafale node, filled by getScanOriginReferenceNode.
     */
    private final Map<RafaleNode, IV3DReferenceNode> scanOriginReferenceNodeMap = new HashMap<>();
    /**
     * Rafale list views per transducer, created directly in getTransducerRafaleListNode rather
     * than through an abstract build method.
     */
    private final Map<TransducerNode, IListPropertyNode<Rafale>> transducerRafaleListNodeMap = new HashMap<>();

    /**
     * Public delay-height list caches keyed by rafale, filled by the reception and transmission
     * getters further down and closed in releaseResources.
     */
    public final Map<RafaleNode, IListRONode<Double>> lsReceptionDelayHeightsNodeMap = new HashMap<>();
    public final Map<RafaleNode, IListRONode<Double>> lsTransmissionDelayHeightsNodeMap = new HashMap<>();

    private IRONode<Plan3D> cuttingPlaneNode;
    /**
     * Assigned both inside buildTrajets3DReflexionSettingsNode and by its getter, and reset to
     * null on release so the next request rebuilds it.
     */
    public IRONode<Trajets3DReflexionSettings> trajets3DReflexionSettingsNode;

    // ------------------------------------------------------------------------
    //
    // CONSTRUCTEURS DE LA CLASSE
    //
    // ------------------------------------------------------------------------


    public AV3DImpactContext(IActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    // ------------------------------------------------------------------------
    //
    // GETTERS & SETTERS PUBLICS DE LA CLASSE
    //
    // ------------------------------------------------------------------------

    public final IActivity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public final IRONode<Boolean> getTrajectoryVisibilityNode() {
        // A null field means "not built yet"; if the build method itself returns null, every later
        // call runs the build again.
        if (trajectoryVisibilityNode == null) {
            trajectoryVisibilityNode = buildTrajectoryVisibilityNode();
        }
        return trajectoryVisibilityNode;
    }

    public abstract IRONode<Boolean> buildTrajectoryVisibilityNode();

    @Override
    public final IRONode<Boolean> getFocusingVisibilityNode() {
        if (focusingVisibilityNode == null) {
            focusingVisibilityNode = buildFocusingVisibilityNode();
        }
        return focusingVisibilityNode;
    }

    public abstract IRONode<Boolean> buildFocusingVisibilityNode();

    @Override
    public IRONode<Boolean> getSignalVisibilityNode() {
        if (signalVisibilityNode == null) {
            signalVisibilityNode = buildSignalVisibilityNode();
        }
        return signalVisibilityNode;
    }

    public abstract IRONode<Boolean> buildSignalVisibilityNode();

    @Override
    public IRONode<Boolean> getSEEVisibilityNode() {
        if (seeVisibilityNode == null) {
            seeVisibilityNode = buildSEEVisibilityNode();
        }
        return seeVisibilityNode;
    }

    public abstract IRONode<Boolean> buildSEEVisibilityNode();

    @Override
    public final IRONode<Boolean> getDataProjectionVisibilityNode() {
        if (dataProjectionVisibilityNode == null) {
            dataProjectionVisibilityNode = buildDataProjectionVisibilityNode();
        }
        return dataProjectionVisibilityNode;
    }

    public abstract IRONode<Boolean> buildDataProjectionVisibilityNode();

    @Override
    public IRONode<Boolean> getAreaVisibilityNode() {
        if (areaVisibilityNode == null) {
            areaVisibilityNode = buildAreaVisibilityNode();
        }
        return areaVisibilityNode;
    }

    public abstract IRONode<Boolean> buildAreaVisibilityNode();

    @Override
    public final IRONode<Boolean> getProfileAreaVisibilityNode() {
        if (profileAreaVisibilityNode == null) {
            profileAreaVisibilityNode = buildProfileAreaVisibilityNode();
        }
        return profileAreaVisibilityNode;
    }

    public abstract IRONode<Boolean> buildProfileAreaVisibilityNode();

    @Override
    public final IV3DReferenceNode getSpecimenOriginReferenceNode() {
        if (specimenOriginReferenceNode == null) {
            specimenOriginReferenceNode = buildSpecimenOriginReferenceNode();
        }
        return specimenOriginReferenceNode;
    }

    public abstract IV3DReferenceNode buildSpecimenOriginReferenceNode();

    @Override
    public final IV3DReferenceNode getGroupOriginReferenceNode() {
        if (groupOriginReferenceNode == null) {
            groupOriginReferenceNode = buildGroupOriginReferenceNode();
        }
        return groupOriginReferenceNode;
    }

    public abstract IV3DReferenceNode buildGroupOriginReferenceNode();

    @Override
    public final IV3DReferenceNode getGroupMotionReferenceNode() {
        if (groupMotionReferenceNode == null) {
            groupMotionReferenceNode = buildGroupMotionReferenceNode();
        }
        return groupMotionReferenceNode;
    }

    public abstract IV3DReferenceNode buildGroupMotionReferenceNode();

    @Override
    public IRONode<Vecteur3D> getScanningDirectionNode() {
        if (scanningDirectionNode == null) {
            scanningDirectionNode = buildScanningDirectionNode();
        }
        return scanningDirectionNode;
    }

    public abstract IRONode<Vecteur3D> buildScanningDirectionNode();

    @Override
    public IRONode<Vecteur3D> getIncrementDirectionNode() {
        if (incrementDirectionNode == null) {
            incrementDirectionNode = buildIncrementDirectionNode();
        }
        return incrementDirectionNode;
    }

    public abstract IRONode<Vecteur3D> buildIncrementDirectionNode();

    @Override
    public final IV3DReferenceNode getTransducerOriginReferenceNode(TransducerNode transducerNode) {
        // A null result from the build is still put in the map, but get then returns null again,
        // so the next call rebuilds.
        IV3DReferenceNode refNode = transducerOriginReferenceNodeMap.get(transducerNode);
        if (refNode == null) {
            refNode = buildTransducerOriginReferenceNode(transducerNode);
            transducerOriginReferenceNodeMap.put(transducerNode, refNode);
        }
        return refNode;
    }

    public abstract IV3DReferenceNode buildTransducerOriginReferenceNode(TransducerNode transducerNode);

    @Override
    public final IV3DReferenceNode getTransducerBeamReferenceNode(TransducerNode transducerNode, int beamIndex) {
        // Only beam indexes 0 and 1 are accepted; for example beamIndex 2 or -1 throws before the
        // map is touched.
        if (beamIndex < 0 || beamIndex >= 2) {
            throw new IllegalArgumentException();
        }
        IV3DReferenceNode[] refNodes = transducerBeamReferenceNodeMap.get(transducerNode);
        if (refNodes == null) {
            // The array is stored before any beam is built, so a later request for the other index
            // reuses it and only fills its own slot.
            refNodes = new IV3DReferenceNode[2];
            transducerBeamReferenceNodeMap.put(transducerNode, refNodes);
        }
        if (refNodes[beamIndex] == null) {
            refNodes[beamIndex] = buildTransducerBeamReferenceNode(transducerNode, beamIndex);
        }
        return refNodes[beamIndex];
    }

    public abstract IV3DReferenceNode buildTransducerBeamReferenceNode(TransducerNode transducerNode, int beamIndex);

    @Override
    public IV3DReferenceNode getScanOriginReferenceNode(RafaleNode rafaleNode) {
        IV3DReferenceNode refNode = scanOriginReferenceNodeMap.get(rafaleNode);
        if (refNode == null) {
            refNode = buildScanOriginReferenceNode(rafaleNode);
            scanOriginReferenceNodeMap.put(rafaleNode, refNode);
        }
        return refNode;
    }

    public abstract IV3DReferenceNode buildScanOriginReferenceNode(RafaleNode rafaleNode);

    @Override
    public void releaseResources() {
        // The three single reference frames are closed whenever set, with no type check.
        if (specimenOriginReferenceNode != null) {
            specimenOriginReferenceNode.close();
        }
        if (groupOriginReferenceNode != null) {
            groupOriginReferenceNode.close();
        }
        if (groupMotionReferenceNode != null) {
            groupMotionReferenceNode.close();
        }

        for (IV3DReferenceNode node : transducerOriginReferenceNodeMap.values()) {
            // Map entries are closed only when they are AV3DReferenceNode instances; other
            // implementations are dropped from the map by the clear below without being closed.
            if (node instanceof AV3DReferenceNode) {
                node.close();
            }
        }
        transducerOriginReferenceNodeMap.clear();

        for (IV3DReferenceNode[] nodes : transducerBeamReferenceNodeMap.values()) {
            for (IV3DReferenceNode refNode : nodes) {
                if (refNode instanceof AV3DReferenceNode) {
                    refNode.close();
                }
            }
        }
        transducerBeamReferenceNodeMap.clear();

        for (IV3DReferenceNode node : scanOriginReferenceNodeMap.values()) {
            if (node instanceof AV3DReferenceNode) {
                node.close();
            }
        }
        scanOriginReferenceNodeMap.clear();

        // Rafale list views and delay-height lists are all closed and removed, so the next getter
        // call creates fresh nodes.
        for (IRONode node : transducerRafaleListNodeMap.values()) {
            node.close();
        }
        transducerRafaleListNodeMap.clear();
        scanOriginReferenceNodeMap.clear();

        for (IRONode node : lsReceptionDelayHeightsNodeMap.values()) {
            node.close();
        }
        lsReceptionDelayHeightsNodeMap.clear();

        for (IRONode node : lsTransmissionDelayHeightsNodeMap.values()) {
            node.close();
        }
        lsTransmissionDelayHeightsNodeMap.clear();

        // Only the signal, focusing and area visibility nodes are closed in this method.
        if (signalVisibilityNode != null)
            signalVisibilityNode.close();
        if (focusingVisibilityNode != null)
            focusingVisibilityNode.close();
        if (areaVisibilityNode != null)
            areaVisibilityNode.close();
        // These two fields are reset to null after closing, so their getters rebuild them on the
        // next request.
        if (cuttingPlaneNode != null) {
            cuttingPlaneNode.close();
            cuttingPlaneNode = null;
        }
        if (trajets3DReflexionSettingsNode != null) {
            trajets3DReflexionSettingsNode.close();
            trajets3DReflexionSettingsNode = null;
        }

    }

    @Override
    public IRONode<EnumReflexionDisplay> getReflexionDisplayNode() {
        // Not cached: the chain from the global context is walked on every call, so nothing here
        // is closed on release.
        return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode();
    }

    @Override
    public IListPropertyNode<Rafale> getTransducerRafaleListNode(TransducerNode transducerNode) {
        // Cached per transducer; the node is built from this context's rafale list node and the
        // transducer, and is closed in releaseResources.
        IListPropertyNode<Rafale> rafaleListNode = transducerRafaleListNodeMap.get(transducerNode);
        if (rafaleListNode == null) {
            rafaleListNode = new TransducerRafaleListNode(getRafaleListNode(), transducerNode);
            transducerRafaleListNodeMap.put(transducerNode, rafaleListNode);
        }
        return rafaleListNode;
    }

    @Override
    public IRONode<Plan3D> getCurrentTransducerCuttingPlaneNode() {
        if (cuttingPlaneNode == null) {
            cuttingPlaneNode = buildCurrentTransducerCuttingPlaneNode();
        }
        return cuttingPlaneNode;
    }

    public IRONode<Plan3D> buildCurrentTransducerCuttingPlaneNode() {
        // Uses beam 0 of the transducer node returned at build time, through the cached beam-frame
        // getter.
        final IV3DReferenceNode referenceNode = getTransducerBeamReferenceNode(getSelectedTransducerNode(), 0);
        final INode displayCuttingPlaneNode = this.getScanPlanSettingsNode().getDisplayCuttingPlaneNode();
        // The node is rebuilt only after releaseResources resets cuttingPlaneNode.
        IRONode<Plan3D> planNode = new AComputeNode<Plan3D>(Plan3D.class) {

            {
                // Recomputes when the beam frame moves, the display flag toggles, or the selected
                // transducer changes.
                addDependencies((IRONode) referenceNode, displayCuttingPlaneNode, getSelectedTransducerNode());
            }

            @Override
            public Plan3D computePropertyValue() {
                // Yields null when the display flag is false or no transducer is selected;
                // otherwise the plane is built from the frame's origin and its Dy axis.
                if ((Boolean) displayCuttingPlaneNode.getValue() && getSelectedTransducerNode().getValue() != null) {
                    // The raw IRONode cast is needed because IV3DReferenceNode is not typed as an
                    // IRONode here, and the value is cast to Repere3D.
                    Repere3D ref = (Repere3D) ((IRONode) referenceNode).getValue();
                    return new Plan3D(ref.getOrigine(), ref.getDy());
                }
                return null;
            }
        };
        return planNode;
    }

    @Override
    public IListRONode<Double> getListDelayHeightsNode(RafaleNode rafaleNode, int index) {
        // Index 0 or any negative value selects transmission; 1 or more selects reception, so
        // index 1 and index 5 both return the reception list.
        if (index < 1) {
            return getTransmissionListDelayHeightsNode(rafaleNode);
        } else {
            return getReceptionListDelayHeightsNode(rafaleNode);
        }
    }

    public IListRONode<Double> getTransmissionListDelayHeightsNode(RafaleNode rafaleNode) {
        IListRONode<Double> ret = lsTransmissionDelayHeightsNodeMap.get(rafaleNode);
        if (ret == null) {
            // Built once per rafale for the Transmission element state, tied to the context's
            // cursor time slot node, then kept in the public map.
            ret = new V3DDecoupageMultiRectangleStateNode.ListDelayHeightsNode(rafaleNode,
                    V3DDecoupageMultiRectangleState.EElemState.Transmission, getCursorTimeSlotNode());
            lsTransmissionDelayHeightsNodeMap.put(rafaleNode, ret);
            return ret;
        }
        return ret;
    }

    public IListRONode<Double> getReceptionListDelayHeightsNode(RafaleNode rafaleNode) {
        IListRONode<Double> ret = lsReceptionDelayHeightsNodeMap.get(rafaleNode);
        if (ret == null) {
            // Same as the transmission variant, but with the Reception element state and stored in
            // the reception map.
            ret = new V3DDecoupageMultiRectangleStateNode.ListDelayHeightsNode(rafaleNode,
                    V3DDecoupageMultiRectangleState.EElemState.Reception, getCursorTimeSlotNode());
            lsReceptionDelayHeightsNodeMap.put(rafaleNode, ret);
            return ret;
        }
        return ret;
    }

    @Override
    public IRONode<Boolean> getElemRefAnnotationVisibilityNode() {
        // Delegates to the scan plan settings on each call, without caching.
        return this.getScanPlanSettingsNode().getDisplayElemRefAnnotationNode();
    }

    @Override
    public IRONode<Double> getDepartNode() {
        // Follows the selected rafale's calibration chain on every call, so the returned node
        // follows whichever rafale node getSelectedRafaleNode returns at that moment.
        return this.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getDepartNode();
    }

    @Override
    public IRONode<Double> getProfondeurNode() {
        // Same lookup path as getDepartNode, ending at the depth node instead of the start node.
        return this.getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode();
    }


    @Override
    public IRONode<Trajets3DReflexionSettings> getTrajets3DReflexionSettingsNode() {
        // The build method already writes the field, and this assignment stores the same instance
        // again.
        if (trajets3DReflexionSettingsNode == null) trajets3DReflexionSettingsNode = this.buildTrajets3DReflexionSettingsNode();
        return trajets3DReflexionSettingsNode;
    }

    public IRONode<Trajets3DReflexionSettings> buildTrajets3DReflexionSettingsNode() {
        // The anonymous node's initializer registers its dependencies when it is constructed, so
        // getPieceNode and getSelectedRafaleNode must already return usable nodes at this point.
        trajets3DReflexionSettingsNode = new AComputeNode<Trajets3DReflexionSettings>(Trajets3DReflexionSettings.class) {

            {
                // Any change to the part, its geometry, the reflexion display mode, the skip
                // count, the selected rafale, or its emission probe's cutting or configuration
                // invalidates the computed settings.
                addDependency(getPieceNode().getPieceParametriqueNode());
                addDependency(getPieceNode().getPieceParametriqueNode().getGeometrieNode());
                addDependency(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
                addDependency(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
                addDependency(getSelectedRafaleNode());
                // These sub-nodes are reached from the selected rafale node found when the node is
                // built; they are not looked up again if the chain is later replaced.
                addDependency(getSelectedRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode());
                addDependency(getSelectedRafaleNode().getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());

            }

            @Override
            public Trajets3DReflexionSettings computePropertyValue() {
                // Reads the current display mode, the skip count unboxed to int, the selected
                // rafale value and the parametric part value, then delegates the computation to
                // ImpactTools.
                return ImpactTools.getTrajets3DReflexionSettings(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue(),
                        DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue().intValue(), AV3DImpactContext.this.getSelectedRafaleNode().getValue(),
                        AV3DImpactContext.this.getPieceNode().getPieceParametriqueNode().getValue());
            }
        };
        return trajets3DReflexionSettingsNode;
    }

    @Override
    public TransducerPositionningNode getTransducerPositionningNode(final TransducerNode transducerNode) {
        // Looks up the global calibration map on each call; the result is not cached here and so
        // is not closed by releaseResources.
        return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode);
    }

}
