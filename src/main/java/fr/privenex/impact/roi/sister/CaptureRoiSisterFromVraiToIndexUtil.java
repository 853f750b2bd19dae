/*
 * Supplies the instance, visibility and locked factories for mirroring a region of interest from
 * an ICaptureRoiViewVraiContext. The instance factory picks the shape from which cursor types have
 * axis contexts in the view. When both do, it builds a rectangle of two read-only interval nodes.
 * When only one does, it builds a multi-segment or rectangle from the view's shot intervals or
 * time intervals, where the time intervals are either merged across all shots or taken for the
 * shot under the cursor. Visibility combines interval or point checks on the remaining axes with
 * the master ROI's visibility node.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.CaptureRoiVisibilityAdapter;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

import java.util.ArrayList;
import java.util.List;

public final class CaptureRoiSisterFromVraiToIndexUtil
{
	//--------------------------------------------------------------------------
	// Constructeur
	//--------------------------------------------------------------------------
	private CaptureRoiSisterFromVraiToIndexUtil()
	{
	}

	//--------------------------------------------------------------------------
	// Internal class
	//--------------------------------------------------------------------------
	public static class CaptureRoiSisterFromVraiToIndexInstanceFactory implements CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory
	{

		@Override
		public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext sisterViewContext, ICaptureRoiIdentifiant id)
		{
			ICaptureRoiViewVraiContext viewVraiContext = null;
			if( sisterViewContext instanceof ICaptureRoiViewVraiContext )
			{
				viewVraiContext = (ICaptureRoiViewVraiContext)sisterViewContext;
			}
			if( viewVraiContext == null )
				throw new RuntimeException();

			// Each flag tells whether the view has an axis context for that cursor type. The
			// combinations choose the branch below, and the case with neither throws
			// UnsupportedOperationException.
			boolean hasCursorXType = viewVraiContext.getRoiAxisContext().getAxisContext(id.getCursorXType()) != null;
			boolean hasCursorYType = viewVraiContext.getRoiAxisContext().getAxisContext(id.getCursorYType()) != null;

			if( hasCursorXType && hasCursorYType )
			{
				ICaptureAxisContext axisXContext = viewVraiContext.getRoiAxisContext()
					.getAxisContext(id.getCursorXType());
				ICaptureAxisContext axisYContext = viewVraiContext.getRoiAxisContext()
					.getAxisContext(id.getCursorYType());


				// Intervale Index
				IRONode<CaptureInterval1D> indexXNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(viewVraiContext, axisXContext);
				IRONode<CaptureInterval1D> indexYNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(viewVraiContext, axisYContext);

				// Both cursors have axes, so each side of the rectangle is a read-only interval
				// node built from its axis context.
				return new CaptureRoiSisterInstanceUtil.CaptureRoiRORectangleInstanceNode(indexXNode, indexYNode);
			}
			else if( hasCursorXType )
			{
				ICaptureAxisContext axisXContext = viewVraiContext.getRoiAxisContext()
					.getAxisContext(id.getCursorXType());

				// The Y cursor has no axis here, so its intervals come from the view. For Shot
				// they come from the shot interval node. For Soundpath they are the time intervals
				// merged over all shots when cumul is set, or otherwise those of the shot under
				// the shot cursor. Any other Y type is unsupported.
				IRONode<CaptureMultiInterval1D> intervalYNode = null;
				if( id.getCursorYType() == EnumDimension.Shot )
				{
					intervalYNode = viewVraiContext.getShotIntervalNode();
				}
				else if( id.getCursorYType() == EnumDimension.Soundpath )
				{
					IRONode<List<CaptureMultiInterval1D>> multiTimeIntervalNode = viewVraiContext.getMultiTimeIntervalNode();
					if( id.isCumul() )
					{
						intervalYNode = new CaptureRoiVraiToIndexCumulTimeIntervalNode(multiTimeIntervalNode);
					}
					else
					{
						IRONode<Double> shotCursorNode = viewVraiContext.getRaypathContext().getPositionNode(EnumDimension.Shot);
						intervalYNode = new CaptureRoiVraiToIndexOneShotTimeIntervalNode(multiTimeIntervalNode, shotCursorNode);
					}
				}
				else
				{
					throw new UnsupportedOperationException();
				}

				// The interval type is read once at build time, so the shape chosen here does not
				// follow later changes of the X axis's interval type. A Fixed X axis gives
				// segments along Y at the fixed X position.
				if( axisXContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed )
				{
					IRONode<Double> fixedPositionXNode = axisXContext.getFixedPositionNode();
					INode<ICaptureRoiInstance> instance = new CaptureRoiSisterInstanceUtil.CaptureRoiMultiSegmentYInstanceNode(intervalYNode,
						fixedPositionXNode);
					return instance;
				}
				else
				{
					IRONode<CaptureMultiInterval1D> multiRangeX = intervalYNode;
					// Envelope of all intervals of the Y multi-interval: intervals [2, 4] and [7,
					// 9] give [2, 9]. A null value gives an invalid interval, and an empty one
					// gives [+infinity, -infinity].
					AComputeNode<CaptureInterval1D> intervalXNode = new AComputeNode<CaptureInterval1D>(
						CaptureInterval1D.class, multiRangeX)
					{
						@Override
						public CaptureInterval1D computePropertyValue()
						{
							CaptureMultiInterval1D intervals = multiRangeX.getValue();
							if( intervals == null )
								return CaptureInterval1D.buildInvalid();
							double minX = Double.POSITIVE_INFINITY;
							double maxX = Double.NEGATIVE_INFINITY;
							for( CaptureInterval1D interval : intervals )
							{
								if( interval.getMin() < minX )
									minX = interval.getMin();
								if( interval.getMax() > maxX )
									maxX = interval.getMax();
							}
							return new CaptureInterval1D(minX, maxX);
						}
					};
					// Intervale Index
					IRONode<CaptureInterval1D> indexXNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(viewVraiContext, axisXContext);

					// The X axis interval node is passed first and the envelope second.
					return new CaptureRoiSisterInstanceUtil.CaptureRoiRORectangleInstanceNode(indexXNode, intervalXNode);
				}
			}
			else if( hasCursorYType )
			{
				ICaptureAxisContext axisYContext = viewVraiContext.getRoiAxisContext()
					.getAxisContext(id.getCursorYType());

				// Symmetric to the X-only case with the cursor roles swapped; the X intervals come
				// from shots or time intervals in the same way.
				IRONode<CaptureMultiInterval1D> intervalXNode = null;
				if( id.getCursorXType() == EnumDimension.Shot )
				{
					intervalXNode = viewVraiContext.getShotIntervalNode();
				}
				else if( id.getCursorXType() == EnumDimension.Soundpath )
				{
					IRONode<List<CaptureMultiInterval1D>> multiTimeIntervalNode = viewVraiContext.getMultiTimeIntervalNode();
					if( id.isCumul() )
					{
						intervalXNode = new CaptureRoiVraiToIndexCumulTimeIntervalNode(multiTimeIntervalNode);
					}
					else
					{
						IRONode<Double> shotCursorNode = viewVraiContext.getRaypathContext().getPositionNode(EnumDimension.Shot);
						intervalXNode = new CaptureRoiVraiToIndexOneShotTimeIntervalNode(multiTimeIntervalNode, shotCursorNode);
					}
				}
				else
				{
					throw new UnsupportedOperationException();
				}

				// Only a Fixed Y axis is handled; any other Y interval type falls through to
				// UnsupportedOperationException.
				if( axisYContext.getTypeIntervalNode().getValue() == ICaptureAxisContext.TypeInterval.Fixed )
				{
					IRONode<Double> fixedPositionYNode = axisYContext.getFixedPositionNode();
					return new CaptureRoiSisterInstanceUtil.CaptureRoiMultiSegmentXInstanceNode(intervalXNode,
						fixedPositionYNode);
				}
				throw new UnsupportedOperationException();
			}
			else
			{
				throw new UnsupportedOperationException();
			}
		}
	}

	//--------------------------------------------------------------------------
	public static class CaptureRoiSisterFromVraiToIndexVisibilityFactory implements CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory
	{
		@Override
		public INode<Boolean> buildVisibility(ICaptureRoiViewContext roiViewContext, ICaptureRoiIdentifiant identifiant)
		{
			// In cumulative mode the view's own visibility node is returned, without the per-axis
			// checks or the master's visibility.
			if( identifiant.isCumul() )
				return roiViewContext.getVisibilityNode();

			List<INode<Boolean>> nodeList = new ArrayList<INode<Boolean>>();
			// The loop skips the axes of the two cursor types, the Depth and Distance axes, and
			// any axis whose interval type is not Fixed, Extensible, dimX or dimY. Each remaining
			// axis adds an interval check when its valid node is true. Otherwise it adds a check
			// of its current position against its fixed position.
			for( ICaptureAxisContext axisContext : roiViewContext.getRoiAxisContext() )
			{
				if( (axisContext.getTypeNode().getValue() == identifiant.getCursorXType())
					|| (axisContext.getTypeNode().getValue() == identifiant.getCursorYType()) )
					continue;
				if( (axisContext.getTypeNode().getValue() == EnumDimension.Depth) || (axisContext.getTypeNode().getValue() == EnumDimension.Distance) )
					continue;
				if( axisContext.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.Fixed && 
						axisContext.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.Extensible && 
						axisContext.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.dimX && 
						axisContext.getTypeIntervalNode().getValue() != ICaptureAxisContext.TypeInterval.dimY )
					continue;

				if( axisContext.isValidNode().getValue() )
					nodeList.add(
						new CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode(axisContext.getIntervalNode(), axisContext.getCurrentPositionNode()));
				else
					nodeList.add(
						new CaptureRoiVisibilityAdapter.VisibilityPointAdapterNode(axisContext.getCurrentPositionNode(), axisContext.getFixedPositionNode()));
			}
			return new CaptureRoiVisibilityAdapter.VisibilityAdapterNode(nodeList, roiViewContext.getRoiMaster().getVisibilityNode());
		}
	}

	//--------------------------------------------------------------------------
	public static class CaptureRoiSisterFromVraiToIndexLockedFactory implements CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory
	{
		@Override
		public INode<Boolean> build(ICaptureRoiViewContext roiViewContext, ICaptureRoiIdentifiant identifiant)
		{
			// Same construction as the specimen variant: both interval types are constant Fixed
			// external nodes.
			return new CaptureRoiSisterLockedUtil.CaptureLockedNode(roiViewContext.getLockedNode(),
				NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed),
				NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed));
		}
	}

	//--------------------------------------------------------------------------
	private static class CaptureRoiVraiToIndexCumulTimeIntervalNode extends AComputeNode<CaptureMultiInterval1D>
	{
		/**
		 * Source list holding one multi-interval per shot.
		 */
		private final IRONode<List<CaptureMultiInterval1D>> multiIntervalNode;

		/**
		 * Constructeur
		 */
		public CaptureRoiVraiToIndexCumulTimeIntervalNode(IRONode<List<CaptureMultiInterval1D>> multiIntervalNode)
		{	
			super(CaptureMultiInterval1D.class);
			this.multiIntervalNode = multiIntervalNode;
			addDependency(multiIntervalNode);
		}

		/**
		 * Merges every interval of every shot into one envelope, so the lists [[1, 3], [5, 6]] and
		 * [[0, 2]] give [0, 6]. With no intervals at all, the result is [+infinity, -infinity].
		 */
		@Override
		public CaptureMultiInterval1D computePropertyValue()
		{
			double minX = Double.POSITIVE_INFINITY;
			double maxX = Double.NEGATIVE_INFINITY;
			List<CaptureMultiInterval1D> allMultiIntervals = multiIntervalNode.getValue();
			for( int index = 0; index < allMultiIntervals.size(); index++ )
			{
				CaptureMultiInterval1D intervals = allMultiIntervals.get(index);
				for( CaptureInterval1D interval : intervals )
				{
					if( interval.getMin() < minX )
						minX = interval.getMin();
					if( interval.getMax() > maxX )
						maxX = interval.getMax();
				}
			}
			List<CaptureInterval1D> intervalList = new ArrayList<CaptureInterval1D>();
			intervalList.add(new CaptureInterval1D(minX, maxX));
			CaptureMultiInterval1D intervalX = new CaptureMultiInterval1D(intervalList);
			return intervalX;
		}
	}

	//--------------------------------------------------------------------------
	private static class CaptureRoiVraiToIndexOneShotTimeIntervalNode extends AComputeNode<CaptureMultiInterval1D>
	{
		private final IRONode<Double> positionCursorNode;
		private final IRONode<List<CaptureMultiInterval1D>> multiIntervalNode;

		/**
		 * Constructeur
		 */
		public CaptureRoiVraiToIndexOneShotTimeIntervalNode(IRONode<List<CaptureMultiInterval1D>> multiIntervalNode,
			IRONode<Double> positionCursorNode)
		{	
			super(CaptureMultiInterval1D.class);
			this.multiIntervalNode = multiIntervalNode;
			addDependency(multiIntervalNode);
			this.positionCursorNode = positionCursorNode;
			addDependency(positionCursorNode);
		}

		/**
		 * The shot cursor is truncated to an int, so 2.7 selects shot 2. The index must lie within
		 * the list, because List.get throws IndexOutOfBoundsException otherwise.
		 */
		@Override
		public CaptureMultiInterval1D computePropertyValue()
		{
			int shotIndex = positionCursorNode.getValue().intValue();
			CaptureMultiInterval1D intervals = multiIntervalNode.getValue().get(shotIndex);
			return intervals;
		}
	}
}
