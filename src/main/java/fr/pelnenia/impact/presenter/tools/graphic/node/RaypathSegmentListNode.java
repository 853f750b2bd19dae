/*
 * Turns a ray path into a new list of 2D straight segments, one per path segment, each joining the
 * path's positions at that segment's start and end times. The single ray-path node is registered
 * as a dependency, and a null path yields an empty list rather than null.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;

public class RaypathSegmentListNode extends AComputeListNode<Segment2d> 
{
	private final IRONode<RayPath> raypathNode;
	
	public RaypathSegmentListNode(final IRONode<RayPath> raypathNode) 
	{	
		this.raypathNode = raypathNode;
		
		this.addDependency(raypathNode);
	}

	@Override
	public ObservableListCore<Segment2d> computePropertyValue() 
	{
		RayPath raypath = raypathNode.getValue();
		ObservableListCore<Segment2d> list = new ObservableListCore<>();
		
		if (raypath != null)
		{
			// Each iteration adds exactly one Segment2d, so the list follows the path's segment
			// order.
			for (int index : MathUtil.count(raypath.getNbSegments()))
			{
				double startTime = raypath.startTime(index);
				double endTime = raypath.endTime(index);
				// Endpoints come from evaluating the path at the segment's boundary times, not
				// from stored segment coordinates.
				Point2d start = raypath.getPosition(startTime);
				Point2d end = raypath.getPosition(endTime);
				Segment2d segment = new Segment2d(start, end);
				list.add(segment);
			}
		}
		
		return list;
	}

	
}
