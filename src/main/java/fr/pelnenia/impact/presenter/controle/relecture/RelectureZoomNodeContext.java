/*
 * Serves zoom nodes built from an ImpactNode: piece, coder, burst, trajectory, signal form and
 * dynamic nodes are read from fixed paths in that tree. Raypath providers sit in external nodes
 * keyed by control index and gate id; setControls fills them and resetControls empties them, so
 * lists already derived from those nodes recompute instead of being rebuilt. Start and end time
 * lists per (control, gate) are built once and cached. Each picks a soft-gate bound by the gate's
 * range type and falls back to the inherited value only where that bound is null.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.access.raypath.IRaypathProvider;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.ConvertedListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NCopyListRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedListRONode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.DistanceAndDepthRangeNode;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutAcquisitionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RangeNode.RangeType;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.presenter.AZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.SoftRaypathListNode;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class RelectureZoomNodeContext extends AZoomNodeContext implements IZoomNodeContext {
    private final ImpactNode impactNode;
    /**
     * Keyed by (control index, gate id); each node is created once and afterwards only its value
     * changes, so consumers holding the node keep seeing updates.
     */
    private final Map<MapKey2<Integer, Integer>, INode<IRaypathProvider>> raypathProviderNodeMap;

    public RelectureZoomNodeContext(ImpactNode impactNode) {
        this.raypathProviderNodeMap = new HashMap<>();
        this.impactNode = impactNode;
    }

    @Override
    public ImpactNode getImpactNode() {
        return this.impactNode;
    }

    /**
     * The node is created empty on the first request for a pair, and later calls for the same pair
     * return that same instance.
     */
    private INode<IRaypathProvider> getRaypathProviderNode(final int controlIndex, final int gateId) {
        return this.raypathProviderNodeMap.computeIfAbsent(new MapKey2<>(controlIndex, gateId),
                key -> NodeFactory.getInstance().createExternalNode(IRaypathProvider.class));
    }

    /**
     * The control at array position i feeds keys (i, gateId) for each of its gates; for example,
     * gates {0, 3} on the first control set (0, 0) and (0, 3). Keys not reached by this loop keep
     * their previous value.
     */
    public void setControls(final EmbeddedControlUS[] uss) {
        for (int i : MathUtil.count(uss.length)) {
            EmbeddedControlUS us = uss[i];
            for (int gateId : us.getGateIds()) {
                getRaypathProviderNode(i, gateId).setValue(us.getApplication(gateId).getRaypathProvider());
            }
        }
    }

    /**
     * Nodes are set to null rather than removed, so raypath lists built from them stay attached
     * and are filled again by the next setControls.
     */
    public void resetControls() {
        this.raypathProviderNodeMap.forEach((key, node) -> node.setValue(null));
    }

    @Override
    public PieceParametriqueNode getPieceNode() {
        return getImpactNode()
                .getPrepVerifNode()
                .getPieceNode()
                .getPieceParametriqueNode();
    }

    @Override
    public CodeurNode getCodeurNode() {
        return getImpactNode()
                .getPrepVerifNode()
                .getCodeurNode();
    }

    @Override
    public RafaleNode getRafaleNode(int index) {
        return (RafaleNode) getImpactNode()
                .getCalibrationNode()
                .getRafalesNode()
                .getListRafaleNode()
                .getNodeAt(Rafale.class, index);
    }

    private LayoutAcquisitionNode getLayoutAcquisitionNode() {
        return getImpactNode()
                .getApplicationNode()
                .getFamilleAppNode()
                .getLayoutAcquisitionNode();
    }

    @Override
    public MotionTrajectoryNode getTrajectoryNode() {
        return getLayoutAcquisitionNode()
                .getOffsetNode()
                .getTrajectoryNode();
    }

    @Override
    public IRONode<EnumSignalForm> getSignalFormNode(int index) {
        return getLayoutAcquisitionNode()
                .getEnumSignalFormListNode()
                .getNodeAt(EnumSignalForm.class, index);
    }

    /**
     * The amplitude reference is the shared constant-one node, whatever the index.
     */
    @Override
    public IRONode<Double> getAmpRefNode(int index) {
        return NodeFactory.getInstance().getOneConstNode();
    }

    @Override
    public IRONode<Double> getDynamicNode(int index) {
        return getLayoutAcquisitionNode()
                .getDynamicListNode()
                .getNodeAt(Double.class, index);
    }

    /**
     * Caches one raypath list per (control, gate) so repeated lookups return the same node.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<RayPath3D>> raypathListNodeMap = new HashMap<>();

    @Override
    public IListRONode<RayPath3D> getRaypathListNode(int controlIndex, int gateId) {
        return this.raypathListNodeMap.computeIfAbsent(new MapKey2<>(controlIndex, gateId), key -> {
            INode<IRaypathProvider> raypathProviderNode = getRaypathProviderNode(controlIndex, gateId);
            // The piece comes from the soft specimen under the layout acquisition, not from the
            // PrepVerif piece returned by getPieceNode.
            PieceParametriqueNode pieceParametriqueNode = getLayoutAcquisitionNode()
                    .getSoftSpecimenNode()
                    .getPieceNode()
                    .getPieceParametriqueNode();
            EnumReflexionDisplayNode enumReflexionDisplayNode = getLayoutAcquisitionNode().getEnumReflexionDisplayNode();
            IntegerPropertyNode nbSkipsNode = getLayoutAcquisitionNode().getNbSkipsNode();

            return new SoftRaypathListNode(raypathProviderNode, pieceParametriqueNode, enumReflexionDisplayNode, nbSkipsNode);
        });
    }

    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> startTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getStartTimeListNode(int controlIndex, int gateId) {
        // Built once per (control, gate) through the inherited computeIfAbsent helper; later calls
        // reuse the cached list.
        return computeIfAbsent(this.startTimeListNodeMap, new MapKey2<>(controlIndex, gateId), key -> {
            // The inherited start times are the fallback for indexes where the soft-gate value is
            // null.
            IListRONode<Double> startTimeListNode = super.getStartTimeListNode(controlIndex, gateId);
            // Raypaths come from the inherited direct raypath list, not from getRaypathListNode of
            // this class.
            IListRONode<RayPath3D> raypathListNode = getDirectRaypathListNode(controlIndex, gateId);
            SoftGateNode softGateNode = getLayoutAcquisitionNode()
                    .getSoftGateMapNode()
                    .getElementNodeAt(controlIndex, gateId);
            // Holds one converter per raypath, sized by the raypath list: forward maps a depth to
            // a time on that raypath, reverse maps a time back to a depth.
            AListRONode<Converter<Double, Double>> timeDepthConverterListNode = new AListRONode<Converter<Double, Double>>(raypathListNode.getSizeNode()) {
                {
                    // Converters must be rebuilt when the raypaths change, since each one captures
                    // a single raypath.
                    addDependencies(raypathListNode);
                }

                @Override
                public Converter<Double, Double> computeValueAt(int index) {
                    RayPath3D raypath = raypathListNode.getValueAt(index);

                    return new Converter<Double, Double>() {
                        @Override
                        public Double convertForward(Double aDouble) {
                            return UVGateAlgo.computeCartesianTimeFromDepth(raypath, aDouble);
                        }

                        @Override
                        public Double convertReverse(Double aDouble) {
                            return UVGateAlgo.computeCartesianDepth(raypath, aDouble);
                        }
                    };
                }
            };
            // Soundpath and depth starts are single gate values, each paired here with the shot
            // count of this control and gate.
            IRONode<Integer> shotCountNode = getShotCountNode(controlIndex, gateId);
            INode<RangeType> typeNode = softGateNode.getRangeNode().getTypeNode();
            NCopyListRONode<Double> softSoundpathStartListNode = new NCopyListRONode<>(
                    softGateNode.getRangeNode()
                            .getSoundpathRangeNode()
                            .getStartNode(),
                    shotCountNode
            );
            NCopyListRONode<Double> softDepthStartListNode = new NCopyListRONode<>(
                    softGateNode.getRangeNode()
                            .getDepthRangeNode()
                            .getStartNode(),
                    shotCountNode
            );
            // The list exposed follows typeNode: Soundpath passes the soundpath start through,
            // Depth turns the depth start into a time, and DistanceAndDepth derives the start from
            // an area on each raypath.
            SwitchedListRONode<RangeType, Double> softStartTimeListNode = new SwitchedListRONode<RangeType, Double>(typeNode) {
                {
                    addRefNode(RangeType.Soundpath, addToInternal(softSoundpathStartListNode));
                    // Each depth start is paired with the converter built for the raypath at the
                    // same index, so index 2 uses the raypath at index 2.
                    addRefNode(RangeType.Depth, addToInternal(new ConvertedListRONode<>(addToInternal(softDepthStartListNode), addToInternal(timeDepthConverterListNode))));
                    // This list is sized by the shot count, while it indexes the raypath list, so
                    // both lists are read with the same index.
                    addRefNode(RangeType.DistanceAndDepth, addToInternal(new AListRONode<Double>(shotCountNode) {
                        public final DistanceAndDepthRangeNode distanceAndDepthRangeNode = softGateNode.getRangeNode().getDistanceAndDepthRangeNode();

                        {
                            // Any change to the raypaths or to one of the four distance/depth
                            // bounds invalidates the computed starts.
                            addDependency(raypathListNode);
                            addDependency(distanceAndDepthRangeNode.getStartDistanceNode());
                            addDependency(distanceAndDepthRangeNode.getEndDistanceNode());
                            addDependency(distanceAndDepthRangeNode.getStartDepthNode());
                            addDependency(distanceAndDepthRangeNode.getEndDepthNode());
                        }

                        @Override
                        public Double computeValueAt(int index) {
                            // Time window on this raypath covered by the distance and depth
                            // bounds; its lower end is the start time.
                            Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(raypathListNode.getValueAt(index),
                                    distanceAndDepthRangeNode.getStartDistanceNode().getValue(),
                                    distanceAndDepthRangeNode.getEndDistanceNode().getValue(),
                                    distanceAndDepthRangeNode.getStartDepthNode().getValue(),
                                    distanceAndDepthRangeNode.getEndDepthNode().getValue());
                            // With no interval the value is positive infinity, not null, so the
                            // merged list keeps this value and does not fall back to the inherited
                            // start.
                            return interval != null ? interval.getMin() : Double.POSITIVE_INFINITY;
                        }
                    }));
                }
            };

            // Merged list sized by the shot count: the soft-gate value wins wherever it is
            // non-null. For example, a null soft value at index 1 returns the inherited start at
            // index 1.
            return new AListRONode<Double>(getShotCountNode(controlIndex, gateId)) {
                {
                    // Both sources are registered as dependencies, so a change in either
                    // recomputes the merged values.
                    addDependency(addToInternal(startTimeListNode));
                    addDependency(addToInternal(softStartTimeListNode));
                }

                @Override
                public Double computeValueAt(int index) {
                    if (softStartTimeListNode.getValueAt(index) != null) {
                        return softStartTimeListNode.getValueAt(index);
                    }
                    return startTimeListNode.getValueAt(index);
                }
            };
        });
    }

    /**
     * Caches one merged end-time list per (control, gate), built like the start-time lists but
     * from end bounds.
     */
    private final Map<MapKey2<Integer, Integer>, IListRONode<Double>> endTimeListNodeMap = new HashMap<>();

    @Override
    public IListRONode<Double> getEndTimeListNode(int controlIndex, int gateId) {
        return computeIfAbsent(this.endTimeListNodeMap, new MapKey2<>(controlIndex, gateId), key -> {
            // The inherited end times are the fallback wherever the soft-gate end is null.
            IListRONode<Double> endTimeListNode = super.getEndTimeListNode(controlIndex, gateId);
            IListRONode<RayPath3D> raypathListNode = getDirectRaypathListNode(controlIndex, gateId);
            SoftGateNode softGateNode = getLayoutAcquisitionNode()
                    .getSoftGateMapNode()
                    .getElementNodeAt(controlIndex, gateId);
            // One converter per raypath, same construction as the one used for start times.
            AListRONode<Converter<Double, Double>> timeDepthConverterListNode = new AListRONode<Converter<Double, Double>>(raypathListNode.getSizeNode()) {
                {
                    addDependencies(raypathListNode);
                }

                @Override
                public Converter<Double, Double> computeValueAt(int index) {
                    RayPath3D raypath = raypathListNode.getValueAt(index);

                    return new Converter<Double, Double>() {
                        @Override
                        public Double convertForward(Double aDouble) {
                            return UVGateAlgo.computeCartesianTimeFromDepth(raypath, aDouble);
                        }

                        @Override
                        public Double convertReverse(Double aDouble) {
                            return UVGateAlgo.computeCartesianDepth(raypath, aDouble);
                        }
                    };
                }
            };
            IRONode<Integer> shotCountNode = getShotCountNode(controlIndex, gateId);
            INode<RangeType> typeNode = softGateNode.getRangeNode().getTypeNode();
            NCopyListRONode<Double> softSoundpathEndListNode = new NCopyListRONode<>(
                    softGateNode.getRangeNode()
                            .getSoundpathRangeNode()
                            .getEndNode(),
                    shotCountNode
            );
            NCopyListRONode<Double> softDepthEndListNode = new NCopyListRONode<>(
                    softGateNode.getRangeNode()
                            .getDepthRangeNode()
                            .getEndNode(),
                    shotCountNode
            );
            // The range type picks the source: soundpath end as is, depth end converted to time
            // per raypath, or the end of the distance/depth area.
            SwitchedListRONode<RangeType, Double> softEndTimeListNode = new SwitchedListRONode<RangeType, Double>(typeNode) {
                {
                    addRefNode(RangeType.Soundpath, addToInternal(softSoundpathEndListNode));
                    addRefNode(RangeType.Depth, addToInternal(new ConvertedListRONode<>(addToInternal(softDepthEndListNode), addToInternal(timeDepthConverterListNode))));
                    addRefNode(RangeType.DistanceAndDepth, addToInternal(new AListRONode<Double>(shotCountNode) {
                        public final DistanceAndDepthRangeNode distanceAndDepthRangeNode = softGateNode.getRangeNode().getDistanceAndDepthRangeNode();

                        {
                            addDependency(raypathListNode);
                            addDependency(distanceAndDepthRangeNode.getStartDistanceNode());
                            addDependency(distanceAndDepthRangeNode.getEndDistanceNode());
                            addDependency(distanceAndDepthRangeNode.getStartDepthNode());
                            addDependency(distanceAndDepthRangeNode.getEndDepthNode());
                        }

                        @Override
                        public Double computeValueAt(int index) {
                            // Same area computation as for start times, but the upper end of the
                            // interval is the end time.
                            Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(raypathListNode.getValueAt(index),
                                    distanceAndDepthRangeNode.getStartDistanceNode().getValue(),
                                    distanceAndDepthRangeNode.getEndDistanceNode().getValue(),
                                    distanceAndDepthRangeNode.getStartDepthNode().getValue(),
                                    distanceAndDepthRangeNode.getEndDepthNode().getValue());
                            // With no interval the value is negative infinity, not null, so the
                            // inherited end is not used for this index.
                            return interval != null ? interval.getMax() : Double.NEGATIVE_INFINITY;
                        }
                    }));
                }
            };

            // The soft-gate end wins wherever it is non-null; otherwise the inherited end at that
            // index is returned.
            return new AListRONode<Double>(getShotCountNode(controlIndex, gateId)) {
                {
                    addDependency(addToInternal(endTimeListNode));
                    addDependency(addToInternal(softEndTimeListNode));
                }

                @Override
                public Double computeValueAt(int index) {
                    if (softEndTimeListNode.getValueAt(index) != null) {
                        return softEndTimeListNode.getValueAt(index);
                    }
                    return endTimeListNode.getValueAt(index);
                }
            };
        });
    }
}
