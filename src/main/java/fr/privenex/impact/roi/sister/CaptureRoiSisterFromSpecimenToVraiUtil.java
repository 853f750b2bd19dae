/*
 * Supplies the instance, visibility and locked factories used to mirror a region of interest from
 * a specimen view context. The instance factory wires the specimen context's time and shot
 * interval nodes into a private compute node that builds a polygon. Two anonymous list nodes first
 * clip each raypath's start and end times to the time intervals. The polygon node then takes the
 * raypaths selected by the shot interval inside the current skew's block. Visibility requires the
 * scan cursor to lie in the scan interval, combined with the master ROI's visibility node.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.privenex.impact.roi.CaptureRoiVisibilityAdapter;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewSpecimenContext;
import fr.privenex.impact.roi.instance.CaptureRoiPolygonInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiPolygonInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CaptureRoiSisterFromSpecimenToVraiUtil
{
	//--------------------------------------------------------------------------
	// Constructeur
	//--------------------------------------------------------------------------
	private CaptureRoiSisterFromSpecimenToVraiUtil()
	{
	}

	//--------------------------------------------------------------------------
	// Internal class
	//--------------------------------------------------------------------------
	public static class CaptureRoiSisterFromSpecimenToVraiInstanceFactory implements CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory
	{
		/**
		 * Only a specimen view context carries the time and shot interval nodes, so any other
		 * context type raises a RuntimeException. The interval type is a constant Extensible
		 * external node, which adds a dependency to the polygon node that never changes.
		 */
		@Override
		public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext sisterViewContext, ICaptureRoiIdentifiant id)
		{
			ICaptureRoiViewSpecimenContext viewSpecimenContext = null;
			if( sisterViewContext instanceof ICaptureRoiViewSpecimenContext )
			{
				viewSpecimenContext = (ICaptureRoiViewSpecimenContext)sisterViewContext;
			}
			if( viewSpecimenContext == null )
				throw new RuntimeException();

			IRONode<CaptureMultiInterval1D> timeIntervalNode = viewSpecimenContext.getTimeIntervalNode();
			IRONode<CaptureInterval1D> shotIntervalNode = viewSpecimenContext.getShotIntervalNode();
			IRONode<ICaptureAxisContext.TypeInterval> typeIntervalNode = NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Extensible);
			return new CaptureRoiPolygoneInstanceNode(sisterViewContext, timeIntervalNode, shotIntervalNode, typeIntervalNode);
		}
	}
	//--------------------------------------------------------------------------
	public static class CaptureRoiSisterFromSpecimenToVraiVisibilityFactory implements CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory
	{
		@Override
		public INode<Boolean> buildVisibility(ICaptureRoiViewContext sisterViewContext, ICaptureRoiIdentifiant id)
		{
			ICaptureRoiViewSpecimenContext viewSpecimenContext = null;
			if( sisterViewContext instanceof ICaptureRoiViewSpecimenContext )
			{
				viewSpecimenContext = (ICaptureRoiViewSpecimenContext)sisterViewContext;
			}
			if( viewSpecimenContext == null )
				throw new RuntimeException();

			// The list holds one condition: the raypath context's scan-dimension cursor checked
			// against the specimen's scan interval. The adapter below joins it with the master
			// ROI's visibility node.
			List<INode<Boolean>> nodeList = new ArrayList<INode<Boolean>>();
			{
				// Interval du capteur
				nodeList.add(
					new CaptureRoiVisibilityAdapter.VisibilityIntervalAdapterNode(
						viewSpecimenContext.getScanIntervalNode(),
						// Curseur axe du capteur
						sisterViewContext.getRaypathContext().getPositionNode(EnumDimension.Scan)));
			}
			return new CaptureRoiVisibilityAdapter.VisibilityAdapterNode(nodeList, sisterViewContext.getRoiMaster().getVisibilityNode());
		}
	}
	//--------------------------------------------------------------------------
	public static class CaptureRoiSisterFromSpecimenToVraiLockedFactory implements CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory
	{
		@Override
		public INode<Boolean> build(ICaptureRoiViewContext roiViewContext, ICaptureRoiIdentifiant identifiant)
		{
			// Both interval types passed to the locked node are constant Fixed external nodes,
			// independent of any axis context of this view.
			return new CaptureRoiSisterLockedUtil.CaptureLockedNode(roiViewContext.getLockedNode(),
				NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed),
				NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed));
		}
	}
	//--------------------------------------------------------------------------
	private static class CaptureRoiPolygoneInstanceNode extends AComputeNode<ICaptureRoiInstance>
	{
		/**
		 * Raypaths of the limited list projected into the view's coordinate system; its size must
		 * equal the sizes of the start and end lists, or the polygon stays empty.
		 */
		private final IListRONode<RayPath> raypathListNode;

		/**
		 * Per-raypath start and end times after clipping to the time intervals, in the order of
		 * the context's start and end lists.
		 */
		private final IListRONode<Double> startListNode;
		private final IListRONode<Double> endListNode;
		private final IRONode<CaptureInterval1D> shotIntervalNode;
		/**
		 * Position of this view's skew among skewCount skews; the raypath list is split into
		 * skewCount equal consecutive blocks, and only block skewIndex is used.
		 */
		private final int skewIndex;
		private final int skewCount;

		/**
		 * Constructeur
		 * @param captureRoiViewContext
		 * @param timeIntervalNode
		 * @param shotIntervalNode
		 * @param typeIntervalNode
		 */
		public CaptureRoiPolygoneInstanceNode(ICaptureRoiViewContext captureRoiViewContext,
			final IRONode<CaptureMultiInterval1D> timeIntervalNode,
			final IRONode<CaptureInterval1D> shotIntervalNode, IRONode<ICaptureAxisContext.TypeInterval> typeIntervalNode)
		{
			super(ICaptureRoiInstance.class);
			this.skewIndex = captureRoiViewContext.getIdentifiantView().getSkewId();
			this.skewCount = captureRoiViewContext.getIdentifiantView().getSkewCount();
			this.shotIntervalNode = shotIntervalNode;
			CoordSystemRaypathProjectorNode coordSystemProjectorNode = new CoordSystemRaypathProjectorNode(
				captureRoiViewContext.getRaypathContext().getCoordSystemNode());
			raypathListNode = new ProjectedRaypathListNode(captureRoiViewContext.getRaypathContext().getLimitedRaypathListNode(),
				coordSystemProjectorNode);
			// Each raypath start is raised to the minimum of its paired time interval. Intervals
			// are paired with raypaths in order, restarting from the first interval when they run
			// out: with 3 intervals and 5 raypaths, the raypaths take intervals 0, 1, 2, 0, 1. If
			// the multi-interval is empty, the interval from buildInvalid supplies the minimum.
			startListNode = new AComputeListNode<Double>()
			{
				{
					addDependencies(captureRoiViewContext.getRaypathContext().getStartListNode());
					addDependencies(timeIntervalNode);
				}

				@Override
				public ObservableListCore<Double> computePropertyValue()
				{
					ObservableListCore<Double> resultNode = new ObservableListCore<Double>();
					CaptureMultiInterval1D timeIntervals = timeIntervalNode.getValue();
					List<Double> startsMs = captureRoiViewContext.getRaypathContext().getStartListNode().getValue();

					Iterator<CaptureInterval1D> itTimeInterval = timeIntervals.iterator();
					for( Double startMs : startsMs )
					{
						CaptureInterval1D timeInterval = CaptureInterval1D.buildInvalid();
						if( itTimeInterval.hasNext() )
						{
							timeInterval = itTimeInterval.next();
						}
						else
						{
							itTimeInterval = timeIntervals.iterator();
							if( itTimeInterval.hasNext() )
								timeInterval = itTimeInterval.next();
						}
						double minMs = timeInterval.getMin();
						resultNode.add(Math.max(minMs, startMs));
					}
					return resultNode;
				}
			};
			// Mirror of the start list: each raypath end is lowered to the maximum of its paired
			// time interval, with the same cyclic pairing and the same buildInvalid fallback when
			// there are no intervals.
			endListNode = new AComputeListNode<Double>()
			{
				{
					addDependencies(captureRoiViewContext.getRaypathContext().getEndListNode());
					addDependencies(timeIntervalNode);
				}

				@Override
				public ObservableListCore<Double> computePropertyValue()
				{
					ObservableListCore<Double> resultNode = new ObservableListCore<Double>();
					CaptureMultiInterval1D timeIntervals = timeIntervalNode.getValue();
					List<Double> endsMs = captureRoiViewContext.getRaypathContext().getEndListNode().getValue();

					Iterator<CaptureInterval1D> itTimeInterval = timeIntervals.iterator();
					for( Double endMs : endsMs )
					{
						CaptureInterval1D timeInterval = CaptureInterval1D.buildInvalid();
						if( itTimeInterval.hasNext() )
						{
							timeInterval = itTimeInterval.next();
						}
						else
						{
							itTimeInterval = timeIntervals.iterator();
							if( itTimeInterval.hasNext() )
								timeInterval = itTimeInterval.next();
						}
						double maxMs = timeInterval.getMax();
						resultNode.add(Math.min(maxMs, endMs));
					}
					return resultNode;
				}
			};

			// The projected raypath list is registered as a dependency, so a change of the
			// coordinate system also triggers recomputation.
			addDependencies(raypathListNode);
			addDependencies(startListNode);
			addDependencies(endListNode);
			addDependencies(shotIntervalNode);
			addDependencies(typeIntervalNode);
			// The unprojected limited list is registered as well as the projected list built from
			// it.
			addDependencies(captureRoiViewContext.getRaypathContext().getLimitedRaypathListNode());
		}

		@Override
		public ICaptureRoiInstance computePropertyValue()
		{
			List<RayPath> raypaths = raypathListNode.getValue();
			List<Double> starts = startListNode.getValue();
			List<Double> ends = endListNode.getValue();
			CaptureInterval1D intervals = shotIntervalNode.getValue();
			// An invalid shot interval yields an empty instance, with no polygon and no endpoints.
			if( intervals.isInvalid() )
			{
				return CaptureRoiPolygonInstance.buildEmpty();
			}

			// Integer division: with 300 raypaths and skewCount 3, each block holds 100 raypaths,
			// and for skewIndex 1 the block is [100, 200). When the size is not a multiple of
			// skewCount, the leftover raypaths belong to no block.
			int globalSize = raypaths.size() / skewCount;
			int globalMin = skewIndex * globalSize;
			int globalMax = skewIndex * globalSize + globalSize;

			// Shot interval bounds are relative to the block, and adding 1 makes the upper bound
			// exclusive. A shot interval [10, 20] in block [100, 200) gives the range [110, 121).
			int indexAreaMin = globalMin + (int)intervals.getMin();
			int indexAreaMax = globalMin + (int)intervals.getMax() + 1;
			// The range is rejected only when both ends fall below the block or both lie past it.
			// A range that overlaps the block is kept and clamped into it below, so [90, 121)
			// becomes [100, 121).
			boolean isValid = true;
			if( (indexAreaMin < globalMin) && (indexAreaMax < globalMin) )
				isValid = false;
			if( (indexAreaMin >= globalMax) && (indexAreaMax > globalMax) )
				isValid = false;
			if( indexAreaMin < globalMin )
				indexAreaMin = globalMin;
			if( indexAreaMin >= globalMax )
				indexAreaMin = globalMax - 1;
			if( indexAreaMax < globalMin )
				indexAreaMax = globalMin;
			if( indexAreaMax > globalMax )
				indexAreaMax = globalMax;

			int indexMin = indexAreaMin;
			int indexMax = indexAreaMax;

			ObservableListCore<Polygon> polygon = new ObservableListCore<Polygon>();
			CapturePoint2D startPoint = CapturePoint2D.buildInvalid();
			CapturePoint2D endPoint = CapturePoint2D.buildInvalid();

			// The sublists below index all three lists with the same bounds, so the polygon is
			// built only when the start, end and raypath lists have equal length. Otherwise the
			// result has an empty polygon and invalid endpoints.
			if( (starts.size() == raypaths.size()) && (ends.size() == raypaths.size()) )
			{
				if( isValid )
				{
					// computeSScanArea receives the selected raypaths with their clipped start and
					// end times, together with the polygon list that is returned in the instance.
					CaptureRoiSisterFromIndexToVraiUtil.computeSScanArea(raypaths.subList(indexMin, indexMax),
								starts.subList(indexMin, indexMax), ends.subList(indexMin, indexMax), polygon);

					// The start and end points of the middle shot are read from this skew's block.
					// The index is clamped to [globalMin, globalMax).
					int index = globalMin + (int)intervals.getMiddle();
					if( index < globalMin )
						index = globalMin;
					if( index >= globalMax )
						index = globalMax - 1;

					RayPath rayPath = raypaths.get(index);
					double startMs = starts.get(index);
					double endMs = ends.get(index);

					// getPosition may return null for a time. In that case the matching endpoint
					// stays invalid, while the other endpoint can still be set.
					Point2d startRich = rayPath.getPosition(startMs);
					if( startRich != null )
					{
						startPoint = new CapturePoint2D(startRich.getX(), startRich.getY());
					}
					Point2d endRich = rayPath.getPosition(endMs);
					if( endRich != null )
					{
						endPoint = new CapturePoint2D(endRich.getX(), endRich.getY());
					}
				}
			}
			// The polygon list is still empty here when either the size check or the validity
			// check failed.
			return CaptureRoiPolygonInstance.build(polygon, startPoint, endPoint,
				ICaptureRoiPolygonInstance.EMPTY);
		}
	}
	//--------------------------------------------------------------------------
}
