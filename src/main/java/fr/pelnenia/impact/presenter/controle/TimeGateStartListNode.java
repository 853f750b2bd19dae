/*
 * Computes, per index of a ray path list, the start time of one gate described by a RangeNode,
 * taking start bounds and interval minima. Soundpath ranges give the same start bound at every
 * index. Depth ranges convert the start depth through that index's ray path. Distance-and-depth
 * areas give the minimum of the interval computed from all four bounds.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AListRONode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.xtools.geom.g1d.Interval;

public class TimeGateStartListNode extends AListRONode<Double> {
	private final RangeNode rangeNode;
	private final IListRONode<RayPath3D> raypathListNode;
	
	public TimeGateStartListNode(final RangeNode rangeNode, final IListRONode<RayPath3D> raypathListNode) {
		// Sizing from the ray path list keeps one start time per ray path, so each index maps to
		// one ray path.
		super(raypathListNode.getSizeNode());
		
		this.rangeNode = rangeNode;
		this.raypathListNode = raypathListNode;
		
		addDependency(rangeNode.getSoundpathRangeNode().getStartNode());
		addDependency(rangeNode.getDepthRangeNode().getStartNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getStartDepthNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getEndDepthNode());
		addDependency(raypathListNode);
	}
	
	@Override
	public Double computeValueAt(int index) {
		// An unset range yields null at every index before any ray path is read.
		if (rangeNode.getValue() == null)
			return null;

		if (rangeNode.getSoundpathRangeNode().getValue() != null) {
			return rangeNode.getSoundpathRangeNode().getStartNode().getValue();
		} else if (rangeNode.getDepthRangeNode().getValue() != null) {
			RayPath3D raypath = raypathListNode.getValueAt(index);
			
			if (raypath != null)
				return UVGateAlgo.computeCartesianTimeFromDepth(raypath, rangeNode.getDepthRangeNode().getStartNode().getValue().doubleValue());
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
				
				// Example: an interval from 3.1 to 4.7 yields 3.1 for this index, while a null
				// interval or null ray path leaves it null.
				return interval != null ? Double.valueOf(interval.getMin()) : null;
			} else
				return null;
		} else
			throw new UnsupportedOperationException();
	}
}
