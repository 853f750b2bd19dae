package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Main node used to count position on an axis.
 */
public class AxisPositionCountNode extends AComputeNode<Integer> {
	/**
	 * Counts positions in the axis accessor and depends on that accessor node.
	 */
	private final IRONode<IAxisPositionAccessor> positionAccessorNode;

	/**
	 * Default constructor for the {@link AxisPositionCountNode}.
	 * @param positionAccessorNode the node that compute an array of double that contains all position for the axis
	 */
	public AxisPositionCountNode(IRONode<IAxisPositionAccessor> positionAccessorNode) {
		super(Integer.class, positionAccessorNode);
		this.positionAccessorNode = positionAccessorNode;
	}

	@Override
	public Integer computePropertyValue() {
		final IAxisPositionAccessor positionAccessor = positionAccessorNode.getValue();
		// An accessor that is not built yet is reported as zero positions instead of an error.
		if(positionAccessor != null) {
			return positionAccessor.getPositionCount();
		} else {
			return 0;
		}
	}
}
