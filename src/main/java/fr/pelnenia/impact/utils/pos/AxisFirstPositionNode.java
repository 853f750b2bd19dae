package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Main node used to get first post of axis.
 */
public class AxisFirstPositionNode extends AComputeNode<Double> {
	/**
	 * Exposes the accessor's first position as a node value, recomputed when the accessor node
	 * changes.
	 */
	private final IRONode<IAxisPositionAccessor> positionAccessorNode;

	/**
	 * Default constructor for the {@link AxisFirstPositionNode}.
	 * @param positionAccessorNode the node that compute an array of double that contains all position for the axis
	 */
	public AxisFirstPositionNode(IRONode<IAxisPositionAccessor> positionAccessorNode) {
		super(Double.class, positionAccessorNode);
		this.positionAccessorNode = positionAccessorNode;
	}

	@Override
	public Double computePropertyValue() {
		// An accessor that is not built yet gives no position, as in AxisPositionNode.
		final IAxisPositionAccessor positionAccessor = positionAccessorNode.getValue();
		return positionAccessor == null ? null : positionAccessor.getFirstPosition();
	}
}
