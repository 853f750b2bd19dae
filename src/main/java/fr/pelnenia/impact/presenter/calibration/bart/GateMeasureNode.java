package fr.pelnenia.impact.presenter.calibration.bart;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;

/**
 * Last measure of one gate of one salvo: peak amplitude, peak time of flight and RMS amplitude,
 * with the ids of the gate and of the salvo. All values are null until set.
 */
public class GateMeasureNode {

    /**
     * Each value is its own external node, so gate id, salvo id and the three measures are set one
     * by one. A reader between two updates may see values from different measures.
     */
    private final INode<Integer> gateIdNode = NodeFactory.getInstance().createExternalNode(Integer.class);
    private final INode<Integer> salvoIdNode = NodeFactory.getInstance().createExternalNode(Integer.class);
    private final INode<Double> ampNode = NodeFactory.getInstance().createExternalNode(Double.class);
    private final INode<Double> tofNode = NodeFactory.getInstance().createExternalNode(Double.class);
    private final INode<Double> ampRmsNode = NodeFactory.getInstance().createExternalNode(Double.class);

    public INode<Integer> getGateIdNode() {
        return gateIdNode;
    }

    public INode<Integer> getSalvoIdNode() {
        return salvoIdNode;
    }

    public INode<Double> getAmpNode() {
        return ampNode;
    }

    public INode<Double> getTofNode() {
        return tofNode;
    }

    public INode<Double> getAmpRmsNode() {
        return ampRmsNode;
    }
}
