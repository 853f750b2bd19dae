/*
 * Computes the start time of one gate from a RangeNode and one ray path as a Double node value. A
 * soundpath range supplies its start bound directly. A depth range converts its start depth into a
 * time along the ray path through UVGateAlgo. A distance-and-depth area supplies the minimum of
 * the time interval built from its four bounds. Sub-ranges are tried in that order, the first with
 * a non-null value wins, and if none is set UnsupportedOperationException is thrown.
 */
package fr.pelnenia.impact.presenter.controle;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RangeNode;
import fr.pelnenia.impact.imagerie.algo.common.UVGateAlgo;
import fr.pelnenia.xtools.geom.g1d.Interval;

public class TimeGateStartNode extends AComputeNode<Double> 
{
	private final RangeNode rangeNode;
	private final IRONode<RayPath3D> raypathNode;
	
	public TimeGateStartNode(final RangeNode rangeNode, final IRONode<RayPath3D> raypathNode) {
		super(Double.class);
		
		this.rangeNode = rangeNode;
		this.raypathNode = raypathNode;
		
		// Besides the soundpath and depth start bounds, all four area bounds are registered, since
		// all four feed the interval whose minimum is returned.
		addDependency(rangeNode.getSoundpathRangeNode().getStartNode());
		addDependency(rangeNode.getDepthRangeNode().getStartNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getStartDepthNode());
		addDependency(rangeNode.getDistanceAndDepthRangeNode().getEndDepthNode());
		addDependency(raypathNode);
	}
	
	@Override
	public Double computePropertyValue() {
		if (rangeNode.getValue() == null)
			return null;

		if (rangeNode.getSoundpathRangeNode().getValue() != null) {
			return rangeNode.getSoundpathRangeNode().getStartNode().getValue();
		} else if (rangeNode.getDepthRangeNode().getValue() != null) {
			RayPath3D raypath = raypathNode.getValue();
			
			// Without a ray path a depth cannot be converted, so null is returned rather than a
			// time.
			if (raypath != null)
				return UVGateAlgo.computeCartesianTimeFromDepth(raypath, rangeNode.getDepthRangeNode().getStartNode().getValue().doubleValue());
			else
				return null;
		} else if (rangeNode.getDistanceAndDepthRangeNode().getValue() != null) {
			RayPath3D raypath = raypathNode.getValue();
			
			if (raypath != null) {
				Double l1 = (Double) rangeNode.getDistanceAndDepthRangeNode().getStartDistanceNode().getValue();
				Double l2 = (Double) rangeNode.getDistanceAndDepthRangeNode().getEndDistanceNode().getValue();
				Double z1 = (Double) rangeNode.getDistanceAndDepthRangeNode().getStartDepthNode().getValue();
				Double z2 = (Double) rangeNode.getDistanceAndDepthRangeNode().getEndDepthNode().getValue();
				Interval interval = UVGateAlgo.computeTimeIntervalFromUVArea(raypath, l1, l2, z1, z2);
				
				return interval != null ? Double.valueOf(interval.getMin()) : null;
			} else
				return null;
		} else
			throw new UnsupportedOperationException();
	}

}
