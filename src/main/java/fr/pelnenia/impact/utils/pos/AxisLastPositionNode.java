package fr.pelnenia.impact.utils.pos;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;

/**
 * Main node used to get last post of axis.
 */
public class AxisLastPositionNode extends AComputeNode<Double> {
	/**
	 * Registered as a dependency through the super constructor, so changes to the accessor
	 * recompute this node.
	 */
	private final IRONode<IAxisPositionAccessor> positionAccessorNode;

	/**
	 * Default constructor for the {@link AxisLastPositionNode}.
	 * @param positionAccessorNode the node that compute an array of double that contains all position for the axis
	 */
	public AxisLastPositionNode(IRONode<IAxisPositionAccessor> positionAccessorNode) {
		super(Double.class, positionAccessorNode);
		this.positionAccessorNode = positionAccessorNode;
	}

	@Override
	public Double computePropertyValue() {
		// This calls getLastPosition to get the last position of the axis; an accessor that is
		// not built yet gives no position, as in AxisPositionNode.
		final IAxisPositionAccessor positionAccessor = positionAccessorNode.getValue();
		return positionAccessor == null ? null : positionAccessor.getLastPosition();
	}
}
