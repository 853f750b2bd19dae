package fr.privenex.impact.roi.max;

import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.awt.Color;

/**
 * Every call is forwarded to the wrapped max context, so this proxy keeps no state of its own
 * beyond the reference to that context.
 */
public class CaptureRoiMaxContextProxy implements ICaptureRoiMaxContext
{
	private final ICaptureRoiMaxContext base;

	public CaptureRoiMaxContextProxy( final ICaptureRoiMaxContext base )
	{
		// No null check: a null base fails with NullPointerException on the first forwarded call.
		this.base = base;
	}

	/**
	 * Gives the wrapped context itself, for callers that need more than this interface offers.
	 */
	public ICaptureRoiMaxContext getRoiMaxContextBase()
	{
		return base;
	}

	@Override
	public IRONode< Boolean > getVisibilityNode()
	{
		return base.getVisibilityNode();
	}

	@Override
	public IRONode< CapturePoint2D > getPositionNode()
	{
		return base.getPositionNode();
	}

	@Override
	public IRONode< Color > getColorNode()
	{
		return base.getColorNode();
	}

	/**
	 * Releasing the proxy releases the underlying context as well.
	 */
	@Override
	public void releaseContext()
	{
		base.releaseContext();
	}
}
