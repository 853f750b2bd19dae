/*
 * Computes, for each ray path in a list, the end time of one gate described by a RangeNode, giving
 * a list of Double. A soundpath range gives its end bound directly and the same value at every
 * index. A depth range converts its end depth through the ray path at that index. A
 * distance-and-depth area yields the upper bound of its time interval. An unset range, a null ray
 * path or a null interval gives null for that index.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.xtools.geom.g1d.Interval;

public class TimeGateEndListNode extends AListRONode<Double> {
	private final RangeNode rangeNode;
	private final IListRONode<RayPath3D> raypathListNode;
	
	public TimeGateEndListNode(final RangeNode rangeNode, final IListRONode<RayPath3D> raypathListNode) {
		// The list takes its size from the ray path list's size node, so there is one end time per
		// ray path index.
		super(raypathListNode.getSizeNode());
		
		this.rangeNode = rangeNode;
		this.raypathListNode = raypathListNode;
		
		// Only end bounds are registered for soundpath and depth, but all four distance-and-depth
		// bounds are registered, because the interval is computed from all four.
		addDependency(rangeNode.getSoundpathRangeNode().getEndNode());
		addDependency(rangeNode.getDepthRangeNode().getEndNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getStartDepthNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getEndDepthNode());
		addDependency(raypathListNode);
	}
	
	@Override
	public Double computeValueAt(int index) {
		if (rangeNode.getValue() == null)
			return null;

		if (rangeNode.getSoundpathRangeNode().getValue() != null) {
			return rangeNode.getSoundpathRangeNode().getEndNode().getValue();
		} else if (rangeNode.getDepthRangeNode().getValue() != null) {
			RayPath3D raypath = raypathListNode.getValueAt(index);
			
			if (raypath != null)
				return UVGateAlgo.computeCartesianTimeFromDepth(raypath, rangeNode.getDepthRangeNode().getEndNode().getValue().doubleValue());
			else
				return null;
		} else if (rangeNode.getDistanceAndDepthRangeNode().getValue() != null) {
			RayPath3D raypath = raypathListNode.getValueAt(index);
			
			if (raypath != null) {
				Double l1 = (Double) rangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode().getValue();
				Double l2 = (Double) rangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode().getValue();
				Double z1 = (Double) rangeNode.getDistanceAndDepthRangeNode().getStartDepthNode().getValue();
				Double z2 = (Double) rangeNode.getDistanceAndDepthRangeNode().getEndDepthNode().getValue();
				Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(raypath, l1, l2, z1, z2);
				
				return interval != null ? Double.valueOf(interval.getMax()) : null;
			} else
				return null;
		} else
			throw new UnsupportedOperationException();
	}
}
