/*
 * Holds one segmentation result in an external node that starts as null. setInitialInstance
 * replaces the node's value, and readers receive that same node typed as read-only.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;

public class CaptureSegmentationResultContext implements ICaptureSegmentationResultContext {

    private final INode<OperatorSegmentationResult> resultNode;

    public CaptureSegmentationResultContext() {
        super();
        this.resultNode = NodeFactory.getInstance().createExternalNode(null);
    }

    @Override
    public void setInitialInstance(OperatorSegmentationResult instance) {
        this.resultNode.setValue(instance);
    }

    @Override
    public IRONode<OperatorSegmentationResult> getSegmentationResultNode() {
        return resultNode;
    }


}
