/*
 * Builds a lazy node whose ICaptureSizingWTDetectionMeasure value comes from the factory's
 * buildNewAlgo, with nodeStatus and forceComputeNode as its inputs. release detaches
 * forceComputeNode from that node.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;

public final class CaptureSizingWTDetectionMeasureContext implements ICaptureSizingWTDetectionMeasureContext {

    private final ILazyNode<ICaptureSizingWTDetectionMeasure> nodeAsynch;
    private final IRONode<Boolean> forceComputeNode;

    public CaptureSizingWTDetectionMeasureContext(ICaptureAlgoFactory<ICaptureSizingWTDetectionMeasure> factory,
                                                  INode<NodeStatus> nodeStatus,
                                                  IRONode<Boolean> forceComputeNode) {

        this.forceComputeNode = forceComputeNode;
        NodeFactory nodeFactory = NodeFactory.getInstance();

        // The factory method is passed by reference, so the measure is built by the node rather
        // than in this constructor.
        this.nodeAsynch = nodeFactory.createLazyNode(ICaptureSizingWTDetectionMeasure.class,
                factory::buildNewAlgo,
                nodeStatus, forceComputeNode);
    }

    @Override
    public ILazyNode<ICaptureSizingWTDetectionMeasure> getMeasureLazyNode() {
        return nodeAsynch;
    }

    @Override
    public void release() {
        // Only the link to forceComputeNode is removed; nodeStatus stays attached to the node.
        nodeAsynch.removeDependencies(forceComputeNode);
    }
}
