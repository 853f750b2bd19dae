/*
 * Computes, as a Double node value, a time delta between two gates, each described by a RangeNode
 * that may hold a soundpath time range, a depth range or a distance-and-depth area. Each gate is
 * turned into a pair of times. Soundpath bounds are used as they are, while depth and
 * distance-and-depth bounds are converted through UVGateAlgo using the one shared ray path. The
 * two pairs are then passed to ImpactTools.getMinDeltaGateTime. A missing gate, ray path or
 * interval makes the result null.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g1d.Interval;

public class TimeDeltaGateStartNode extends AComputeNode<Double> {
	private final RangeNode g1RangeNode;
	private final RangeNode g2RangeNode;
	private final IRONode<RayPath3D> raypathNode;
	
	/**
	 * Both range nodes must already expose their soundpath, depth and distance-and-depth
	 * sub-nodes, since each one is dereferenced here.
	 */
	public TimeDeltaGateStartNode(final RangeNode g1RangeNode, final RangeNode g2RangeNode, final IRONode<RayPath3D> raypathNode) {
		super(Double.class);
		
		this.g1RangeNode = g1RangeNode;
		this.g2RangeNode = g2RangeNode;
		this.raypathNode = raypathNode;
		
		// The start and end nodes of the soundpath, depth and distance-and-depth ranges are
		// registered, as they are all read in computePropertyValue.
		addDependency(g1RangeNode.getSoundpathRangeNode().getStartNode());
		addDependency(g1RangeNode.getSoundpathRangeNode().getEndNode());
		addDependency(g1RangeNode.getDepthRangeNode().getStartNode());
		addDependency(g1RangeNode.getDepthRangeNode().getEndNode());
		addDependency(g1RangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode());
		addDependency(g1RangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode());
		addDependency(g1RangeNode.getDistanceAndDepthRangeNode().getStartDepthNode());
		addDependency(g1RangeNode.getDistanceAndDepthRangeNode().getEndDepthNode());
		addDependency(g2RangeNode.getSoundpathRangeNode().getStartNode());
		addDependency(g2RangeNode.getSoundpathRangeNode().getEndNode());
		addDependency(g2RangeNode.getDepthRangeNode().getStartNode());
		addDependency(g2RangeNode.getDepthRangeNode().getEndNode());
		addDependency(g2RangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode());
		addDependency(g2RangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode());
		addDependency(g2RangeNode.getDistanceAndDepthRangeNode().getStartDepthNode());
		addDependency(g2RangeNode.getDistanceAndDepthRangeNode().getEndDepthNode());
		addDependency(raypathNode);
	}
	
	@Override
	public Double computePropertyValue() {
		final double g1Tmin, g1Tmax;
		final double g2Tmin, g2Tmax;
		// The ray path is read before the null checks and may itself be null; the depth and
		// distance-and-depth branches then yield no delta.
		RayPath3D raypath = raypathNode.getValue();
		
		if (g1RangeNode.getValue() == null ||
			g2RangeNode.getValue() == null)
			return null;
		
		// Sub-ranges are tried in a fixed order: soundpath, then depth, then distance-and-depth.
		// The first with a non-null value decides how this gate's times are found, and its start
		// and end values are unboxed, so they must be non-null. Example: start 1.0 and end 2.5
		// give g1Tmin 1.0 and g1Tmax 2.5 with no ray path needed.
		if (g1RangeNode.getSoundpathRangeNode().getValue() != null) {
			g1Tmin = g1RangeNode.getSoundpathRangeNode().getStartNode().getValue().doubleValue();
			g1Tmax = g1RangeNode.getSoundpathRangeNode().getEndNode().getValue().doubleValue();
		} else if (g1RangeNode.getDepthRangeNode().getValue() != null) {
			// Each depth bound is converted on its own, zmin to g1Tmin and zmax to g1Tmax, and the
			// two times are not sorted here.
			double zmin = g1RangeNode.getDepthRangeNode().getStartNode().getValue().doubleValue();
			double zmax = g1RangeNode.getDepthRangeNode().getEndNode().getValue().doubleValue();
			
			if (raypath == null)
				return null;
			g1Tmin = UVGateAlgo.computeCartesianTimeFromDepth(raypath, zmin);
			g1Tmax = UVGateAlgo.computeCartesianTimeFromDepth(raypath, zmax);
		} else if (g1RangeNode.getDistanceAndDepthRangeNode().getValue() != null)  {
			// The four bounds are cast to Double, so a bound of another Number type fails with
			// ClassCastException; they are passed as objects, possibly null, to the interval
			// computation.
			Double l1 = (Double) g1RangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode().getValue();
			Double l2 = (Double) g1RangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode().getValue();
			Double z1 = (Double) g1RangeNode.getDistanceAndDepthRangeNode().getStartDepthNode().getValue();
			Double z2 = (Double) g1RangeNode.getDistanceAndDepthRangeNode().getEndDepthNode().getValue();
			if (raypath == null)
				return null;
			Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(raypath, l1, l2, z1, z2);
			
			// A null interval makes the whole delta null, even if the second gate could be
			// resolved.
			if (interval == null)
				return null;
			
			g1Tmin = interval.getMin();
			g1Tmax = interval.getMax();
		} else
			throw new UnsupportedOperationException();
		
		// The second gate follows the same three-way rule and reuses the ray path read once at the
		// start.
		if (g2RangeNode.getSoundpathRangeNode().getValue() != null) {
			g2Tmin = g2RangeNode.getSoundpathRangeNode().getStartNode().getValue().doubleValue();
			g2Tmax = g2RangeNode.getSoundpathRangeNode().getEndNode().getValue().doubleValue();
		} else if (g2RangeNode.getDepthRangeNode().getValue() != null) {
			double zmin = g2RangeNode.getDepthRangeNode().getStartNode().getValue().doubleValue();
			double zmax = g2RangeNode.getDepthRangeNode().getEndNode().getValue().doubleValue();
			
			if (raypath == null)
				return null;
			g2Tmin = UVGateAlgo.computeCartesianTimeFromDepth(raypath, zmin);
			g2Tmax = UVGateAlgo.computeCartesianTimeFromDepth(raypath, zmax);
		} else if (g2RangeNode.getDistanceAndDepthRangeNode().getValue() != null)  {
			Double l1 = (Double) g2RangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode().getValue();
			Double l2 = (Double) g2RangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode().getValue();
			Double z1 = (Double) g2RangeNode.getDistanceAndDepthRangeNode().getStartDepthNode().getValue();
			Double z2 = (Double) g2RangeNode.getDistanceAndDepthRangeNode().getEndDepthNode().getValue();
			if (raypath == null)
				return null;
			Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(raypath, l1, l2, z1, z2);
			
			if (interval == null)
				return null;
			
			g2Tmin = interval.getMin();
			g2Tmax = interval.getMax();
		} else
			throw new UnsupportedOperationException();
		
		// Calcul du delta de portes
		return ImpactTools.getMinDeltaGateTime(g1Tmin, g1Tmax, g2Tmin, g2Tmax);
	}
}
