/*
 * Edits acquisition offsets for a motion, wrapping the motion node as an inverted context. The
 * constructor builds a trigger on the group offsets, the specimen origin, the current transducer's
 * orientation and each transducer slot's scan and index offsets; when any of them is invalidated,
 * applyOffset writes the combined index offset and orientation into the calibration positioning
 * nodes. reference() folds the current transducer's offsets into the group offsets and takes them
 * off every transducer. A local transducer list, led by an "all" entry when several transducers
 * exist, and a local index drive the current-transducer and flag nodes. Axis unit nodes are built
 * on first request and cached per axis.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.MapAcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.MapTransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionReferencesNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SpecimenReferenceNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Motion;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.Transducers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcquisitionOffsetContext extends AInvertedContext<Motion> {

    // =======================================================
    // Attribut
    // =======================================================

    private AMultiInvalidationTrigger applyTrigger;

    /**
     * Created on first access and refilled on each entry() with the local selection list.
     */
    private TransducersNode localTransducersNode;
    private TransducerNode localCurrentTransducerNode;
    /**
     * Position in the local transducer list; entry() resets it to 0 when it falls past the end of
     * the rebuilt list.
     */
    private INode<Integer> localTransducerIndexNode;

    // Map contenant les prorpriete sur les axes
    private final Map<Integer, IRONode<EnumUnit>> axisUnitNodeMap = new HashMap<>();

    // defaultAxis
    private final INode<EnumUnit> defaultAxisUnitNode = NodeFactory.getInstance().createExternalNode(EnumUnit.NONE);

    /**
     * Created on first call to getCurrentRafaleNode and reused afterwards.
     */
    private RafaleNode currentRafaleNode;

    private IRONode<Boolean> isTransducerAllNode;
    private IRONode<Boolean> isMultiTransducerNode;

    public AcquisitionOffsetContext(final MotionNode node, final IActivity activity) {
        super(node, Motion.class);
        initTrigger(activity);
    }

    // =======================================================
    // Override InvertedhContext
    // =======================================================

    @Override
    public void entry() {
        super.entry();

        // Rebuilds the local selection list from the prep-verif transducers each time the context
        // is entered.
        final Transducers transducers = new Transducers();
        final List transducer = transducers.getTransducer();

        final TransducersNode transducersNode = getImpactNode().getPrepVerifNode().getTransducersNode();
        // The ALL entry is added only when there is more than one real transducer, e.g. 3
        // transducers give a local list of 4 with ALL at index 0, so real transducer positions
        // shift by one.
        if (transducersNode.getValue().getTransducer().size() > 1) {
            transducer.add(MotionContext.TRANSDUCER_ALL);
        }
        transducer.addAll(transducersNode.cloneValue().getTransducer());
        getLocalTransducersNode().setValue(transducers);

        // Keeps the local index in range after the list shrinks: an index of 3 with a rebuilt list
        // of 2 entries becomes 0.
        if ((int) getLocalTransducerIndexNode().getValue() >= transducer.size()) {
            getLocalTransducerIndexNode().setValue(0);
        }
    }

    @Override
    public void undo() {
        super.undo();
    }

    //===========================================================================
    // Synthetic node
    //===========================================================================

    public IRONode<EnumUnit> getAxisUnitNode(final Integer axis) {
        // Looks up the cache first; for axis 0 or 1 a compute node is built from the matching
        // trajectory axis and the preferred distance unit, then cached, while any other axis gets
        // the shared NONE node without caching.
        IRONode<EnumUnit> node = axisUnitNodeMap.get(axis);
        if (node == null) {
            switch (axis) {
            case 0:
                node = createAxisUnitNode(getTrajectoryNode().getFirstAxisNode(), getPreferencesNode().getDistanceUnitNode());
                axisUnitNodeMap.put(axis, node);
                break;
            case 1:
                node = createAxisUnitNode(getTrajectoryNode().getSecondAxisNode(), getPreferencesNode().getDistanceUnitNode());
                axisUnitNodeMap.put(axis, node);
                break;
            default:
                node = defaultAxisUnitNode;
                break;
            }
        }
        return node;
    }

    public static IRONode<EnumUnit> createAxisUnitNode(final TrajectoryAxisNode axisNode, final IRONode<EnumUnit> prefUnitNode) {
        // Anonymous compute node whose initializer registers its dependencies, so the unit is
        // recomputed when the time axis, encoded axis, increment axis, their unit nodes or the
        // preferred unit changes.
        return new AComputeNode<EnumUnit>(EnumUnit.class) {
            {
                addDependencies(axisNode.getTimeAxisNode());
                addDependencies(axisNode.getEncodedAxisNode());
                addDependencies(axisNode.getEncodedAxisNode().getUnitNode());
                addDependencies(axisNode.getIncrementAxisNode());
                addDependencies(axisNode.getIncrementAxisNode().getUnitNode());
                addDependencies(prefUnitNode);
            }
            @Override
            public EnumUnit computePropertyValue() {
                // The unit choice itself is delegated to MotionContext.computeAxisUnit.
                return MotionContext.computeAxisUnit(axisNode, prefUnitNode);
            }
        };
    }


    //===========================================================================
    // Raccourcis ==> Factoriser
    //===========================================================================

    public DoublePropertyNode getTimeDelayNode() {
        // Reads the wedge delay from the global context's current rafale, not from this context's
        // own currentRafaleNode.
        return DefaultContext.getGlobalContext().getCurrentRafaleNode().getAcquisitionWedgeDelayNode();
    }


    @Override
    public PieceParametriqueNode getPieceParametriqueNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    public ListPropertyNode<Transducer> getTransducerListNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode();
    }

    public RafaleNode getCurrentRafaleNode() {
        if (currentRafaleNode == null) {
            // A property node over the rafale list indexed by the global current-rafale cursor, so
            // it follows the globally selected rafale.
            currentRafaleNode = (RafaleNode) NodeFactory.getInstance().createPropertyNode(
                getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode(),
                DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty(), Rafale.class);
        }
        return currentRafaleNode;
    }

    public SpecimenReferenceNode getSpecimenReferenceNode() {
        return getReferencesNode().getSpecimenReferenceNode();
    }

    public GroupReferenceNode getGroupReferenceNode() {
        return getReferencesNode().getGroupReferenceNode();
    }

    public MapAcquisitionTransducerReferenceNode getMapTransducerReferenceNode() {
        return getReferencesNode().getMapTransducerReferenceNode();
    }

    public MapTransducerPositionningNode getMapTransducerPositionningNode() {
        return getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode();
    }

    public AcquisitionTransducerReferenceNode getCurrentTransducerReferenceNode() {
        // Resolves the reference entry for the emission transducer of the current rafale.
        return getTransducerReferenceNode(getCurrentRafaleNode().getTransducerEmissionNode());
    }

    public AcquisitionTransducerReferenceNode getTransducerReferenceNode(final TransducerNode node) {
        return getMapTransducerReferenceNode().getElementNode(node);
    }

    public GeometrieNode getGeometrieNode() {
        return getPieceParametriqueNode().getGeometrieNode();
    }

    public WeldSTSNode getWeldNode() {
        return getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
    }

    public CodeurNode getCodeurNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode();
    }

    public CodeurMecaNode getCodeurMecaNode() {
        return getCodeurNode().getCodeurMecaNode();
    }

    //===========================================================================
    // Trigger
    //===========================================================================

    public void initTrigger(final IActivity activity) {
        // Any invalidation of the registered dependencies calls applyOffset.
        applyTrigger = new AMultiInvalidationTrigger(activity) {
            @Override
            public void invalidated() {
                applyOffset();
            }
        };
        applyTrigger.addDependencies(getGroupReferenceNode().getIndexOffsetNode());
        applyTrigger.addDependencies(getGroupReferenceNode().getScanOffsetNode());
        applyTrigger.addDependencies(getSpecimenReferenceNode().getOriginNode());
        // The current transducer reference is resolved once here, with whatever emission
        // transducer the current rafale has at this moment.
        applyTrigger.addDependencies(getCurrentTransducerReferenceNode().getOrientationNode());

        // Walks every slot up to the application's maximum transducer count rather than the
        // current list size, registering each slot's scan and index offsets.
        for (int i = 0; i < GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax(); i++) {
            final TransducerNode nodeAt = (TransducerNode) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, i);
            final AcquisitionTransducerReferenceNode elementNode = getMapTransducerReferenceNode().getElementNode(nodeAt);
            applyTrigger.addDependencies(elementNode.getScanOffsetNode());
            applyTrigger.addDependencies(elementNode.getIndexOffsetNode());
        }
        // The trigger only becomes active once added to the activity's updates.
        activity.addActivityUpdate(applyTrigger);
    }

    private MotionReferencesNode getReferencesNode() {
        return ((MotionNode) getOriginalNode()).getReferencesNode();
    }

    public MotionTrajectoryNode getTrajectoryNode() {
        return ((MotionNode) getOriginalNode()).getTrajectoryNode();
    }

    /**
     * For each transducer in the global list, its positioning offset becomes group index offset
     * plus its own index offset, e.g. group 10 and transducer 2.5 give 12.5, and its orientation
     * is copied from its reference; scan offsets are not used here.
     */
    public void applyOffset() {
        final GroupReferenceNode groupReferenceNode = getGroupReferenceNode();
        ForEachProcedures.forEachNodes(Transducer.class, getTransducerListNode(), new ForEachProcedures.IForEachProcess<TransducerNode>() {
            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(final TransducerNode transducerNode) {
                final AcquisitionTransducerReferenceNode nodeTransducerReference = getMapTransducerReferenceNode().getElementNode(transducerNode);
                final TransducerPositionningNode transducerPositionningNode = getMapTransducerPositionningNode().getElementNode(transducerNode);
                transducerPositionningNode.getOffsetNode().setValue(groupReferenceNode.getIndexOffsetNode().getValue() + nodeTransducerReference.getIndexOffsetNode().getValue());
                transducerPositionningNode.getOrientationNode().setValue(nodeTransducerReference.getOrientationNode().getValue());
                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }
        });
        // After the loop, the rafales' orientation is set from the trajectory orientation.
        getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode().setValue(getTrajectoryNode().getOrientationNode().getValue());
    }

    //===========================================================================
    // Reference
    //===========================================================================

    public void reference() {
        // Moves the current transducer's offsets into the group. With group scan 20 and current
        // scan 5, the group becomes 25 and every transducer loses 5, so the current one ends at 0
        // while each group-plus-transducer sum stays the same; index offsets follow the same rule.
        final double scanOffsetImpact = getCurrentTransducerReferenceNode().getScanOffsetNode().getValue();
        final double indexOffsetImpact = getCurrentTransducerReferenceNode().getIndexOffsetNode().getValue();
        getGroupReferenceNode().getScanOffsetNode().setValue(getGroupReferenceNode().getScanOffsetNode().getValue() + scanOffsetImpact);
        getGroupReferenceNode().getIndexOffsetNode().setValue(getGroupReferenceNode().getIndexOffsetNode().getValue() + indexOffsetImpact);

        // Iterates only the transducers currently in the global list, unlike initTrigger which
        // walks up to the application maximum.
        final int transducerCount = (int) getTransducerListNode().getSizeNode().getValue();
        for (int i = 0; i < transducerCount; i++) {
            final AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode = getMapTransducerReferenceNode().getElementNode((TransducerNode) getTransducerListNode().getNodeAt(Transducer.class, i));
            acquisitionTransducerReferenceNode.getScanOffsetNode().setValue(acquisitionTransducerReferenceNode.getScanOffsetNode().getValue() - scanOffsetImpact);
            acquisitionTransducerReferenceNode.getIndexOffsetNode().setValue(acquisitionTransducerReferenceNode.getIndexOffsetNode().getValue() - indexOffsetImpact);
        }
    }

    //===========================================================================
    // AllTransducer support
    //===========================================================================

    public ContextCursor getCurrentTransducerIndexProperty() {
        // Delegates to the global context's transducer cursor, not the local index used by the
        // other "local" accessors.
        return DefaultContext.getGlobalContext().getCurrentTransducerIndexProperty();
    }

    public INode<Integer> getLocalTransducerIndexNode() {
        if (localTransducerIndexNode == null) {
            // External node starting at 0, so the first local entry is selected by default.
            localTransducerIndexNode = NodeFactory.getInstance().createExternalNode(0);
        }
        return localTransducerIndexNode;
    }

    public TransducersNode getLocalTransducersNode() {
        if (localTransducersNode == null) {
            // Standalone transducers node, filled by entry() with the local selection list.
            localTransducersNode = new TransducersNode(null, null, Transducers.class);
        }
        return localTransducersNode;
    }

    public TransducerNode getLocalFirstTransducerNode() {
        // Index 0 holds the ALL entry whenever the list has more than one real transducer,
        // otherwise the single real transducer.
        return (TransducerNode) getLocalTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, 0);
    }

    public TransducerNode getLocalCurrentTransducerNode() {
        if (localCurrentTransducerNode == null) {
            // Property node over the local list at the local index; it follows changes to either.
            localCurrentTransducerNode = (TransducerNode) NodeFactory.getInstance().createPropertyNode(
                    getLocalTransducersNode().getListTransducerNode(),
                    getLocalTransducerIndexNode(), Transducer.class);
        }
        return localCurrentTransducerNode;
    }

    public IRONode<Boolean> getIsTransducerAllNode() {
        if (isTransducerAllNode == null) {
            final TransducerNode transducerNode = getLocalCurrentTransducerNode();
            isTransducerAllNode = new AComputeNode<Boolean>(Boolean.class, transducerNode) {
                @Override
                public Boolean computePropertyValue() {
                    // Reference comparison with the TRANSDUCER_ALL marker, which holds because
                    // entry() inserts that same object into the local list.
                    return transducerNode.getValue() == MotionContext.TRANSDUCER_ALL;
                }
            };
        }
        return isTransducerAllNode;
    }

    public IRONode<Boolean> getIsMultiTransducerNode() {
        if (isMultiTransducerNode == null) {
            // Built over the local list, which already includes the ALL entry when present.
            isMultiTransducerNode = MotionContext.buildIsMultiTransducerNode(getLocalTransducersNode().getListTransducerNode());
        }
        return isMultiTransducerNode;
    }

    public AcquisitionTransducerReferenceNode getLocalCurrentTransducerReferenceNode() {
        // Looks up the reference entry for whatever local transducer is currently selected.
        return getMapTransducerReferenceNode().getElementNode(getLocalCurrentTransducerNode());
    }

}
