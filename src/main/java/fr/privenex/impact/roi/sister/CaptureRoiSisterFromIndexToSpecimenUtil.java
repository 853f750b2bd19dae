/*
 * Derives a sister region of interest from the master region as an axis-aligned rectangle whose X
 * and Y extents bound the master's ray paths after they are placed in each Repere3D and projected
 * to 2D. Three factories plug into the sister instance, visibility and locked utilities. The
 * instance factory chains a CaptureRoiSpecimenContextNode into two per-axis interval nodes and
 * then into a rectangle node, so a change to any upstream node recomputes the rectangle. The
 * context node picks the ray paths at the two ends of the shot interval inside the view's skew
 * slice. It clips them to time windows narrowed by the time intervals, transforms and projects
 * them, and takes the bounding box of their segment endpoints. An invalid scan or shot interval,
 * an empty skew slice with frames present, or an end time before its start gives the INVALID
 * context.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.ICaptureRoiRaypathContext;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdesktop.beansbinding.Converter;

/**
 * Holds only nested types; the private constructor keeps it from being instantiated.
 */
public final class CaptureRoiSisterFromIndexToSpecimenUtil
{
	private CaptureRoiSisterFromIndexToSpecimenUtil()
	{
	}
	
	/**
	 * Value of CaptureRoiSpecimenContextNode: the X and Y extents covered by the projected ray
	 * paths.
	 */
	public static interface ICaptureRoiSpecimenContext
	{
		CaptureInterval1D getIntervalOnX();
		
		CaptureInterval1D getIntervalOnY();
		
		/**
		 * Shared result for every case the context node rejects; each getter builds a new invalid
		 * interval on each call, so no interval object is shared between callers.
		 */
		final ICaptureRoiSpecimenContext INVALID = new ICaptureRoiSpecimenContext()
		{
			@Override
			public CaptureInterval1D getIntervalOnY()
			{
				return CaptureInterval1D.buildInvalid();
			}
			
			@Override
			public CaptureInterval1D getIntervalOnX()
			{
				return CaptureInterval1D.buildInvalid();
			}
		};
	}
	
	public static class CaptureRoiSisterFromIndexToSpecimenInstanceFactory implements CaptureRoiSisterInstanceUtil.ICaptureRoiSisterInstanceFactory
	{
		/**
		 * Builds the sister rectangle in three stages: the specimen context node, one node per
		 * axis reading its interval, and a rectangle node that depends only on those two nodes.
		 */
		@Override
		public INode<ICaptureRoiInstance> buildInstance(ICaptureRoiViewContext roiViewContext, ICaptureRoiIdentifiant roiVueIdentifiant)
		{
			final CaptureRoiSpecimenContextNode captureRoiSpecimenContextNode = CaptureRoiSpecimenContextNode.buildFromIndex(roiViewContext, roiVueIdentifiant);
			
			final AComputeNode<CaptureInterval1D> intervalXNode = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, captureRoiSpecimenContextNode)
			{
				@Override
				public CaptureInterval1D computePropertyValue()
				{
					return captureRoiSpecimenContextNode.getValue().getIntervalOnX();
				}
			};
			
			final AComputeNode<CaptureInterval1D> intervalYNode = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, captureRoiSpecimenContextNode)
			{
				@Override
				public CaptureInterval1D computePropertyValue()
				{
					return captureRoiSpecimenContextNode.getValue().getIntervalOnY();
				}
			};
			
			return new AComputeNode<ICaptureRoiInstance>(ICaptureRoiInstance.class, intervalXNode, intervalYNode)
			{
				
				@Override
				public ICaptureRoiInstance computePropertyValue()
				{
					// When the context is INVALID both intervals are invalid ones, and their min
					// and max go straight into the rectangle with no check here.
					final CaptureInterval1D xInterval = intervalXNode.getValue();
					final CaptureInterval1D yInterval = intervalYNode.getValue();
					
					// Arguments are x min, y min, x max, y max, so the X interval gives the
					// horizontal sides and the Y interval the vertical ones.
					return CaptureRoiRectangleInstance.build(
							xInterval.getMin(), yInterval.getMin(),
							xInterval.getMax(), yInterval.getMax());
				}
			};
		}
	}
	
	public static class CaptureRoiSisterFromIndexToSpecimenVisibilityFactory implements CaptureRoiSisterVisibilityUtil.ICaptureRoiSisterVisibilityFactory
	{
		/**
		 * The sister returns the master's own visibility node rather than a derived one, so hiding
		 * or showing the master does the same to the sister.
		 */
		@Override
		public INode<Boolean> buildVisibility(ICaptureRoiViewContext roiViewContext, ICaptureRoiIdentifiant roiVueIdentifiant)
		{
			return roiViewContext.getRoiMaster().getVisibilityNode();
		}
	}
	
	public static class CaptureRoiSisterFromIndexToSpecimenLockedFactory implements CaptureRoiSisterLockedUtil.ICaptureRoiSisterLockedFactory
	{
		@Override
		public INode<Boolean> build(ICaptureRoiViewContext roiViewContext, ICaptureRoiIdentifiant roiVueIdentifiant)
		{
			// Wraps the view's locked node together with two external nodes, both created with the
			// Fixed interval type.
			return new CaptureRoiSisterLockedUtil.CaptureLockedNode(
					roiViewContext.getLockedNode(),
					NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed),
					NodeFactory.getInstance().createExternalNode(ICaptureAxisContext.TypeInterval.Fixed));
		}
	}
	
	/**
	 * Reactive node whose value is the specimen extent; it recomputes when any node registered at
	 * the end of the constructor changes.
	 */
	public static class CaptureRoiSpecimenContextNode extends AComputeNode<ICaptureRoiSpecimenContext>
	{
		/**
		 * All ray paths of the view, stored skew after skew; each skew owns raypaths.size() /
		 * skewCount consecutive entries.
		 */
		private final IListRONode<RayPath3D> raypathListNode;
		/**
		 * Start times clipped to the time intervals; computePropertyValue reads it with the same
		 * index as raypathListNode.
		 */
		private final IListRONode<Double> startListNode;
		/**
		 * End times clipped to the time intervals, indexed like startListNode.
		 */
		private final IListRONode<Double> endListNode;
		/**
		 * Which skew slice of the ray path list this view reads; skewCount is how many slices the
		 * list is divided into.
		 */
		private final int skewIndex;
		private final int skewCount;
		public final IRONode<IRaypathProjector> projectorNode;
		private final IRONode<CaptureInterval1D> scanIntervalNode;
		private final IRONode<CaptureInterval1D> shotIntervalNode;
		private final IListRONode<Repere3D> reperes3DNode;
		
		/**
		 * Never read in computePropertyValue; it is registered as a dependency so that a change of
		 * the scan cursor's index converter triggers a recompute.
		 */
		private final IRONode<Converter<Integer, Double>> converterScanNode;
		
		/**
		 * Builds the context for the index view: the Repere3D list comes from the raypath context
		 * for the master's scan interval, and the Soundpath interval is repeated once per ray path
		 * start. The scan and shot intervals come from the master's axes.
		 */
		public static CaptureRoiSpecimenContextNode buildFromIndex(final ICaptureRoiViewContext masterViewContext, final ICaptureRoiIdentifiant identifiant)
		{
			final IRONode scanIntervalNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(masterViewContext, masterViewContext.getRoiAxisContext().getAxisContext(EnumDimension.Scan));
			final IListRONode scanRepere3DNode = masterViewContext.getRaypathContext().buildScanRepere3DNode(scanIntervalNode);
			
			final IRONode projectorNode = CursorGrObjNodeManager.buildRaypathProjectorNode(identifiant.getViewType(),
					identifiant.getSalvoId(),
					RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getContext());
			
			final IRONode<CaptureInterval1D> timeIntervaNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(masterViewContext, masterViewContext.getRoiAxisContext().getAxisContext(EnumDimension.Soundpath));
			
			// Gives every ray path the same time interval; e.g. 4 starts and a time interval of
			// [2, 9] give four copies of [2, 9]. It depends on the start list's size node so the
			// copy count follows the number of ray paths.
			final AComputeNode timeMultiIntervalNode = new AComputeNode<CaptureMultiInterval1D>(CaptureMultiInterval1D.class, timeIntervaNode, masterViewContext.getRaypathContext().getStartListNode().getSizeNode())
			{
				@Override
				public CaptureMultiInterval1D computePropertyValue()
				{
					final int count = masterViewContext.getRaypathContext().getStartListNode().getSizeNode().getValue();
					final List<CaptureInterval1D> intervalList = new ArrayList<CaptureInterval1D>();
					final CaptureInterval1D value = timeIntervaNode.getValue();
					
					for (int i = 0; i < count; i++)
						intervalList.add(new CaptureInterval1D(value.getMin(), value.getMax()));
					
					return new CaptureMultiInterval1D(intervalList);
				}
			};
			
			// The scan interval passed here comes from a second buildROIntervalNode call, not from
			// the node given to buildScanRepere3DNode.
			return new CaptureRoiSpecimenContextNode(masterViewContext,
					scanRepere3DNode,
					masterViewContext.getRaypathContext(),
					projectorNode,
					timeMultiIntervalNode,
					CaptureRoiSisterInstanceUtil.buildROIntervalNode(masterViewContext, masterViewContext.getRoiAxisContext().getAxisContext(EnumDimension.Scan)),
					CaptureRoiSisterInstanceUtil.buildROIntervalNode(masterViewContext, masterViewContext.getRoiAxisContext().getAxisContext(EnumDimension.Shot))
					);
		}
		
		/**
		 * Builds the context from an ICaptureRoiViewVraiContext, whose Repere3D list and per-path
		 * time intervals come ready from the context; only the shot interval is derived.
		 */
		public static CaptureRoiSpecimenContextNode buildFromVrai(final ICaptureRoiViewVraiContext captureRoiViewVraiContext, final ICaptureRoiIdentifiant identifiant)
		{
			final IRONode scanIntervalNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(captureRoiViewVraiContext, captureRoiViewVraiContext.getRoiAxisContext().getAxisContext(EnumDimension.Scan));
			final IListRONode scanRepere3DNode = captureRoiViewVraiContext.getScanRepere3DNode();
			
			final IRONode projectorNode = CursorGrObjNodeManager.buildRaypathProjectorNode(identifiant.getViewType(),
					identifiant.getSalvoId(),
					RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().getContext());
			
			final IRONode intervalMultiShotNode = captureRoiViewVraiContext.getShotIntervalNode();
			
			final AComputeNode shotIntervalNode = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, intervalMultiShotNode)
			{
				@Override
				public CaptureInterval1D computePropertyValue()
				{
					// Hull of all shot intervals: e.g. [2, 4] and [7, 9] give [2, 9]. With no
					// interval at all the result keeps min at positive infinity and max at
					// negative infinity.
					double min = Double.POSITIVE_INFINITY;
					double max = Double.NEGATIVE_INFINITY;
					
					for (final CaptureInterval1D interval : (CaptureMultiInterval1D) intervalMultiShotNode.getValue()) 
					{
						if (interval.getMin() < min)
							min = interval.getMin();
						if (interval.getMax() > max)
							max = interval.getMax();

					}
					return new CaptureInterval1D(min, max);
				}
			};
			
			// Used as is, so each ray path gets its own interval from the context instead of
			// repeated copies.
			final IRONode timeIntervalNode = captureRoiViewVraiContext.getTimeIntervalNode();
			
			return new CaptureRoiSpecimenContextNode(captureRoiViewVraiContext,
					scanRepere3DNode,
					captureRoiViewVraiContext.getRaypathContext(),
					projectorNode,
					timeIntervalNode,
					scanIntervalNode,
					shotIntervalNode
					);
		}
		
		/**
		 * Stores the inputs, builds the clipped start and end list nodes, then registers every
		 * input as a dependency; the list nodes are assigned before registration so
		 * addDependencies receives them.
		 */
		public CaptureRoiSpecimenContextNode(final ICaptureRoiViewContext context,
				final IListRONode<Repere3D> reperes3DNode,
				final ICaptureRoiRaypathContext captureRoiRaypathContext,
				final IRONode<IRaypathProjector> projectorNode,
				final IRONode<CaptureMultiInterval1D> timeIntervalNode,
				final IRONode<CaptureInterval1D> scanIntervalNode,
				final IRONode<CaptureInterval1D> shotIntervalNode)
		{
			super(ICaptureRoiSpecimenContext.class);

			// Node Scan
			converterScanNode = RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager().
					getFirstCursorNode(
							context.getIdentifiantView().getSalvoId(),
							context.getIdentifiantView().getGateId(),
							context.getIdentifiantView().getSkewId(),
							EnumDimension.Scan).getIndexConverterNode();
			
			this.reperes3DNode = reperes3DNode;
			this.projectorNode = projectorNode;
			
			// Skew index and count are copied once as ints, so a later change in the view
			// identifier does not reach this node.
			skewIndex = context.getIdentifiantView().getSkewId();
			skewCount = context.getIdentifiantView().getSkewCount();
			this.scanIntervalNode = scanIntervalNode;
			this.shotIntervalNode = shotIntervalNode;
			
			// Clips each start to a time interval: start i is paired with the next interval,
			// restarting from the first when they run out. E.g. starts [0, 0, 0] and intervals [2,
			// 5], [3, 6] give [2, 3, 2].
			this.startListNode = new AComputeListNode<Double>()
			{
				{
					addDependencies(captureRoiRaypathContext.getStartListNode());
					addDependencies(timeIntervalNode);
				}
				
				@Override
				public ObservableListCore<Double> computePropertyValue()
				{
					final ObservableListCore<Double> result = new ObservableListCore<Double>();
					final CaptureMultiInterval1D timeIntervals = timeIntervalNode.getValue();
					final List<Double> starts = captureRoiRaypathContext.getStartListNode().getValue();
					
					Iterator<CaptureInterval1D> it = timeIntervals.iterator();
					for (final Double start : starts)
					{
						// Stays the invalid interval only if the multi-interval has no entry at
						// all, even after restarting the iterator.
						CaptureInterval1D interval = CaptureInterval1D.buildInvalid();
						if (it.hasNext())
							interval = it.next();
						else
						{
							// On reprend la liste des timeInterval depuis le debut
							it = timeIntervals.iterator();
							if (it.hasNext())
								interval = it.next();
						}
						// Keeps the later of the two, so a start only moves forward into its
						// interval and never before the ray path's own start.
						result.add(Math.max(interval.getMin(), start));
					}
					return result;
				}
			};
			
			// Same cycling as startListNode, but each end is lowered to its interval's max; e.g.
			// ends [10, 10, 10] with the intervals above give [5, 6, 5].
			this.endListNode = new AComputeListNode<Double>()
			{
				{
					addDependencies(captureRoiRaypathContext.getEndListNode());
					addDependencies(timeIntervalNode);
				}
				
				@Override
				public ObservableListCore<Double> computePropertyValue()
				{
					final ObservableListCore<Double> result = new ObservableListCore<Double>();
					final CaptureMultiInterval1D timeIntervals = timeIntervalNode.getValue();
					final List<Double> ends = captureRoiRaypathContext.getEndListNode().getValue();
					
					Iterator<CaptureInterval1D> it = timeIntervals.iterator();
					for (final Double end : ends)
					{
						CaptureInterval1D interval = CaptureInterval1D.buildInvalid();
						if (it.hasNext())
							interval = it.next();
						else
						{
							// On parcourt encore la liste des timeInterval
							it = timeIntervals.iterator();
							if (it.hasNext())
								interval = it.next();
						}
						result.add(Math.min(interval.getMax(), end));
					}
					return result;
				};
			};
			
			// Every input read in computePropertyValue is registered, including the raypath list
			// assigned inline, so a change to any of them recomputes the extent.
			this.addDependencies(reperes3DNode);
			this.addDependencies(startListNode);
			this.addDependencies(endListNode);
			this.addDependencies(scanIntervalNode);
			this.addDependencies(shotIntervalNode);
			this.addDependencies(projectorNode);
			this.addDependencies(raypathListNode = captureRoiRaypathContext.getRaypathListNode());
			this.addDependencies(converterScanNode);
		}
		
		/**
		 * Picks the two ray paths at the ends of the shot interval within this skew, limits them
		 * to their clipped windows, and transforms them by every Repere3D. It then projects them
		 * and hands them to compute for the bounding box.
		 */
		@Override
		public ICaptureRoiSpecimenContext computePropertyValue()
		{
			final List<RayPath3D> raypaths = this.raypathListNode.getValue();
			final List<Repere3D> reperes = this.reperes3DNode.getValue();
			final List<Double> starts = this.startListNode.getValue();
			final List<Double> ends = this.endListNode.getValue();
			final CaptureInterval1D scanInterval = this.scanIntervalNode.getValue();
			final CaptureInterval1D shotInterval = this.shotIntervalNode.getValue();
			
			// Either invalid interval returns before any index is computed.
			if (scanInterval.isInvalid())
				return ICaptureRoiSpecimenContext.INVALID;
			
			if (shotInterval.isInvalid())
				return ICaptureRoiSpecimenContext.INVALID;
			
			final int repereCount = reperes.size();
			
			// Integer division: e.g. 12 ray paths over 3 skews gives 4 per skew, so skew 1 covers
			// indices 4 to 7 with an exclusive end of 8. With 13 ray paths the last one belongs to
			// no skew.
			final int skewRayPathCount = raypaths.size()/this.skewCount;
			final int skewRayPathStartIndex = this.skewIndex * skewRayPathCount;
			final int skewRayPathEndIndex = this.skewIndex * skewRayPathCount + skewRayPathCount; /* exclusif */
			
			// With no Repere3D the loop below never runs, so an empty slice is accepted then and
			// compute receives empty lists.
			if (skewRayPathCount == 0 && repereCount > 0)
				return ICaptureRoiSpecimenContext.INVALID;
			
			// On se place au bon index
			int skewIndexMin = (int)(skewRayPathStartIndex + shotInterval.getMin());
			// The casts truncate toward zero: with a slice start of 4 and a shot interval of [1.7,
			// 10] the indices are 5 and 14, and the clamps below bring 14 down to 7.
			int skewIndexMax = (int)(skewRayPathStartIndex + shotInterval.getMax());
			
			// A shot min of -0.5 gives (int) 3.5 = 3, which this clamp raises back to 4.
			if (skewIndexMin < skewRayPathStartIndex )
				skewIndexMin = skewRayPathStartIndex;
			if (skewIndexMin >= skewRayPathEndIndex )
				skewIndexMin = skewRayPathEndIndex - 1; // exlusif
			
			if (skewIndexMax < skewRayPathStartIndex )
				skewIndexMax = skewRayPathStartIndex;
			if (skewIndexMax >= skewRayPathEndIndex )
				skewIndexMax = skewRayPathEndIndex - 1; // exlusif
			
			final int shotIndexMin = skewIndexMin;
			final int shotIndexMax = skewIndexMax;
			
			// Each Repere3D adds two entries to each of these lists, shot min first and shot max
			// second.
			final List<RayPath> rayPathList = new ArrayList<RayPath>();
			final List<Double> startList = new ArrayList<Double>();
			// The two shot indices are clamped into this skew's slice, so the lookups below never
			// reach another skew's ray paths; an empty slice (fewer ray paths than skewCount)
			// with at least one repere gives the invalid context above.
			final List<Double> endList = new ArrayList<Double>();
			
			// The same two ray paths are used for every Repere3D; only the transformation changes
			// between iterations.
			for (int i = 0; i < repereCount; i++)
			{
				final Repere3D repere = reperes.get(i);
				
				final RayPath3D startRp3d = raypaths.get(shotIndexMin);
				final RayPath3D endRp3d = raypaths.get(shotIndexMax);
				
				final IRaypathProjector projector = this.projectorNode.getValue();
				
				// On veut limiter en fonction de la tranche et du repere en cours
				final RayPath3D transformedStartRp3d = transform(startRp3d, repere);
				final RayPath3D transformedEndRp3d = transform(endRp3d, repere);
				
				// si le temps de fin est plus petit que le temps de d√©but, on a un soucis...
				if (ends.get(shotIndexMin) < starts.get(shotIndexMin))
					return ICaptureRoiSpecimenContext.INVALID;
				// Neither time check depends on the Repere3D, so with at least one frame they
				// reject the context on the first iteration or never; a window collapsed past its
				// end invalidates the whole extent.
				if (ends.get(shotIndexMax) < starts.get(shotIndexMax))
					return ICaptureRoiSpecimenContext.INVALID;
				
				// The limit is applied after the transformation and before projection, so only the
				// clipped time window of each path reaches the bounding box.
				rayPathList.add(projector.project(transformedStartRp3d.limit(starts.get(shotIndexMin), ends.get(shotIndexMin))));
				rayPathList.add(projector.project(transformedEndRp3d.limit(starts.get(shotIndexMax), ends.get(shotIndexMax))));
				startList.add(starts.get(shotIndexMin));
				startList.add(starts.get(shotIndexMax));
				endList.add(ends.get(shotIndexMin));
				endList.add(ends.get(shotIndexMax));
			}
			
			return compute(rayPathList, startList, endList);
		}
		
		/**
		 * Applique la transformation du repere sur une copie de rp3d.
		 */
		private static RayPath3D transform(final RayPath3D rp3d, final Repere3D repere)
		{
			// Cloning both arrays keeps the transformation from altering the RayPath3D held in
			// raypathListNode, which is reused for every Repere3D and every recompute.
			final double[] trajectoires = rp3d.trajectoires.clone();
			final double[] tps = rp3d.tps.clone();
			
			// Only the trajectory array is transformed; times are carried over unchanged into the
			// new RayPath3D.
			Transformation3D.repere(repere).applyOnPoints(trajectoires, 0, 3, 3);
			
			return new RayPath3D(trajectoires, tps);
		}
		
		/**
		 * Bounding box of the positions at the start and end times of every segment with a
		 * positive duration, taken across all projected paths.
		 */
		private ICaptureRoiSpecimenContext compute(final List<RayPath> rayPathList, final List<Double> startList, final List<Double> endList)
		{
			// The longest path's segment count bounds the outer loop; the check below skips
			// segment indices past the end of shorter paths.
			int maxNbSegment = 0;
			
			for (final RayPath rp : rayPathList)
				if (maxNbSegment < rp.getNbSegments())
					maxNbSegment = rp.getNbSegments();
			
			double xMin = Double.POSITIVE_INFINITY;
			double xMax = Double.NEGATIVE_INFINITY;
			double yMin = Double.POSITIVE_INFINITY;
			double yMax = Double.NEGATIVE_INFINITY;
			
			// The raw casts let the for-each read the MathUtil.count results as Integers. Loop
			// order has no effect on the result, since only running minima and maxima are kept.
			for (int segmentIndex : (Iterable<Integer>) (Iterable) MathUtil.count(maxNbSegment))
			{
				for (final int indexShot : (Iterable<Integer>) (Iterable) MathUtil.count(rayPathList.size())) // boucle ray path
				{
					RayPath rayPath = rayPathList.get(indexShot);

					if (segmentIndex < rayPath.getNbSegments())
					{
						final double startTime = rayPath.startTime(segmentIndex);
						final double endTime = rayPath.endTime(segmentIndex);
						
						// Segments whose start time is equal to or after their end time add
						// nothing to the box.
						if (startTime < endTime)
						{
							// Only the positions at the segment's start and end times are sampled,
							// not points between them.
							final Point2d start = rayPath.getPosition(startTime);
							final Point2d end = rayPath.getPosition(endTime);
							
							final double xMinTmp = Math.min(start.getX(), end.getX());
							final double xMaxTmp = Math.max(start.getX(), end.getX());
							final double yMinTmp = Math.min(start.getY(), end.getY());
							final double yMaxTmp = Math.max(start.getY(), end.getY());
							
							if (xMinTmp < xMin)
								xMin = xMinTmp;
							if (xMaxTmp > xMax)
								xMax = xMaxTmp;
							if (yMinTmp < yMin)
								yMin = yMinTmp;
							if (yMaxTmp > yMax)
								yMax = yMaxTmp;
						}
					}
				}
			}
			
			// Final copies so the anonymous context can capture them. If no segment contributed,
			// the mins stay at positive infinity and the maxes at negative infinity.
			final double xMin1 = xMin;
			final double xMax1 = xMax;
			final double yMin1 = yMin;
			final double yMax1 = yMax;
			
			// Each getter builds a new interval on each call from the captured bounds.
			return new ICaptureRoiSpecimenContext()
			{
				@Override
				public CaptureInterval1D getIntervalOnX()
				{
					return new CaptureInterval1D(xMin1, xMax1);
				}
				
				@Override
				public CaptureInterval1D getIntervalOnY()
				{
					return new CaptureInterval1D(yMin1, yMax1);
				}
			};
		}
	}
}
