package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Main node used to get position on an axis for a given index.
 */
public class AxisPositionNode extends AComputeNode<Double> {
	/**
	 * Reads one position by index and recomputes when either the accessor or the index changes.
	 */
	private final IRONode<IAxisPositionAccessor> positionAccessorNode;
	private final IRONode<Integer> positionIndexNode;

	/**
	 * Default constructor for the {@link AxisPositionNode}.
	 * @param positionAccessorNode the node that compute an array of double that contains all position for the axis
	 * @param positionIndexNode the node that contains the current index of the shot position
	 */
	public AxisPositionNode(IRONode<IAxisPositionAccessor> positionAccessorNode, IRONode<Integer> positionIndexNode) {
		super(Double.class, positionAccessorNode, positionIndexNode);
		this.positionAccessorNode = positionAccessorNode;
		this.positionIndexNode = positionIndexNode;
	}

	@Override
	public Double computePropertyValue() {
		// Unboxing throws a NullPointerException when the index node holds null; the index must
		// lie within getPositionCount.
		final IAxisPositionAccessor positionAccessor = positionAccessorNode.getValue();
		if (positionAccessor == null) {
			return null;
		}
		final int index = positionIndexNode.getValue();
		return positionAccessor.getPosition(index);
	}
}
