/*
 * Exposes the x position of a ray path at a depth held by an adjustable node, where the depth is
 * used as a time along the path. It also maps edits of x back to that depth. Reading evaluates the
 * path at the current depth, clamping to the first or last endpoint x outside the path's time
 * range. Writing or adjusting searches the segments for the time at which the path reaches the
 * given x, preferring the crossing nearest the current depth, and forwards it to the depth node.
 * Adjustment state calls are delegated to the depth node unchanged.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.xtools.geom.g2d.Point2d;

public class VerticalDepthNode 
	extends ANode<Double> 
	implements IAdjustableNode<Double>
{
	private final IRONode<RayPath> raypathNode;
	private final IAdjustableNode<Double> depthNode;

	public VerticalDepthNode(
			final IRONode<RayPath> raypathNode,
			final IAdjustableNode<Double> depthNode)
	{
		super(Double.class);

		this.raypathNode = raypathNode;
		this.depthNode = depthNode;
		
		this.addDependency(raypathNode);
		this.addDependency(depthNode);
	}

	@Override
	public void adjust(Double value)
	{
		RayPath raypath = raypathNode.getValue();
		// The depth is unboxed before the null-path check, so the depth node must hold a value
		// even when there is no path.
		double depth = depthNode.getValue();
		
		if (raypath != null)
		{
			// With no path, adjust does nothing and the depth keeps its value.
			double time = findTime(raypath, value, depth);
			depthNode.adjust(time);
		}
	}

	@Override
	public boolean isAdjusting()
	{
		return depthNode.isAdjusting();
	}

	@Override
	public void cancelAdjustment()
	{
		depthNode.cancelAdjustment();
	}

	@Override
	public void commitAdjustment()
	{
		depthNode.commitAdjustment();
	}

	@Override
	public IPropertyManager<Double> createPropertyManager()
	{
		return new IPropertyManager<Double>() {

			@Override
			public Double getPropertyValue() 
			{
				RayPath raypath = raypathNode.getValue();
				double depth = depthNode.getValue();
				
				if (raypath == null)
				{
					// No path reads as x = 0.0.
					return 0.0;
				}
				else
				{
					double timeStart = raypath.startTime(0);
					// Requires at least one segment, since the last index is the segment count
					// minus one.
					double timeEnd = raypath.endTime(raypath.getNbSegments() - 1);
					if (depth < timeStart)
					{
						return raypath.startX(0);
					}
					else if (depth > timeEnd)
					{
						return raypath.endX(raypath.getNbSegments() - 1);
					}
					else
					{
						Point2d point = raypath.getPosition(depth);
						return point.getX();
					}
				}
			}

			@Override
			public void setPropertyValue(Double value) 
			{
				RayPath raypath = raypathNode.getValue();
				double depth = depthNode.getValue();
				
				if (raypath != null)
				{
					double time = findTime(raypath, value, depth);
					// Unlike adjust, this sets the depth node's value directly instead of starting
					// an adjustment.
					depthNode.setValue(time);
				}
			}
		};
	}

	/**
	 * Returns the time at which the path reaches x, picking among all segments that span x the
	 * interpolated time closest to depth. For example, crossings at times 3 and 7 with depth 6
	 * give 7. If x is below or above every endpoint x, the time of that extreme endpoint is
	 * returned. If x lies inside that range but no segment spans it, positive infinity is
	 * returned.
	 */
	private static double findTime(RayPath raypath, double x, double depth)
	{
		// Starting at infinity lets any finite candidate win the first distance comparison.
		double time = Double.POSITIVE_INFINITY;
		
		// The extreme endpoint x values and their times are tracked so an out-of-range x can be
		// clamped after the loop.
		double xminTime = Double.NaN;
		double xminValue = Double.POSITIVE_INFINITY;
		double xmaxTime = Double.NaN;
		double xmaxValue = Double.NEGATIVE_INFINITY;

		for (int index : MathUtil.count(raypath.getNbSegments()))
		{
			double startTime = raypath.startTime(index);
			double endTime = raypath.endTime(index);
			double startX = raypath.startX(index);
			if (startX < xminValue)
			{
				xminValue = startX;
				xminTime = startTime;
			}
			if (startX > xmaxValue)
			{
				xmaxValue = startX;
				xmaxTime = startTime;
			}
			double endX = raypath.endX(index);
			if (endX < xminValue)
			{
				xminValue = endX;
				xminTime = endTime;
			}
			if (endX > xmaxValue)
			{
				xmaxValue = endX;
				xmaxTime = endTime;
			}
			
			// Segments match whether their x increases or decreases from start to end; a segment
			// with equal start and end x divides by zero.
			if ((x >= startX && x <= endX) || (x <= startX && x >= endX))
			{
				// Linear interpolation within the segment: startX 0, endX 10, times 2 to 4 and x 5
				// give 2 + 0.5 * 2 = 3.
				double test = startTime + (x - startX) / (endX - startX) * (endTime - startTime);
				// Strict comparison keeps the earlier segment when two candidates are equally
				// close to depth.
				if (Math.abs(test - depth) < Math.abs(time - depth))
				{
					time = test;
				}
			}
		}
		
		// An out-of-range x overrides any match. Because the min/max comparisons are strict, ties
		// on the extreme x keep the first endpoint found.
		if (x < xminValue)
		{
			time = xminTime;
		}
		else if (x > xmaxValue)
		{
			time = xmaxTime;
		}
		
		return time;
	}

	

	

}
