package unnamed;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Computed node giving the position at the current index; it is recomputed when either the
 * accessor or the index node changes.
 */
public class AxisPositionNode extends AComputeNode<Double>
{
    private final IRONode<IAxisPositionAccessor> positionNode;
    private final IRONode<Integer> indexNode;

    public AxisPositionNode(IRONode<IAxisPositionAccessor> positionNode, IRONode<Integer> indexNode)
    {
        super(Double.class);
        this.positionNode = positionNode;
        this.indexNode = indexNode;

        // Both inputs are registered as dependencies; dropping one would leave the value stale
        // when only that input changes.
        this.addDependency(positionNode);
        this.addDependency(indexNode);
    }

    @Override
    public Double computePropertyValue()
    {
        // An accessor that is not built yet gives no position; a null index throws, since the
        // Integer index is unboxed.
        final IAxisPositionAccessor positionAccessor = positionNode.getValue();
        return positionAccessor == null ? null : positionAccessor.getPosition(indexNode.getValue());
    }

}
