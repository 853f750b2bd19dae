/*
 * Shared peak context that per-view markers derive from. To a base marker context, handed to the
 * superclass, it adds the peak measure node, the raypath context, the roi identifiant and the
 * max-cscan visibility flag. It has no position of its own. rebuildRoiMaxContext delegates to
 * CaptureRoiMaxContextBuilder to derive a positioned context for each view.
 */
package fr.privenex.impact.roi.max;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiRaypathContext;
import fr.privenex.impact.roi.math.CapturePoint2D;

public class CaptureRoiMaxPeakContext extends CaptureRoiMaxContextProxy implements ICaptureRoiMaxPeakContext
{
	private final ICaptureRoiRaypathContext raypathContext;
	private final IRONode< ICapturePeakMeasure > measureNode;
	private final ICaptureRoiIdentifiant roiIdentifiant;
	private final IRONode< Boolean > visibilityMaxCscanNode;

	public CaptureRoiMaxPeakContext( final ICaptureRoiMaxContext context,
			final ICaptureRoiRaypathContext raypathContext, final IRONode< ICapturePeakMeasure > measureNode,
			final ICaptureRoiIdentifiant roiIdentifiant, final IRONode< Boolean > visibilityMaxCscanNode )
	{
		super( context );
		this.raypathContext = raypathContext;
		this.measureNode = measureNode;
		this.roiIdentifiant = roiIdentifiant;
		this.visibilityMaxCscanNode = visibilityMaxCscanNode;
	}

	@Override
	public IRONode< Boolean > getVisibilityMaxCscanNode()
	{
		return visibilityMaxCscanNode;
	}

	@Override
	public ICaptureRoiIdentifiant getRoiIdentifiant()
	{
		return roiIdentifiant;
	}

	@Override
	public IRONode< ICapturePeakMeasure > getPeakMeasureNode()
	{
		return measureNode;
	}

	@Override
	public ICaptureRoiRaypathContext getRaypathContext()
	{
		return raypathContext;
	}

	/**
	 * Throws, because positions exist only in the per-view contexts built by rebuildRoiMaxContext.
	 */
	@Override
	public IRONode< CapturePoint2D > getPositionNode()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Each call builds new compute nodes, so the caller must call releaseContext on the returned
	 * context when its marker is removed.
	 */
	@Override
	public ICaptureRoiMaxContext rebuildRoiMaxContext( final IView view )
	{
		return CaptureRoiMaxContextBuilder.build( this, view );
	}
}
