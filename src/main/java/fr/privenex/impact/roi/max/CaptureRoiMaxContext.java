/*
 * Holds the three read-only nodes that a peak-maximum marker is drawn from: a visibility flag, a
 * 2D position and a colour. The static factories create external nodes with defaults (visible, an
 * invalid point and black). The constructor accepts nodes computed elsewhere. releaseContext
 * closes all three nodes, so the context owns whichever nodes it was given.
 */
package fr.privenex.impact.roi.max;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.awt.Color;

public class CaptureRoiMaxContext implements ICaptureRoiMaxContext
{
	private final IRONode< Boolean > visibilityNode;
	private final IRONode< CapturePoint2D > peakMeasureNode;
	private final IRONode< Color > colorNode;

	public static ICaptureRoiMaxContext buildDefault()
	{
		IRONode< Boolean > visibilityNode = NodeFactory.getInstance().createExternalNode( true );
		IRONode< CapturePoint2D > peakMeasureNode = NodeFactory.getInstance().createExternalNode( CapturePoint2D.buildInvalid() );
		IRONode< Color > colorNode = NodeFactory.getInstance().createExternalNode( Color.black );
		return new CaptureRoiMaxContext( visibilityNode, peakMeasureNode, colorNode );
	}

	/**
	 * Reuses the caller's visibility node, which releaseContext will also close. Only the position
	 * and colour nodes get fresh defaults.
	 */
	public static ICaptureRoiMaxContext build( IRONode< Boolean > visibilityNode )
	{
		IRONode< CapturePoint2D > peakMeasureNode = NodeFactory.getInstance().createExternalNode( CapturePoint2D.buildInvalid() );
		IRONode< Color > colorNode = NodeFactory.getInstance().createExternalNode( Color.black );

		return new CaptureRoiMaxContext( visibilityNode, peakMeasureNode, colorNode );
	}

	public CaptureRoiMaxContext( final IRONode< Boolean > visibilityNode,
			final IRONode< CapturePoint2D > peakMeasureNode,
			final IRONode< Color > colorNode )
	{
		this.visibilityNode = visibilityNode;
		this.peakMeasureNode = peakMeasureNode;
		this.colorNode = colorNode;
	}

	@Override
	public IRONode< Boolean > getVisibilityNode()
	{
		return visibilityNode;
	}

	@Override
	public IRONode< CapturePoint2D > getPositionNode()
	{
		return peakMeasureNode;
	}

	@Override
	public IRONode< Color > getColorNode()
	{
		return colorNode;
	}

	@Override
	public void releaseContext()
	{
		visibilityNode.close();
		peakMeasureNode.close();
		colorNode.close();
	}
}
