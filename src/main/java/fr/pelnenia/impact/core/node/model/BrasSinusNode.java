/*
 * Builds the position extractors of a sine arm from its three encoder axes. The scanning position
 * combines radius and theta through a cosine extractor, the increment position combines them
 * through a sine extractor, and the skew is the sum of theta and theta3. Each combined extractor
 * is built from the axes' own extractor nodes on first request and then cached, so every later
 * call returns the same node.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.utils.pos.CosinusPositionExtractorNode;
import fr.pelnenia.impact.utils.pos.SinusPositionExtractorNode;
import fr.pelnenia.impact.utils.pos.SumPositionExtractorNode;

public class BrasSinusNode extends ACodeurNode<BrasSinus>
{
    private IRONode<IPositionExtractor> scanningPositionExtractorNode;
    private IRONode<IPositionExtractor> incrementPositionExtractorNode;
    private IRONode<IPositionExtractor> skewPositionExtractorNode;

    public BrasSinusNode(IRONode<?> parent, IRONode<?> root, Class<BrasSinus> klass)
    {
        super(parent, root, klass);
    }

    /**
     * The axis order is fixed by index: 0 is radius, 1 is theta, 2 is theta3. All three extractors
     * below rely on this order.
     */
    public AxeCodeurNode getRadiusAxisNode() { return getAxeNode(0); }
    public AxeCodeurNode getThetaAxisNode() { return getAxeNode(1); }
    public AxeCodeurNode getTheta3AxisNode() { return getAxeNode(2); }

    public IRONode<IPositionExtractor> getScanningPositionExtractorNode()
    {
        if (scanningPositionExtractorNode == null)
        {
            scanningPositionExtractorNode = new CosinusPositionExtractorNode(getRadiusAxisNode().getPositionExtractorNode(), getThetaAxisNode().getPositionExtractorNode());
        }
        return scanningPositionExtractorNode;
    }

    public IRONode<IPositionExtractor> getIncrementPositionExtractorNode()
    {
        if (incrementPositionExtractorNode == null)
        {
            incrementPositionExtractorNode = new SinusPositionExtractorNode(getRadiusAxisNode().getPositionExtractorNode(), getThetaAxisNode().getPositionExtractorNode());
        }
        return incrementPositionExtractorNode;
    }

    public IRONode<IPositionExtractor> getSkewPositionExtractorNode()
    {
        if (skewPositionExtractorNode == null)
        {
            // The skew uses only the two angle axes, so the radius has no effect on it.
            skewPositionExtractorNode = new SumPositionExtractorNode(getThetaAxisNode().getPositionExtractorNode(), getTheta3AxisNode().getPositionExtractorNode());
        }
        return skewPositionExtractorNode;
    }
}
