/*
 * Exposes, as a y value, the point on a ray path at the depth held in another node, and turns a y
 * set by the user back into a depth on that ray. Reading maps depth to y, clamped to the ray's
 * ends. Setting or adjusting maps y to a time through findTime and writes that time to the depth
 * node. Adjust, commit and cancel pass straight to the depth node, which holds the adjustment
 * state.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class HorizontalDepthNode extends ANode<Double> implements IAdjustableNode<Double> {

	private final IRONode<RayPath> raypathNode;
	private final IAdjustableNode<Double> depthNode;

	public HorizontalDepthNode(IRONode<RayPath> raypathNode, IAdjustableNode<Double> depthNode) {
		super(Double.class);
		this.raypathNode = raypathNode;
		this.depthNode = depthNode;

		addDependency(raypathNode);
		addDependency(depthNode);
	}

	@Override
	public void adjust(Double y) {
		RayPath ray = raypathNode.getValue();
		double depth = depthNode.getValue();
		if (ray != null) {
			// The current depth is passed so that, when several segments reach y, the crossing
			// nearest the present depth wins. With no ray the call does nothing.
			depthNode.adjust(findTime(ray, y, depth));
		}
	}

	@Override
	public boolean isAdjusting() {
		return depthNode.isAdjusting();
	}

	@Override
	public void cancelAdjustment() {
		depthNode.cancelAdjustment();
	}

	@Override
	public void commitAdjustment() {
		depthNode.commitAdjustment();
	}

	@Override
	public IPropertyManager<Double> createPropertyManager() {
		return new IPropertyManager<Double>() {
			@Override
			public Double getPropertyValue() {
				RayPath ray = raypathNode.getValue();
				double depth = depthNode.getValue();
				if (ray == null) {
					// With no ray, the y reads as positive infinity.
					return Double.POSITIVE_INFINITY;
				} else if (depth < ray.startTime(0)) {
					return ray.startY(0);
				} else if (depth > ray.endTime(ray.getNbSegments() - 1)) {
					return ray.endY(ray.getNbSegments() - 1);
				} else {
					return ray.getPosition(depth).getY();
				}
			}

			@Override
			public void setPropertyValue(Double y) {
				RayPath ray = raypathNode.getValue();
				double depth = depthNode.getValue();
				if (ray != null) {
					depthNode.setValue(findTime(ray, y, depth));
				}
			}
		};
	}

	/**
	 * Checks every segment, tracking the lowest and highest end y and the time at which each
	 * occurs. For each segment whose y range contains y, it interpolates a time linearly. For
	 * example, a segment from t=0, y=0 to t=10, y=20 with y=5 gives t=2.5.
	 */
	private static double findTime(RayPath ray, double y, double depth) {
		double bestT = Double.NaN;
		double minY = Double.POSITIVE_INFINITY;
		double ifMinT = Double.NaN;
		double maxY = Double.NEGATIVE_INFINITY;
		double ifMaxT = Double.NaN;
		for (int segmentIndex : MathUtil.count(ray.getNbSegments())) {
			double startT = ray.startTime(segmentIndex);
			double endT = ray.endTime(segmentIndex);
			double startY = ray.startY(segmentIndex);
			if (startY < minY) {
				minY = startY;
				ifMinT = startT;
			}
			if (startY > maxY) {
				maxY = startY;
				ifMaxT = startT;
			}
			double endY = ray.endY(segmentIndex);
			if (endY < minY) {
				minY = endY;
				ifMinT = endT;
			}
			if (endY > maxY) {
				maxY = endY;
				ifMaxT = endT;
			}
			// Both orders are tested, so rising and falling segments both count.
			if ((startY <= y && y <= endY) || (startY >= y && y >= endY)) {
				double t = startT + (y - startY) / (endY - startY) * (endT - startT);
				// When there are several crossings, the one closest to the current depth is kept;
				// for example, crossings at t=2 and t=8 with depth 7 keep 8.
				if (Double.isNaN(bestT) || (Math.abs(t - depth) < Math.abs(bestT - depth))) {
					bestT = t;
				}
			}
		}
		// A y outside the ray's range snaps to the time where the ray reaches its lowest or
		// highest y. With no segments, or with no crossing, the result stays NaN.
		if (y < minY) {
			bestT = ifMinT;
		} else if (y > maxY) {
			bestT = ifMaxT;
		}
		return bestT;
	}
}
