/*
 * Computes, for each ray path of a list, a time difference between gates G1 and G2, sharing the
 * list's size node. Each gate becomes a time interval taken from the first range kind that holds a
 * value, in the order soundpath, depth, then distance-and-depth area. The depth and area kinds use
 * the ray path at the same index to turn distances into times. The two intervals are passed to
 * ImpactTools.getMinDeltaGateTime. A missing gate, a missing ray path in depth mode or an area the
 * path does not cross yields null for that index.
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
 * IListRONode of the time gate start of G2 - time gate end of G1
 */
public class TimeDeltaGateStartListNode extends AListRONode<Double> {
	private final RangeNode g1RangeNode;
	private final RangeNode g2RangeNode;
	/**
	 * Source of the ray path at each index; its size node also sizes this list.
	 */
	private final IListRONode<RayPath3D> raypathListNode;
	
	public TimeDeltaGateStartListNode(RangeNode g1RangeNode, RangeNode g2RangeNode, final IListRONode<RayPath3D> raypathListNode) {
		super(raypathListNode.getSizeNode());
		this.g1RangeNode = g1RangeNode;
		this.g2RangeNode = g2RangeNode;
		this.raypathListNode = raypathListNode;
		// Dependencies cover the soundpath, depth and distance-and-depth area bounds.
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
		// The path is fetched before the gates are checked, even when neither gate needs it.
		final RayPath3D raypath = raypathListNode.getValueAt(n);

		// An unset gate on either side makes this index null without reading any bound.
		if (g1RangeNode.getValue() != null && g2RangeNode.getValue() != null) {

			double g1Start;
			double g1End;

			if (g1RangeNode.getSoundpathRangeNode().getValue() != null) {
				// Soundpath bounds are used as times unchanged, and unboxing requires both to be
				// present.
				g1Start = g1RangeNode.getSoundpathRangeNode().getStartNode().getValue().doubleValue();
				g1End = g1RangeNode.getSoundpathRangeNode().getEndNode().getValue().doubleValue();
			} else if (g1RangeNode.getDepthRangeNode().getValue() != null) {
				final Double startDepth = g1RangeNode.getDepthRangeNode().getStartNode().getValue();
				final Double endDepth = g1RangeNode.getDepthRangeNode().getEndNode().getValue();
				// Without a path, depths cannot be turned into times, so only this index becomes
				// null.
				if (raypath == null) {
					return null;
				}
				// Each depth becomes the time at which this index's ray path reaches it, so
				// results vary from one index to the next.
				g1Start = UVGateAlgo.computeCartesianTimeFromDepth(raypath, startDepth.doubleValue());
				g1End = UVGateAlgo.computeCartesianTimeFromDepth(raypath, endDepth.doubleValue());
			} else if (g1RangeNode.getDistanceAndDepthRangeNode().getValue() != null) {
				// The four area bounds are intersected with the path to give a time interval,
				// whose minimum is the start and whose maximum is the end.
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
				// A gate with a value but no set range kind throws here instead of producing null.
				throw new UnsupportedOperationException();
			}
			
			double g2Start;
			double g2End;

			// G2 is resolved in the same order as G1, independently of which kind G1 used.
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
			
			// This start variant applies the min form of the combination to the two resolved
			// intervals, while the end variants use the max form.
			return ImpactTools.getMinDeltaGateTime(g1Start, g1End, g2Start, g2End);
		}
		
		return null;
	}
}
