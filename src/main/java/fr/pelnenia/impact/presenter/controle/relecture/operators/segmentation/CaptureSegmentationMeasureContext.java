/*
 * Holds the lazily computed segmentation measure node for one indication, together with the input
 * nodes it depends on. The constructor registers four nodes as dependencies of the lazy node: the
 * status node, the data-instance node, the segmentation input node and the force-compute node. The
 * lazy node's value is produced by algoFactory::buildNewAlgo. release detaches the three nodes
 * kept as fields.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSignalAcquisition;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;

public class CaptureSegmentationMeasureContext implements ICaptureSegmentationMeasureContext {

    /**
     * Returned as-is by getMeasureLazyNode; it is the only output of this context.
     */
    private final ILazyNode<ICaptureSegmentationMeasure> nodeAsynch;

    private final IRONode<IIbstAccessor<CaptureSignalAcquisition>> dataInstanceNode;
    private final INode<Boolean> forceComputeNode;
    private final IRONode<CaptureSegmentationMeasureDataIn> segNode;

    public CaptureSegmentationMeasureContext(ICaptureAlgoFactory<ICaptureSegmentationMeasure> algoFactory, INode<NodeStatus> statusOperatorOfIndicationNode,
        IRONode<IIbstAccessor<CaptureSignalAcquisition>> dataInstanceNode, IRONode<CaptureSegmentationMeasureDataIn> segNode, INode<Boolean> forceComputeNode) {
        super();

        this.dataInstanceNode = dataInstanceNode;
        this.forceComputeNode = forceComputeNode;
        this.segNode = segNode;

        // The status node is only handed to the factory here and is not stored in a field.
        this.nodeAsynch = NodeFactory.getInstance().createLazyNode(ICaptureSegmentationMeasure.class, algoFactory::buildNewAlgo,
            statusOperatorOfIndicationNode, dataInstanceNode, segNode, forceComputeNode
        );
    }

    @Override
    public ILazyNode<ICaptureSegmentationMeasure> getMeasureLazyNode() {
        return nodeAsynch;
    }

    @Override
    public void release() {
        // Only the three stored nodes are detached; the status node is not passed, because it was
        // never kept.
        nodeAsynch.removeDependencies(dataInstanceNode, forceComputeNode, segNode);
    }

}
