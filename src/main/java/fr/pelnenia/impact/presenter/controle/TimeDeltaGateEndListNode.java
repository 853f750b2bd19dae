/*
 * Computes, for each index of a ray path list, a time difference between two gates, G1 and G2; the
 * list shares its size node with the ray path list. Each gate's time bounds come from the first of
 * its three range kinds that is set, checked in the order soundpath, depth, then
 * distance-and-depth area. The depth and area kinds convert to times along the ray path at that
 * index. The two resulting intervals go to ImpactTools.getMaxDeltaGateTime. An unset gate, a
 * missing ray path in depth mode or an empty area intersection yields null.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * IListRONode of the time gate end of G2 - time gate start of G1
 */
public class TimeDeltaGateEndListNode extends AListRONode<Double> {
	private final RangeNode g1RangeNode;
	private final RangeNode g2RangeNode;
	/**
	 * Supplies the ray path for index n; its size node also sets the length of this list.
	 */
	private final IListRONode<RayPath3D> raypathListNode;
	
	public TimeDeltaGateEndListNode(RangeNode g1RangeNode, RangeNode g2RangeNode, final IListRONode<RayPath3D> raypathListNode) {
		super(raypathListNode.getSizeNode());
		this.g1RangeNode = g1RangeNode;
		this.g2RangeNode = g2RangeNode;
		this.raypathListNode = raypathListNode;
		// The soundpath, depth and distance-and-depth area bounds are all declared as dependencies,
		// so a change to any of them triggers a recompute.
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
		addDependency(raypathListNode);
	}
	
	@Override
	public Double computeValueAt(final int n) {
		// The path is fetched before the gate checks, so it is read even when both gates use
		// soundpath bounds and never need it.
		final RayPath3D raypath = raypathListNode.getValueAt(n);

		// Both gates must be set; otherwise the method falls through to the final null without
		// throwing.
		if (g1RangeNode.getValue() != null && g2RangeNode.getValue() != null) {

			double g1Start;
			double g1End;

			if (g1RangeNode.getSoundpathRangeNode().getValue() != null) {
				// Soundpath bounds are already times and are used as they are; unboxing requires
				// both the start and end values to be present.
				g1Start = g1RangeNode.getSoundpathRangeNode().getStartNode().getValue().doubleValue();
				g1End = g1RangeNode.getSoundpathRangeNode().getEndNode().getValue().doubleValue();
			} else if (g1RangeNode.getDepthRangeNode().getValue() != null) {
				final Double startDepth = g1RangeNode.getDepthRangeNode().getStartNode().getValue();
				final Double endDepth = g1RangeNode.getDepthRangeNode().getEndNode().getValue();
				// Depth mode cannot convert without a path, so a null entry gives null for this
				// index only.
				if (raypath == null) {
					return null;
				}
				// Each depth is mapped to the time at which this ray path reaches it, so one depth
				// gate can give different times at different indices.
				g1Start = UVGateAlgo.computeCartesianTimeFromDepth(raypath, startDepth.doubleValue());
				g1End = UVGateAlgo.computeCartesianTimeFromDepth(raypath, endDepth.doubleValue());
			} else if (g1RangeNode.getDistanceAndDepthRangeNode().getValue() != null) {
				// The area is intersected with the ray path, and the resulting time interval
				// supplies the gate's start as its minimum and its end as its maximum.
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
				// Reached when the gate has a value but none of its three range kinds does; the
				// exception leaves the compute instead of producing null.
				throw new UnsupportedOperationException();
			}
			
			double g2Start;
			double g2End;

			// G2 is resolved in the same order as G1, so a soundpath G1 can be combined with a
			// depth or area G2.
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
			
			// Both gates are now plain time intervals; this end variant combines them with the max
			// form, while the start variant uses the min form.
			return ImpactTools.getMaxDeltaGateTime(g1Start, g1End, g2Start, g2End);
		}
		
		return null;
	}
}
