/*
 * Builds the 3D view context used when reviewing recorded salvos: the salvos are picked from the
 * calibration's rafale list by the ids in salvoIds, and the transducers come from those salvos
 * with duplicates removed. Visibility and dynamic-range nodes are derived from the scan display
 * settings and the acquisition layout. For each transducer, three axis-position nodes are built
 * and cached; each one reads the timer and coder values of a recorded frame and turns them into a
 * position through an extractor. The rafale and transducer lists are built lazily on first
 * request, and the transducer list depends on the rafale list. Every node cached here is closed by
 * releaseResources.
 */
package fr.pelnenia.impact.v3d.context;

import fr.pelnenia.impact.access.CaptureIbstApplication;
import fr.pelnenia.impact.access.GekkoPosUtil;
import fr.pelnenia.impact.access.dataAccess.base.IDataAccess;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.ElementIndexNode;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.OptionalRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.AnalysisOffsetNode;
import fr.pelnenia.impact.core.node.model.AnalysisTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.Scan3DNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.v3d.context.base.AV3DImpactBasicContext;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamFromOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerBeamLandingReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.V3DTransducerOriginReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.IV3DReferenceNode;
import fr.pelnenia.impact.v3d.referencenodes.base.V3DSwitchedReferenceNode;
import fr.m2m.capture.collection.list.IntList;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class V3DImpactRelectureContext extends AV3DImpactBasicContext {
    /**
     * Keyed by the ids in salvoIds; each node gives the index of the recorded frame whose timer
     * and coders are read, and a negative index yields a position of 0.0.
     */
    private final Map<Integer, IRONode<Integer>> frameIdNodeMap;
    /**
     * Keyed like frameIdNodeMap and supplies the data access for each id; every id in salvoIds
     * needs an entry in both maps, or building an axis node fails with a null dereference.
     */
    private final Map<Integer, CaptureIbstApplication> applicationMap;
    /**
     * Each id serves three purposes: it is an index into the calibration's rafale list, a key into
     * the two maps above, and the switch key of the axis-position nodes.
     */
    private final Set<Integer> salvoIds;
    private final Scan3DNode scan3DNode;
    /**
     * Returned as the cursor time slot, so the cursor follows the shot index chosen by the caller.
     */
    private final IRONode<Integer> shotIndexNode;

    /**
     * These three nodes are created on first request and closed in releaseResources only if they
     * were created.
     */
    private IValidityNode validityNode;
    private IListPropertyNode<Rafale> rafaleListNode;
    private IListPropertyNode<Transducer> transducerListNode;
    /**
     * Each transducer gets one position node per axis, built on first request; the cache keeps
     * extractors and frame readers from being rebuilt for every reference node.
     */
    private final Map<TransducerNode, IRONode<Double>> firstAxisPositionNodeMap = new HashMap<>();
    private final Map<TransducerNode, IRONode<Double>> secondAxisPositionNodeMap = new HashMap<>();
    private final Map<TransducerNode, IRONode<Double>> thirdAxisPositionNodeMap = new HashMap<>();
    /**
     * Only the first and second axis extractors receive this flag; the third axis uses the coder's
     * skew extractor as it is.
     */
    private final boolean hardwareAxisInversion;

    public V3DImpactRelectureContext(IActivity activity,
            IGlobalContext context,
            Map<Integer, IRONode<Integer>> frameIdNodeMap,
            Map<Integer, CaptureIbstApplication> applicationMap,
            Set<Integer> salvoIds,
            Scan3DNode scan3DNode,
            IRONode<Integer> shotIndexNode,
            boolean hardwareAxisInversion) {
        super(activity, context);
        this.frameIdNodeMap = frameIdNodeMap;
        this.applicationMap = applicationMap;
        this.salvoIds = salvoIds;
        this.scan3DNode = scan3DNode;
        this.shotIndexNode = shotIndexNode;
        this.hardwareAxisInversion = hardwareAxisInversion;
    }

    @Override
    public IValidityNode getValidityNode() {
        if (validityNode == null) {
            validityNode = NodeFactory.getInstance().createMultiValidatorNode();
        }
        return validityNode;
    }

    @Override
    public IRONode<Boolean> buildTrajectoryVisibilityNode() {
        return NodeFactory.getInstance().getTrueConstNode();
    }

    @Override
    public TransducerNode getSelectedTransducerNode() {
        return getSelectedRafaleNode().getTransducerEmissionNode();
    }


    @Override
    public RafaleNode getSelectedRafaleNode() {
        // The list size is read on every call, so the choice between the shared selection and the
        // single salvo follows the list's current content.
        if(this.getRafaleListNode().getSizeNode().getValue() > 1) {
            /*
             * Several salvos are reviewed: use the current selection.
             */
            return super.getSelectedRafaleNode();
        }
        else {
            /*
             * A single salvo is reviewed: it is the selected one.
             */
            return (RafaleNode) this.getRafaleListNode().getNodeAt(Rafale.class, 0);
        }
    }

    @Override
    public IRONode<Integer> getCursorTimeSlotNode() {
        return shotIndexNode;
    }

    @Override
    public IListPropertyNode<Rafale> getRafaleListNode() {
        if (rafaleListNode == null) {
            // The list is filled once from salvoIds; ids added to the set later are not picked up
            // by this cached node.
            ObservableListCore observableList = new ObservableListCore();
            RafalesNode rafalesNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode();
            for (int id : salvoIds) {
                // The id is used as a position in the calibration list; for example, salvoIds {2,
                // 5} gives the rafales at positions 2 and 5, in the set's iteration order.
                observableList.add(rafalesNode.getListRafaleNode().getNodeAt(Rafale.class, id).getValue());
            }
            rafaleListNode = NodeFactory.getInstance().createListNode(observableList, Rafale.class);
        }
        return rafaleListNode;
    }

    @Override
    public IListPropertyNode<Transducer> getTransducerListNode() {
        if (transducerListNode == null) {
            ObservableListCore<Transducer> observableList = new ObservableListCore<>();
            // Duplicates are removed by transducer ID with a linear scan, and the first salvo to
            // use a transducer keeps its place; rafales using T1, T1 and T2 give [T1, T2].
            for (Rafale rafale : getRafaleListNode().getValue()) {
                Transducer transducer = rafale.getTransducerEmission();
                if (!observableList.stream().map(Transducer::getTransducerID).anyMatch(Predicate.isEqual(transducer.getTransducerID()))) {
                    observableList.add(transducer);
                }
            }
            transducerListNode = NodeFactory.getInstance().createListNode(observableList, Transducer.class);
        }
        return transducerListNode;
    }

    @Override
    public IRONode<Boolean> buildAreaVisibilityNode() {
        // The FTP node is taken from the rafale selected when this method runs; a later change of
        // selection does not rebind the visibility node.
        FTPNode ftpNode = getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
        return new AComputeNode<Boolean>(Boolean.class, ftpNode) {
            @Override
            public Boolean computePropertyValue() {
                return ftpNode.getValue() != null;
            }
        };
    }

    @Override
    public IRONode<Boolean> buildProfileAreaVisibilityNode() {
        return NodeFactory.getInstance().getTrueConstNode();
    }

    @Override
    public IV3DReferenceNode buildTransducerOriginReferenceNode(TransducerNode transducerNode) {
        return new V3DTransducerOriginReferenceNode(
                getActivity(),
                getPieceNode().getPieceParametriqueNode(),
                getCodeurNode(),
                getSpecimenReferenceNode(),
                getGroupReferenceNode(),
                getTrajectoryNode(),
                getTransducerReferenceNode(transducerNode),
                getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode(),
                getTransducerPositionningNode(transducerNode),
                getFirstAxisPositionNode(transducerNode),
                getSecondAxisPositionNode(transducerNode),
                getThirdAxisPositionNode(transducerNode));
    }

    @Override
    public IV3DReferenceNode buildTransducerBeamReferenceNode(TransducerNode transducerNode, int shotIndex) {
        // True when the part geometry is a Nozzle or a Cao2D5; registering it with the activity
        // and updating it at once gives it a value before the switch below reads it.
        AComputeNode isHollowAnalysisNode = new AComputeNode<Boolean>(Boolean.class, getActivity()) {
            {
                addDependency(getPieceNode().getGeometrieNode());
                getActivity().addActivityUpdate(this);
                update(getActivity());
            }
            @Override
            public Boolean computePropertyValue() {
                Geometrie geometrie = getPieceNode().getGeometrieNode().getValue();
                // A null geometry fails both instanceof tests, so it selects the beam drawn from
                // the transducer origin.
                return (Object) geometrie instanceof Nozzle || geometrie instanceof Cao2D5;
            }
        };

        V3DTransducerBeamFromOriginReferenceNode beamFromOriginReferenceNode = new V3DTransducerBeamFromOriginReferenceNode(
                getActivity(),
                getTransducerOriginReferenceNode(transducerNode),
                transducerNode,
                getPieceNode().getGeometrieNode(),
                getTransducerPositionningNode(transducerNode),
                shotIndex);

        V3DTransducerBeamLandingReferenceNode beamLandingReferenceNode = new V3DTransducerBeamLandingReferenceNode(
                getActivity(),
                getPieceNode(),
                getCodeurNode(),
                getMotionNode().getReferencesNode().getSpecimenReferenceNode(),
                getGroupReferenceNode(),
                getTrajectoryNode(),
                getTransducerReferenceNode(transducerNode),
                getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode(),
                getTransducerPositionningNode(transducerNode),
                transducerNode,
                getFirstAxisPositionNode(transducerNode),
                getSecondAxisPositionNode(transducerNode),
                getThirdAxisPositionNode(transducerNode),
                shotIndex);

        // The switch shows the landing reference when the hollow test is true and the from-origin
        // reference otherwise; registering all three nodes as internal ties them to the switch.
        V3DSwitchedReferenceNode switchedNode = new V3DSwitchedReferenceNode<Boolean>(isHollowAnalysisNode) {
            {
                addToInternal(isHollowAnalysisNode);
                addToInternal(beamFromOriginReferenceNode);
                addToInternal(beamLandingReferenceNode);
                
            }
        };
        switchedNode.addRefNode(false,beamFromOriginReferenceNode);
        switchedNode.addRefNode(true, beamLandingReferenceNode);
        return switchedNode;
    }

    private IRONode<Double> getFirstAxisPositionNode(TransducerNode transducerNode) {
        // The switch key is the position, in the full calibration rafale list, of the first rafale
        // that uses this transducer. If that rafale sits at position 5, the reference registered
        // under frame id 5 is chosen, and it reads frames through frameIdNodeMap.get(5). This
        // works only because salvo ids and list positions share the same numbering, as in
        // getRafaleListNode.
        return firstAxisPositionNodeMap.computeIfAbsent(transducerNode, key -> {
            RafaleNode rafaleNode = (RafaleNode) getTransducerRafaleListNode(key).getNodeAt(Rafale.class, 0);
            IRONode<Integer> transducerRafaleIndexNode = new ElementIndexNode<>(rafaleNode, getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode());
            return new SwitchedRONode<Integer, Double>(Double.class, transducerRafaleIndexNode) {{
                addToInternal(transducerRafaleIndexNode);
                for (int frameId : salvoIds) {
                    IRONode<Integer> frameIdNode = frameIdNodeMap.get(frameId);
                    IDataAccess dataAccess = applicationMap.get(frameId).getDataAccess();
                    Impact impact = getContext().getImpactNode().getValue();
                    // The scan start is computed from the trajectory once, when the node is built,
                    // and is passed negated so that scanning positions are measured from the start
                    // of the scan.
                    double scanStart = ImpactReferenceTools.computeScanStart(impact.getReglage().getMotion().getTrajectory());
                    ANode extractorNode = NodeFactory.getInstance().createExternalNode(GekkoPosUtil.getScanningPositionExtractor(impact, -scanStart, hardwareAxisInversion));
                    addRefNode(frameId, addToInternal(buildAxisPositionNode(getActivity(), frameIdNode, dataAccess, extractorNode)));
                }
            }};
        });
    }

    private IRONode<Double> getSecondAxisPositionNode(TransducerNode transducerNode) {
        // Built like the first axis, but the position is taken along the increment axis and
        // shifted by the index start of the trajectory.
        return secondAxisPositionNodeMap.computeIfAbsent(transducerNode, key -> {
            RafaleNode rafaleNode = (RafaleNode) getTransducerRafaleListNode(key).getNodeAt(Rafale.class, 0);
            IRONode<Integer> transducerRafaleIndexNode = new ElementIndexNode<>(rafaleNode, getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode());
            return new SwitchedRONode<Integer, Double>(Double.class, transducerRafaleIndexNode) {{
                addToInternal(transducerRafaleIndexNode);
                for (int frameId : salvoIds) {
                    IRONode<Integer> frameIdNode = frameIdNodeMap.get(frameId);
                    IDataAccess dataAccess = applicationMap.get(frameId).getDataAccess();
                    Impact impact = getContext().getImpactNode().getValue();
                    // The value is named scanStart, but here it holds the index start of the
                    // trajectory, negated before it goes to the increment extractor.
                    double scanStart = ImpactReferenceTools.computeIndexStart(impact.getReglage().getMotion().getTrajectory());
                    ANode extractorNode = NodeFactory.getInstance().createExternalNode(GekkoPosUtil.getIncrementPositionExtractor(impact, -scanStart, hardwareAxisInversion));
                    addRefNode(frameId, addToInternal(buildAxisPositionNode(getActivity(), frameIdNode, dataAccess, extractorNode)));
                }
            }};
        });
    }

    private IRONode<Double> getThirdAxisPositionNode(TransducerNode transducerNode) {
        // The third axis uses the skew extractor of the mechanical coder, with no start offset and
        // no inversion flag.
        return thirdAxisPositionNodeMap.computeIfAbsent(transducerNode, key -> {
            RafaleNode rafaleNode = (RafaleNode) getTransducerRafaleListNode(key).getNodeAt(Rafale.class, 0);
            IRONode<Integer> transducerRafaleIndexNode = new ElementIndexNode<>(rafaleNode, getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode());
            return new SwitchedRONode<Integer, Double>(Double.class, transducerRafaleIndexNode) {{
                addToInternal(transducerRafaleIndexNode);
                for (int frameId : salvoIds) {
                    IRONode<Integer> frameIdNode = frameIdNodeMap.get(frameId);
                    IDataAccess dataAccess = applicationMap.get(frameId).getDataAccess();
                    addRefNode(frameId, addToInternal(buildAxisPositionNode(getActivity(), frameIdNode, dataAccess, getCodeurNode().getCodeurMecaNode().getSkewPositionExtractorNode())));
                }
            }};
        });
    }

    /**
     * The node is recomputed when the frame index or the extractor changes; it reads the frame's
     * timer and coder list and asks the extractor for the position.
     */
    private static IRONode<Double> buildAxisPositionNode(IActivity activity,
            IRONode<Integer> frameIdNode,
            IDataAccess dataAccess,
            IRONode<IPositionExtractor> skewPositionExtractorNode) {
        return new AComputeNode<Double>(Double.class, activity) {{
            addDependencies(frameIdNode);
            addDependencies(skewPositionExtractorNode);
        }
            @Override
            public Double computePropertyValue() {
                int frameId = frameIdNode.getValue();
                IPositionExtractor skewExtractor = skewPositionExtractorNode.getValue();
                // A negative frame index means there is no frame to read, so 0.0 is returned and
                // the data access is not touched.
                if(frameId >= 0) {
                    try {
                        float time = dataAccess.getTimer(frameId);
                        IntList ctrl = dataAccess.getCoders(frameId);
                        return skewExtractor.getPosition(time, ctrl);
                    } catch (IOException e) {
                        // An I/O failure while reading the frame is rethrown unchecked, so it
                        // reaches whoever triggered the recompute.
                        throw new RuntimeException(e);
                    }
                }
                else {
                    return 0.0;
                }
            }
        };
    }


    @Override
    public GroupReferenceNode getGroupReferenceNode() {
        // The group reference comes from the acquisition layout's offset, not from the motion
        // settings.
        return getAnalysisOffsetNode().getGroupReferenceNode();
    }

    @Override
    public AnalysisTransducerReferenceNode getTransducerReferenceNode(TransducerNode transducerNode) {
        // The transducer's reference is looked up by node in the offset's map of transducer
        // references.
        return getAnalysisOffsetNode().getMapTransducerReferenceNode().getElementNode(transducerNode);
    }

    @Override
    public AnalysisOffsetNode getAnalysisOffsetNode() {
        return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode();
    }

    @Override
    public MotionNode getMotionNode() {
        return getContext().getImpactNode().getReglageNode().getMotionNode();
    }

    @Override
    public MotionTrajectoryNode getTrajectoryNode() {
        // The trajectory comes from the layout offset, whereas getMotionNode reads the motion
        // settings instead.
        return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getOffsetNode().getTrajectoryNode();
    }

    @Override
    public IRONode<Boolean> buildFocusingVisibilityNode() {
        // The dependencies are bound to the rafale selected when this node is built, while
        // computePropertyValue reads the current selection again. A change in emission sweep
        // forces a recompute, even though the sweep value is not used.
        return new AComputeNode<Boolean>(Boolean.class) {{
            addDependency(scan3DNode.getDisplayBeamsNode());
            addDependency(getSelectedRafaleNode().getIsMonoNode());
            addDependency(getSelectedRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode());
        }
            @Override
            public Boolean computePropertyValue() {
                RafaleNode rafaleNode = getSelectedRafaleNode();
                // Focusing is visible when beam display is on or the selected rafale is mono; a
                // missing display-beams node counts as off.
                return (scan3DNode.getDisplayBeamsNode() == null ? false : scan3DNode.getDisplayBeamsNode().getValue())
                        || (boolean) rafaleNode.getIsMonoNode().getValue();
            }
        };
    }

    @Override
    public IRONode<Boolean> buildSignalVisibilityNode() {
        return new OptionalRONode<>(Boolean.class, scan3DNode.getDisplaySignalsNode(), false);
    }

    @Override
    public IRONode<Boolean> buildSEEVisibilityNode() {
        // SEE visibility follows the same display-signals setting as signal visibility.
        return new OptionalRONode<>(Boolean.class, scan3DNode.getDisplaySignalsNode(), false);
    }

    @Override
    public IRONode<Boolean> buildDataProjectionVisibilityNode() {
        return new OptionalRONode<>(Boolean.class, scan3DNode.getDisplayDataProjectionNode(), false);
    }

    /**
     * One dynamic node per layout index, created on first request.
     */
    private final Map<Integer, IRONode<Double>> dynamicNodeMap = new HashMap<>();
    @Override
    public IRONode<Double> getDynamicNode(int index) {
        return dynamicNodeMap.computeIfAbsent(index, idx -> {
            LayoutAcquisitionNode layoutAcquisitionNode = ((IGlobalContext)getContext()).getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode();
            APropertyNode<Double> gainNode = layoutAcquisitionNode.getGainSoftListNode().getNodeAt(Double.class, idx);
            APropertyNode<Double> dynNode = layoutAcquisitionNode.getDynamicListNode().getNodeAt(Double.class, idx);
            return new AComputeNode<Double>(Double.class , gainNode, dynNode) {
                @Override
                public Double computePropertyValue() {
                    // If the gain or the dynamic at this index is unset, the factor falls back to
                    // 1.0.
                    if(gainNode.getValue() == null || dynNode.getValue() == null) {
                        return 1.0;
                    }
                    double gain = gainNode.getValue();
                    double dynamic = dynNode.getValue();
                    // The gain is taken in decibels and turned into a linear factor that divides
                    // the dynamic: a gain of 20 gives 10^(20/20) = 10, so a dynamic of 50 yields
                    // 5.0, and a gain of 0 leaves the dynamic unchanged.
                    return dynamic / Math.pow(10.0, gain / 20.0);
                }
            };
        });

    }

    @Override
    public IRONode<Double> getDepartNode() {
        // The start and depth are read from whichever rafale is selected at call time, so the
        // caller gets the node of that salvo.
        return getSelectedRafaleNode().getRafaleParamAcqNode().getDepartNode();
    }

    @Override
    public IRONode<Double> getProfondeurNode() {
        return getSelectedRafaleNode().getRafaleParamAcqNode().getProfondeurNode();
    }

    @Override
    public void releaseResources() {
        // The base context is released first, then the nodes built here, each only if it was
        // created.
        super.releaseResources();
        if (validityNode != null) {
            validityNode.close();
        }
        if (rafaleListNode != null) {
            rafaleListNode.close();
        }
        if (transducerListNode != null) {
            transducerListNode.close();
        }
        // Closes every cached axis-position switch, one per transducer and axis.
        firstAxisPositionNodeMap.values().forEach(INodeBinding::close);
        secondAxisPositionNodeMap.values().forEach(INodeBinding::close);
        thirdAxisPositionNodeMap.values().forEach(INodeBinding::close);
    }

    public static interface IFrameIdNodeProvider {
        IRONode<Integer> getFrameIdNode(int tir, int scanAxisIndex);
    }

}
