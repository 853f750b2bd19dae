package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

/**
 * Node associated with a point.
 */
public class PointNode extends AComputeNode<Point2d> {

	private final IRONode<Segment2d> segmentNode;
	private final double alpha;

	/**
	 * Constructor.
	 * @param segmentNode
	 *            the node associated with the segment used to compute the point
	 * @param alpha
	 *            the barycentre coefficient
	 */
	public PointNode(IRONode<Segment2d> segmentNode, double alpha) {
		// The segment node is declared as the dependency, so the point is recomputed when the
		// segment changes.
		super(Point2d.class, segmentNode);
		this.segmentNode = segmentNode;
		this.alpha = alpha;
	}

	@Override
	public Point2d computePropertyValue() {
		Segment2d segment = segmentNode.getValue();
		if (segment == null)
			return null;
		// Weights (1 - alpha, alpha): alpha 0 gives the first end, 1 the second, 0.5 the midpoint,
		// assuming the segment's own weight order.
		return segment.getBarycentre(1 - alpha, alpha);
	}
}
