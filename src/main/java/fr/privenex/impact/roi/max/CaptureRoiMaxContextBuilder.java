/*
 * Turns a peak measure into per-view marker contexts. The first build wraps a base marker context
 * with a raypath context derived from the identifiant, which gives the shared peak context. The
 * second build is called for each view and derives view-specific compute nodes from that peak
 * context: a position, a visibility flag and, in one case, a colour. Which nodes are built depends
 * on the view's roi type. Index maps measure fields directly onto the cursor axes. Vrai locates
 * the peak along a projected 2D raypath. Specimen moves a 3D raypath into the scan frame and
 * projects it.
 */
package fr.privenex.impact.roi.max;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view2d.AScanViewEssential;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.ICapturePeakMeasure;
import fr.pelnenia.impact.presenter.controle.relecture.roi.CaptureTypeViewsHelper;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.CaptureRoiIdentification;
import fr.privenex.impact.roi.CaptureRoiRaypathContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiRaypathContext;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiMaxContextBuilder
{
	private CaptureRoiMaxContextBuilder()
	{
	}

	/**
	 * The raypath context is derived from the identifiant's view context. The given base context
	 * is handed to the peak context's superclass.
	 */
	public static ICaptureRoiMaxPeakContext build(
			final ICaptureRoiMaxContext context,
			final ICaptureRoiIdentifiant identifiant,
			final IRONode< ICapturePeakMeasure > measureNode,
			final IRONode< Boolean > visibilityMaxCscanNode )
	{
		final ICaptureRoiRaypathContext raypathContext = CaptureRoiRaypathContext.build( identifiant.getViewContextImpact() );
		return new CaptureRoiMaxPeakContext( context, raypathContext, measureNode, identifiant, visibilityMaxCscanNode );
	}

	/**
	 * The identifiant is rebuilt from the view, so the roi type, cursor axes and skew count are
	 * the view's own. The measure, raypath and shared visibility nodes come from the peak context.
	 * Any roi type other than Index, Vrai or Specimen ends in a RuntimeException. The view's
	 * context must be an IIbstViewContextImpact, or the cast throws.
	 */
	public static ICaptureRoiMaxContext build( final CaptureRoiMaxPeakContext captureRoiMaxPeakContext, final IView view )
	{
		final ICaptureRoiIdentifiant captureRoiIdentifiant = CaptureRoiIdentification.build( view );

		final boolean isModeShot = isModeShot( ( IIbstViewContextImpact ) view.getViewEssentials().getViewContext() );

		// Only the Index branch reads this flag.
		final boolean cscanView = CaptureTypeViewsHelper.isCScanView( captureRoiIdentifiant.getViewType().toCivaType() );

		if( captureRoiIdentifiant.getType() == ICaptureRoiIdentifiant.Type.Index )
		{
			// Each cursor axis is mapped to a measure field by the three-argument
			// getValueFromCursorType. Distance or Depth axes reach its throw, so Index views must
			// use measure-based axes only.
			final AComputeNode< CapturePoint2D > indexPositionNode = new AComputeNode< CapturePoint2D >(
					CapturePoint2D.class, captureRoiMaxPeakContext.getPeakMeasureNode() ) {
				@Override
				public CapturePoint2D computePropertyValue()
				{
					final ICapturePeakMeasure value = captureRoiMaxPeakContext.getPeakMeasureNode().getValue();
					if( value == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					final EnumDimension cursorXType = captureRoiIdentifiant.getCursorXType();
					final EnumDimension cursorYType = captureRoiIdentifiant.getCursorYType();

					final double x = getValueFromCursorType( cursorXType, value, isModeShot );
					final double y = getValueFromCursorType( cursorYType, value, isModeShot );
					return new CapturePoint2D( x, y );
				}
			};

			final IAdjustableNode scanNode = captureRoiMaxPeakContext.getRaypathContext().getPositionNode( EnumDimension.Scan );

			final IAdjustableNode incrementNode = captureRoiMaxPeakContext.getRaypathContext().getPositionNode(
					EnumDimension.Increment );

			final IAdjustableNode shotNode = captureRoiMaxPeakContext.getRaypathContext().getPositionNode(
					EnumDimension.Shot );

			//
			// Ensures increment, scan and shot positions are in accordance with the measured peak.
			//
			final AComputeNode< Boolean > adapterDimVisibilityNode = new AComputeNode< Boolean >( Boolean.class,
					captureRoiMaxPeakContext.getPeakMeasureNode(), scanNode, incrementNode, shotNode ) {
				@Override
				public Boolean computePropertyValue()
				{
					final ICapturePeakMeasure value = captureRoiMaxPeakContext.getPeakMeasureNode().getValue();
					if( value == null )
					{
						return false;
					}

					// Cumulated views show the marker whatever the slider positions are.
					if( captureRoiIdentifiant.isCumul() )
					{
						return true;
					}

					// Every dimension among Increment, Scan and Shot that is not a cursor axis
					// must equal its slider position exactly (double equality). For example, on a
					// Scan/Soundpath view the marker shows only when the increment node equals
					// measure.getIncrement() and the shot node equals the tir or sequence number
					// chosen by isModeShot.
					final List< EnumDimension > dimensions = new ArrayList<>();
					dimensions.add( EnumDimension.Increment );
					dimensions.add( EnumDimension.Scan );
					dimensions.add( EnumDimension.Shot );

					for( EnumDimension dimension : dimensions )
					{
						if( dimension != captureRoiIdentifiant.getCursorXType() )
						{
							if( dimension != captureRoiIdentifiant.getCursorYType() )
							{
								final IRONode< Double > valueNode = getValueNode( dimension );
								final double d = getValueFromCursorType( dimension, value, isModeShot );
								if( valueNode.getValue().doubleValue() != d )
								{
									return false;
								}
							}
						}
					}

					return true;
				}

				private IRONode< Double > getValueNode( EnumDimension dimension )
				{
					if( dimension == EnumDimension.Increment )
					{
						return incrementNode;
					}

					if( dimension == EnumDimension.Scan )
					{
						return scanNode;
					}

					if( dimension == EnumDimension.Shot )
					{
						return shotNode;
					}

					// Reached only if getValueNode is called with a dimension other than the three
					// iterated above.
					throw new RuntimeException();
				}
			};

			// The marker is visible only when the shared flag is true and the slider positions
			// agree with the peak. On C-scan views it also needs the max-cscan flag, which other
			// views ignore.
			final AComputeNode< Boolean > visibilityNode = new AComputeNode< Boolean >(
					Boolean.class, captureRoiMaxPeakContext.getVisibilityNode(),
					captureRoiMaxPeakContext.getVisibilityMaxCscanNode(), adapterDimVisibilityNode ) {
				@Override
				public Boolean computePropertyValue()
				{
					if( !captureRoiMaxPeakContext.getVisibilityNode().getValue() )
					{
						return false;
					}

					if( !adapterDimVisibilityNode.getValue() )
					{
						return false;
					}

					if( cscanView )
					{
						return captureRoiMaxPeakContext.getVisibilityMaxCscanNode().getValue();
					}
					else
					{
						return true;
					}
				}
			};

			// A-scan views always draw the marker in white. Other views follow the shared colour
			// node. The view's essentials are checked again on each computation.
			final AComputeNode< Color > colorNode = new AComputeNode< Color >( Color.class,
					captureRoiMaxPeakContext.getColorNode() ) {
				@Override
				public Color computePropertyValue()
				{
					if( view.getViewEssentials() instanceof AScanViewEssential )
					{
						return Color.WHITE;
					}
					else
					{
						return captureRoiMaxPeakContext.getColorNode().getValue();
					}
				}
			};

			// All three nodes here are created for this view, and releaseContext closes them.
			return new CaptureRoiMaxContext( visibilityNode, indexPositionNode, colorNode );
		}
		else if( captureRoiIdentifiant.getType() == ICaptureRoiIdentifiant.Type.Vrai )
		{
			// Raypaths from the limited list are projected into the raypath context's coordinate
			// system. The peak is then located on the path that matches its sequence and tir, at
			// its time.
			final ICaptureRoiRaypathContext raypathContext = captureRoiMaxPeakContext.getRaypathContext();

			final CoordSystemRaypathProjectorNode coordSystemProjectorNode = new CoordSystemRaypathProjectorNode(
					raypathContext.getCoordSystemNode() );

			final ProjectedRaypathListNode raypathListNode = new ProjectedRaypathListNode(
					raypathContext.getLimitedRaypathListNode(), coordSystemProjectorNode );

			final AComputeNode< CapturePoint2D > measureDistanceDepthNode = new AComputeNode< CapturePoint2D >(
					CapturePoint2D.class, captureRoiMaxPeakContext.getPeakMeasureNode(), raypathListNode ) {
				@Override
				public CapturePoint2D computePropertyValue()
				{
					final ICapturePeakMeasure value = captureRoiMaxPeakContext.getPeakMeasureNode().getValue();
					if( value == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					final List< RayPath > paths = raypathListNode.getValue();

					// pathsPerSkew uses integer division. For example, 40 paths and a skew count
					// of 4 give 10. In shot mode, sequence 2 and tir 3 then give index 2*10+3 =
					// 23. Otherwise the index is just the sequence number. A skew count of zero
					// throws ArithmeticException, and an index past the list end throws from get.
					final int pathsPerSkew = paths.size() / captureRoiIdentifiant.getSkewCount();
					final int numTir = value.getNumTir();
					final int numSequence = value.getNumSequence();

					int pathIndex;

					if( isModeShot )
					{
						pathIndex = numSequence * pathsPerSkew + numTir;
					}
					else
					{
						pathIndex = numSequence;
					}

					final RayPath path = paths.get( pathIndex );
					// A null path entry or a null position yields an invalid point rather than a
					// marker.
					if( path == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					// The peak's time (getTps) picks the 2D point along the projected path.
					final Point2d position = path.getPosition( value.getTps() );
					if( position == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					return new CapturePoint2D( position.getX(), position.getY() );
				}
			};

			// Distance and Depth axes take the x and y of the raypath point, and every other axis
			// is read from the measure. A Distance/Depth view shows the projected point itself,
			// while a Scan/Depth view pairs the scan value with the point's depth.
			final AComputeNode< CapturePoint2D > cursorPositionNode = new AComputeNode< CapturePoint2D >(
					CapturePoint2D.class, captureRoiMaxPeakContext.getPeakMeasureNode(), measureDistanceDepthNode ) {
				@Override
				public CapturePoint2D computePropertyValue()
				{
					final ICapturePeakMeasure value = captureRoiMaxPeakContext.getPeakMeasureNode().getValue();
					if( value == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					final CapturePoint2D point = measureDistanceDepthNode.getValue();
					if( point == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					final EnumDimension cursorXType = captureRoiIdentifiant.getCursorXType();
					final EnumDimension cursorYType = captureRoiIdentifiant.getCursorYType();

					final double x = getValueFromCursorType( cursorXType, value, isModeShot, point );
					final double y = getValueFromCursorType( cursorYType, value, isModeShot, point );
					return new CapturePoint2D( x, y );
				}
			};

			// Only Scan and Increment positions are checked in this branch. The Shot position is
			// not compared for Vrai views.
			final IAdjustableNode positionNode = captureRoiMaxPeakContext.getRaypathContext().getPositionNode(
					EnumDimension.Scan );

			final IAdjustableNode positionNode1 = captureRoiMaxPeakContext.getRaypathContext().getPositionNode(
					EnumDimension.Increment );

			//
			// Ensures increment and scan positions are in accordance with the measured peak.
			//
			final AComputeNode< Boolean > dimensionVisibilityNode = new AComputeNode< Boolean >(
					Boolean.class, captureRoiMaxPeakContext.getPeakMeasureNode(), positionNode, positionNode1 ) {
				@Override
				public Boolean computePropertyValue()
				{
					final ICapturePeakMeasure value = captureRoiMaxPeakContext.getPeakMeasureNode().getValue();
					if( value == null )
					{
						return false;
					}

					if( captureRoiIdentifiant.isCumul() )
					{
						return true;
					}

					final List< EnumDimension > dimensions = new ArrayList<>();
					dimensions.add( EnumDimension.Increment );
					dimensions.add( EnumDimension.Scan );

					for( EnumDimension dimension : dimensions )
					{
						if( dimension != captureRoiIdentifiant.getCursorXType() )
						{
							if( dimension != captureRoiIdentifiant.getCursorYType() )
							{
								final IRONode< Double > valueNode = getValueNode( dimension );
								final double d = getValueFromCursorType( dimension, value, isModeShot );
								if( valueNode.getValue().doubleValue() != d )
								{
									return false;
								}
							}
						}
					}

					return true;
				}

				private IRONode< Double > getValueNode( EnumDimension dimension )
				{
					if( dimension == EnumDimension.Increment )
					{
						return positionNode1;
					}

					if( dimension == EnumDimension.Scan )
					{
						return positionNode;
					}

					throw new RuntimeException();
				}
			};

			// Vrai visibility combines only the shared flag and the slider check. The max-cscan
			// value is never read here.
			final AComputeNode< Boolean > visibilityNode = new AComputeNode< Boolean >(
					Boolean.class, captureRoiMaxPeakContext.getVisibilityNode(),
					captureRoiMaxPeakContext.getVisibilityMaxCscanNode(), dimensionVisibilityNode ) {
				@Override
				public Boolean computePropertyValue()
				{
					if( !captureRoiMaxPeakContext.getVisibilityNode().getValue() )
					{
						return false;
					}

					if( !dimensionVisibilityNode.getValue() )
					{
						return false;
					}

					return true;
				}
			};

			// The colour node is the peak context's own node, not a node created for this view.
			return new CaptureRoiMaxContext( visibilityNode, cursorPositionNode,
					captureRoiMaxPeakContext.getColorNode() );
		}
		else if( captureRoiIdentifiant.getType() == ICaptureRoiIdentifiant.Type.Specimen )
		{
			final ICaptureRoiRaypathContext raypathContext = captureRoiMaxPeakContext.getRaypathContext();

			// Specimen positions come from the scan frame list, a projector for the view type and
			// salvo, and the full raypath list rather than the limited one.
			final IListRONode reperes3Dnode = raypathContext.getScanRepere3DNode();

			// The projector value is read once, when this context is built. Later changes to the
			// projector node are not followed by this context.
			final IRaypathProjector projector = CursorGrObjNodeManager.buildRaypathProjectorNode(
					captureRoiIdentifiant.getViewType(),
					captureRoiIdentifiant.getSalvoId(),
					RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getContext() ).getValue();

			final IListRONode rayPathListNode = raypathContext.getRaypathListNode();

			final AComputeNode< CapturePoint2D > specimenPositionNode = new AComputeNode< CapturePoint2D >(
					CapturePoint2D.class, captureRoiMaxPeakContext.getPeakMeasureNode(), reperes3Dnode,
					rayPathListNode ) {
				@SuppressWarnings( "unchecked" )
				@Override
				public CapturePoint2D computePropertyValue()
				{
					final ICapturePeakMeasure value = captureRoiMaxPeakContext.getPeakMeasureNode().getValue();
					if( value == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					final List< Repere3D > reperes = ( List< Repere3D > ) reperes3Dnode.getValue();
					final List< RayPath3D > paths = ( List< RayPath3D > ) rayPathListNode.getValue();

					// The path index is found with the same formula as in the Vrai branch. The
					// frame is picked by the measure's balayage number, and the 3D path is moved
					// into that frame before projection. Unlike the Vrai branch, a null path is
					// not checked here.
					final int pathsPerSkew = paths.size() / captureRoiIdentifiant.getSkewCount();
					final int numTir = value.getNumTir();
					final int numSequence = value.getNumSequence();

					int pathIndex;

					if( isModeShot )
					{
						pathIndex = numSequence * pathsPerSkew + numTir;
					}
					else
					{
						pathIndex = numSequence;
					}

					final RayPath3D path = paths.get( pathIndex );
					final RayPath3D transform = transform( path, reperes.get( value.getNumBalayage() ) );
					final Point2d position = projector.project( transform ).getPosition( value.getTps() );
					if( position == null )
					{
						return CapturePoint2D.buildInvalid();
					}

					return new CapturePoint2D( position.getX(), position.getY() );
				}
			};

			final AComputeNode< Boolean > visibilityNode = new AComputeNode< Boolean >(
					Boolean.class, captureRoiMaxPeakContext.getVisibilityNode() ) {
				@Override
				public Boolean computePropertyValue()
				{
					if( !captureRoiMaxPeakContext.getVisibilityNode().getValue() )
					{
						return false;
					}

					return true;
				}
			};

			return new CaptureRoiMaxContext( visibilityNode, specimenPositionNode,
					captureRoiMaxPeakContext.getColorNode() );
		}
		else
		{
			throw new RuntimeException();
		}

	}

	/**
	 * Decides how the Shot axis and the path index read a measure. The result is true when there
	 * are several sequences and several tirs, or at most one sequence. With 3 sequences and 1 tir
	 * it is false, and with 1 sequence it is true whatever the tir count. An interruption while
	 * reading the counts is rethrown unchecked.
	 */
	private static boolean isModeShot( final IIbstViewContextImpact impact )
	{
		final IIBSTSrc instance = ( IIBSTSrc ) impact.getSourceNode().getInstance();

		try
		{
			if( instance.getNbSequence() > 1 && instance.getNbTir() > 1 )
			{
				return true;
			}
			else
			{
				if( instance.getNbSequence() <= 1 )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		catch( InterruptedException e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * Adds Distance and Depth, taken from the point's x and y, and delegates every other dimension
	 * to the measure-based overload.
	 */
	private static double getValueFromCursorType( final EnumDimension dimension, final ICapturePeakMeasure measure,
			final boolean modeShot, final CapturePoint2D point )
	{
		if( dimension == EnumDimension.Distance )
		{
			return point.getX();
		}
		else if( dimension == EnumDimension.Depth )
		{
			return point.getY();
		}

		return getValueFromCursorType( dimension, measure, modeShot );
	}

	/**
	 * The Shot axis reports the tir number in shot mode and the sequence number otherwise.
	 * Distance, Depth or any other unlisted dimension throws.
	 */
	private static double getValueFromCursorType( final EnumDimension dimension, final ICapturePeakMeasure measure,
			final boolean modeShot )
	{
		if( dimension == EnumDimension.Increment )
		{
			return measure.getIncrement();
		}
		else if( dimension == EnumDimension.Scan )
		{
			return measure.getBalayage();
		}
		else if( dimension == EnumDimension.Shot )
		{
			if( modeShot )
			{
				return measure.getNumTir();
			}
			else
			{
				return measure.getNumSequence();
			}
		}
		else if( dimension == EnumDimension.Soundpath )
		{
			return measure.getTps();
		}
		else if( dimension == EnumDimension.Amplitude )
		{
			return measure.getAmpMaxValue();
		}

		throw new RuntimeException();
	}

	/**
	 * Both arrays are cloned, so the transform leaves the path held by the raypath list node
	 * unchanged. The frame's transformation is applied to the copied coordinates only, and the
	 * times are carried over as they are.
	 */
	private static RayPath3D transform( RayPath3D path, Repere3D repere )
	{
		final double[] trajectories = path.trajectoires.clone();
		final double[] times = path.tps.clone();
		Transformation3D.repere( repere ).applyOnPoints( trajectories, 0, 3, 3 );
		return new RayPath3D( trajectories, times );
	}

}
