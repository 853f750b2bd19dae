/*
 * Builds a copy of a ray path cut down to the window from a start value to an end value,
 * recomputing from three registered input nodes. The result is null when the source path is null
 * or when the window is empty or inverted.
 */
package fr.pelnenia.impact.presenter.tools.graphic.node;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;

public class LimitedRaypathNode extends AComputeNode<RayPath3D>
{
	private final IRONode<RayPath3D> raypathNode;
	
	private final IRONode<Double> startNode;
	private final IRONode<Double> endNode;
	
	public LimitedRaypathNode(
			final IRONode<RayPath3D> raypathNode, 
			final IRONode<Double> startNode, 
			final IRONode<Double> endNode)
	{
		super(RayPath3D.class);

		this.raypathNode = raypathNode;
		this.startNode = startNode;
		this.endNode = endNode;
		
		this.addDependency(raypathNode);
		this.addDependency(startNode);
		this.addDependency(endNode);
	}

	@Override
	public RayPath3D computePropertyValue()
	{
		RayPath3D raypath = raypathNode.getValue();
		if (raypath != null)
		{			
			// Both bounds must hold non-null values, since unboxing a null Double throws
			// NullPointerException.
			double start = startNode.getValue();
			double end = endNode.getValue();
			
			// Equal bounds count as empty: start 2.0 and end 2.0 give null, not a zero-length
			// path.
			if (end > start)
			{
				return raypath.limit(start, end);				
			}
			else
			{
				return null;
			}

		}
		else
		{
			return null;
		}
	}

}
