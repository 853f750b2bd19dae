/*
 * Wraps the sizing depth measure computation in a lazy node. The node's compute step asks the
 * factory for a new algorithm, and the node depends on the given status node and on the
 * force-compute node. The support object is created on the first request around the same lazy node
 * and then reused. release() removes only the force-compute dependency, so the status node
 * dependency stays.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.sizing;

import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;

public class CaptureSizingDepthMeasureContext implements ICaptureSizingDepthMeasureContext {

    private final ILazyNode<ICaptureSizingDepthMeasure> nodeAsynch;
    private final IRONode<Boolean> forceComputeNode;
    private ICaptureSizingDepthMeasureSupport sizingMeasureSupport;

    public CaptureSizingDepthMeasureContext(final ICaptureAlgoFactory<ICaptureSizingDepthMeasure> factory,
                                            final INode<NodeStatus> node,
                                            final IRONode<Boolean> forceComputeNode) {
        this.forceComputeNode = forceComputeNode;
        // The lambda defers building the algorithm until the lazy node computes, so each
        // computation gets a new algorithm from the factory.
        nodeAsynch = NodeFactory.getInstance().createLazyNode(ICaptureSizingDepthMeasure.class, () -> {
            return factory.buildNewAlgo();
        }, node, forceComputeNode);
    }

    @Override
    public ILazyNode<ICaptureSizingDepthMeasure> getMeasureLazyNode() {
        return nodeAsynch;
    }

    @Override
    public ICaptureSizingDepthMeasureSupport getSizingMeasureSupport() {
        if (sizingMeasureSupport == null) {
            sizingMeasureSupport = new CaptureSizingDepthMeasureSupport(nodeAsynch);
        }
        return sizingMeasureSupport;
    }

    @Override
    public void release() {
        nodeAsynch.removeDependencies(forceComputeNode);
    }
}
