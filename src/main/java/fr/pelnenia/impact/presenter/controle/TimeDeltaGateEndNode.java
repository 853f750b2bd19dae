/*
 * Computes one time difference between gates G1 and G2 for a single ray path, recomputed when any
 * gate bound or the path changes. Each gate is turned into a time interval from the first range
 * kind that is set, in the order soundpath, depth, then distance-and-depth area. The depth and
 * area kinds need the ray path to map distances to times. The two intervals go to
 * ImpactTools.getMaxDeltaGateTime. An unset gate, a missing path in depth mode or an empty area
 * intersection gives null.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * IRONode of the time gate end of G2 - time gate start of G1
 *
 */
public class TimeDeltaGateEndNode extends AComputeNode<Double> {
	private final RangeNode g1RangeNode;
	private final RangeNode g2RangeNode;
	/**
	 * Single ray path used to convert depth and area gates into times.
	 */
	private final IRONode<RayPath3D> raypathNode;
	
	public TimeDeltaGateEndNode(RangeNode g1RangeNode, RangeNode g2RangeNode, final IRONode<RayPath3D> raypathNode) {
		super(Double.class);
		this.g1RangeNode = g1RangeNode;
		this.g2RangeNode = g2RangeNode;
		this.raypathNode = raypathNode;
		// The soundpath, depth and distance-and-depth bounds of both gates are listed here as
		// dependencies.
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
		// The path is read up front, even when both gates are soundpath ranges and never use it.
		final RayPath3D raypath = raypathNode.getValue();

		// If either gate is unset, no bound is read and the result is null.
		if (g1RangeNode.getValue() != null && g2RangeNode.getValue() != null) {

			double g1Start;
			double g1End;

			if (g1RangeNode.getSoundpathRangeNode().getValue() != null) {
				// Soundpath bounds are taken directly as times, so both start and end must hold
				// values for the unboxing to succeed.
				g1Start = g1RangeNode.getSoundpathRangeNode().getStartNode().getValue().doubleValue();
				g1End = g1RangeNode.getSoundpathRangeNode().getEndNode().getValue().doubleValue();
			} else if (g1RangeNode.getDepthRangeNode().getValue() != null) {
				final Double startDepth = g1RangeNode.getDepthRangeNode().getStartNode().getValue();
				final Double endDepth = g1RangeNode.getDepthRangeNode().getEndNode().getValue();
				// The null check comes after reading the depth bounds but before converting them,
				// since the conversion needs a path.
				if (raypath == null) {
					return null;
				}
				// Depths become the times at which the path reaches them, so a depth gate moves in
				// time when the path changes.
				g1Start = UVGateAlgo.computeCartesianTimeFromDepth(raypath, startDepth.doubleValue());
				g1End = UVGateAlgo.computeCartesianTimeFromDepth(raypath, endDepth.doubleValue());
			} else if (g1RangeNode.getDistanceAndDepthRangeNode().getValue() != null) {
				// The gate's distance and depth bounds are intersected with the path; the
				// resulting interval's minimum and maximum serve as the gate's start and end.
				final Interval timeInterval = UVGateAlgo.computeTimeIntervalFromUVArea(raypath, 
						g1RangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode().getValue(), 
						g1RangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode().getValue(),
						g1RangeNode.getDistanceAndDepthRangeNode().getStartDepthNode().getValue(),
						g1RangeNode.getDistanceAndDepthRangeNode().getEndDepthNode().getValue());
				if (timeInterval == null) {
					// no intersections between time gate and representation area
					return null;
				}
				g1Start = timeInterval.getMin();
				g1End = timeInterval.getMax();
			} else {
				// A set gate with no set range kind is reported by throwing rather than by
				// returning null.
				throw new UnsupportedOperationException();
			}
			
			double g2Start;
			double g2End;

			// G2 follows the same order as G1, and the two gates may use different range kinds.
			if (g2RangeNode.getSoundpathRangeNode().getValue() != null) {
				g2Start = g2RangeNode.getSoundpathRangeNode().getStartNode().getValue().doubleValue();
				g2End = g2RangeNode.getSoundpathRangeNode().getEndNode().getValue().doubleValue();
			} else if (g2RangeNode.getDepthRangeNode().getValue() != null) {
				final Double startDepth = g2RangeNode.getDepthRangeNode().getStartNode().getValue();
				final Double endDepth = g2RangeNode.getDepthRangeNode().getEndNode().getValue();
				if (raypath == null) {
					return null;
				}
				g2Start = UVGateAlgo.computeCartesianTimeFromDepth(raypath, startDepth.doubleValue());
				g2End = UVGateAlgo.computeCartesianTimeFromDepth(raypath, endDepth.doubleValue());
			} else if (g2RangeNode.getDistanceAndDepthRangeNode().getValue() != null) {
				final Interval timeInterval = UVGateAlgo.computeTimeIntervalFromUVArea(raypath, 
						g2RangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode().getValue(), 
						g2RangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode().getValue(),
						g2RangeNode.getDistanceAndDepthRangeNode().getStartDepthNode().getValue(),
						g2RangeNode.getDistanceAndDepthRangeNode().getEndDepthNode().getValue());
				if (timeInterval == null) {
					// no intersections between time gate and representation area
					return null;
				}
				g2Start = timeInterval.getMin();
				g2End = timeInterval.getMax();
			} else {
				throw new UnsupportedOperationException();
			}
			
			// With both intervals known, the max form of the gate-time combination gives this
			// node's value.
			return ImpactTools.getMaxDeltaGateTime(g1Start, g1End, g2Start, g2End);
		}
		
		return null;
	}
}
