/*
 * Turns ray paths and a series of 3D frames into capture-time intervals, then reduces those
 * intervals to index ranges and bounds that compute nodes expose. A factory reads the current
 * values of its input nodes, plus the unit and index converter of the first Scan cursor of the
 * master view, and builds an algorithm. The algorithm takes the slice of rays for one skew and
 * moves each ray into every frame. It then limits and projects the ray and records, per frame, a
 * ScanSearch holding one interval per ray. The nodes fold the resulting ScanSearch list in one of
 * three ways: across frames per ray, across frames for the scan position, or across one
 * multi-interval for its first and last valid index.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.measurements.indicators.ACaptureAlgo;
import fr.pelnenia.impact.measurements.indicators.ICaptureAlgoFactory;
import fr.pelnenia.impact.presenter.controle.relecture.ConvertedCursorNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.projector.CaptureRoiXZProjector;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.beansbinding.Converter;

public final class CaptureRoiViewSpecimenUtil
{
    private CaptureRoiViewSpecimenUtil()
    {
        
    }
    
    /**
     * Node whose value is the span of positions, within its input multi-interval, that hold a
     * valid interval; it recomputes whenever that input node changes.
     */
    public static class CaptureRoiSpecimenToIndexShotIntervalNode extends AComputeNode<CaptureInterval1D>
    {
        private final IRONode<CaptureMultiInterval1D> multiIntervalNode;
        
        public CaptureRoiSpecimenToIndexShotIntervalNode( final IRONode<CaptureMultiInterval1D> multiIntervalNode )
        {
            super( CaptureInterval1D.class );
            this.multiIntervalNode = multiIntervalNode;
            addDependency( multiIntervalNode );
        }
        
        @Override
        public CaptureInterval1D computePropertyValue()
        {
            // first stays true until a valid entry is found, so min is set only once, at that
            // entry, while max is overwritten by every later valid one. Example: entries invalid,
            // valid, invalid, valid, invalid give min 1 and max 3; the invalid gap at 2 is not
            // reflected in the result.
            boolean first = true;
            int max = 0;
            int min = 0;
            int i = 0;
            final CaptureMultiInterval1D intervals = multiIntervalNode.getValue();
            for ( final CaptureInterval1D interval : intervals )
            {
                if ( !interval.isInvalid() )
                {
                    if ( first )
                    {
                        min = i;
                        first = false;
                    }
                    max = i;
                }
                i++;
            }
            
            // This is returned when no entry is valid, including when the input has no entries.
            if ( first )
            {
                return CaptureInterval1D.buildInvalid();
            }
            
            // The bounds are list positions, not time values, passed to the interval constructor.
            return new CaptureInterval1D( min, max );
        }
    }
    
    /**
     * One record per frame, built by the algorithms: the frame's index in the frame list, its scan
     * position in raw units, one interval per ray of the skew slice in ray order, and whether at
     * least one of those intervals came out valid. Fields are public and are set directly after
     * construction.
     */
    public static class ScanSearch
    {
        public double positionRaw;
        public int index;
        public CaptureMultiInterval1D captureMultiInterval1D;
        public boolean valid;
    }
    
    /**
     * Node folding the ScanSearch list into one interval per ray position, keeping for each
     * position the smallest start and the largest end seen across all valid frames.
     */
    public static class CaptureRoiSearchShotTimeUtilNode extends AComputeNode<CaptureMultiInterval1D>
    {
        private final IRONode<List<ScanSearch>> captureRoiIndexContextNode;
        
        public CaptureRoiSearchShotTimeUtilNode( final IRONode<List<ScanSearch>> captureRoiIndexContextNode )
        {
            super( CaptureMultiInterval1D.class );
            this.captureRoiIndexContextNode = captureRoiIndexContextNode;
            addDependency( captureRoiIndexContextNode );
        }
        
        @Override
        public CaptureMultiInterval1D computePropertyValue()
        {
            final List<ScanSearch> list = captureRoiIndexContextNode.getValue();
            if ( list.isEmpty() )
            {
                return CaptureMultiInterval1D.buildInvalid();
            }
            // The ray count is taken from the first entry, even when that entry is invalid; every
            // later valid entry is indexed by the same positions, so none may hold more intervals
            // than this count or ranges.get throws.
            final int nbShot = list.get( 0 ).captureMultiInterval1D.size();
            final List<Range> ranges = new ArrayList<>( nbShot );
            for ( int i = 0; i < nbShot; i++ )
            {
                ranges.add( new Range() );
            }
            for ( final ScanSearch scanSearch : list )
            {
                // shot is reset for each entry so that the n-th interval of every frame lands in
                // the same Range.
                int shot = 0;
                
                if ( !scanSearch.valid )
                {
                    continue;
                }
                
                for ( final CaptureInterval1D interval1D : scanSearch.captureMultiInterval1D )
                {
                    final Range range = ranges.get( shot );
                    
                    // Invalid intervals are skipped but still advance shot, which keeps positions
                    // aligned across frames.
                    if ( !interval1D.isInvalid() )
                    {
                        if ( interval1D.getMin() < range.min )
                        {
                            range.min = interval1D.getMin();
                        }
                        
                        if ( interval1D.getMax() > range.max )
                        {
                            range.max = interval1D.getMax();
                        }
                    }
                    shot++;
                }
            }
            
            final List<CaptureInterval1D> multiRes = new ArrayList<>();
            
            // A position that had no valid interval in any valid frame keeps the Range defaults,
            // so its interval is built from positive infinity to negative infinity.
            for ( final Range range : ranges )
            {
                multiRes.add( new CaptureInterval1D( range.min, range.max ) );
            }
            
            return new CaptureMultiInterval1D( multiRes );
        }
        
    }
    
    /**
     * Node reducing the ScanSearch list to the lowest and highest raw scan position among the
     * valid frames.
     */
    public static class CaptureRoiSearchScanUtilNode extends AComputeNode<CaptureInterval1D>
    {
        private final IRONode<List<ScanSearch>> captureRoiIndexContextNode;
        
        public CaptureRoiSearchScanUtilNode( final IRONode<List<ScanSearch>> captureRoiIndexContextNode )
        {
            super( CaptureInterval1D.class );
            this.captureRoiIndexContextNode = captureRoiIndexContextNode;
            addDependency( captureRoiIndexContextNode );
        }
        
        @Override
        public CaptureInterval1D computePropertyValue()
        {
            final List<ScanSearch> list = captureRoiIndexContextNode.getValue();
            if ( list.isEmpty() )
            {
                return CaptureInterval1D.buildInvalid();
            }
            // Starting at the infinities lets the first valid position replace both bounds.
            // Example: valid positions 12.5, 3.0 and 7.25 give the interval 3.0 to 12.5. If the
            // list has entries but none is valid, the bounds stay infinite, whereas an empty list
            // returns the invalid interval above.
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for ( final ScanSearch scanSearch : list )
            {
                if ( !scanSearch.valid )
                {
                    continue;
                }
                if ( scanSearch.positionRaw < min )
                {
                    min = scanSearch.positionRaw;
                }
                if ( scanSearch.positionRaw > max )
                {
                    max = scanSearch.positionRaw;
                }
            }
            return new CaptureInterval1D( min, max );
        }
    }
    
    /**
     * Output of both algorithms: one ScanSearch per frame, appended in frame-index order.
     */
    public static class ResultRoiIndexContext
    {
        public final List<ScanSearch> list = new ArrayList<>();
    }
    
    /**
     * Factory for CaptureRoiIndexContextAlgo, which can combine two instance and projector pairs;
     * it holds the input nodes and reads their values only when an algorithm is built.
     */
    public static class CaptureRoiIndexContextFactory implements ICaptureAlgoFactory<ResultRoiIndexContext>
    {
        public final ICaptureRoiViewContext masterViewContext;
        public final IListRONode<Repere3D> reperes3Dnodes;
        public final IListRONode<RayPath3D> raypath3Dnodes;
        /**
         * skewId selects which equal slice of the ray, start and end lists the algorithm uses, and
         * skewCount is the number of slices.
         */
        public final int skewId;
        public final int skewCount;
        public final IRONode<ICaptureRoiInstance> instanceNode;
        public final IRONode<IRaypathProjector> projectorNode;
        /**
         * Second instance and projector; the algorithm treats a null instance value as having no
         * second source.
         */
        public final IRONode<ICaptureRoiInstance> instanceNodeA;
        public final IRONode<IRaypathProjector> projectorANode;
        public final IListRONode<Double> startNodes;
        public final IListRONode<Double> endNnodes;
        
        
        public CaptureRoiIndexContextFactory(
                final ICaptureRoiViewContext masterViewContext,
                final IListRONode<Repere3D> reperes3Dnodes,
                final IListRONode<RayPath3D> raypath3Dnodes,
                final IListRONode<Double> startNodes,
                final IListRONode<Double> endNnodes,
                final int skewId,
                final int skewCount,
                final IRONode<ICaptureRoiInstance> instanceNode,
                final IRONode<IRaypathProjector> projectorNode,
                final IRONode<ICaptureRoiInstance> instanceNodeA,
                final IRONode<IRaypathProjector> projectorANode )
        {
            this.masterViewContext = masterViewContext;
            this.reperes3Dnodes = reperes3Dnodes;
            this.raypath3Dnodes = raypath3Dnodes;
            this.skewId = skewId;
            this.skewCount = skewCount;
            this.startNodes = startNodes;
            this.endNnodes = endNnodes;
            this.instanceNode = instanceNode;
            this.projectorNode = projectorNode;
            this.instanceNodeA = instanceNodeA;
            this.projectorANode = projectorANode;
        }
        
        @Override
        public ACaptureAlgo<ResultRoiIndexContext> buildNewAlgo()
        {
            // The unit and index converter come from the first Scan cursor of the master view,
            // looked up by its salvo, gate and skew identifiers. That skew identifier comes from
            // the view and is separate from the skewId field used for slicing.
            final IUnit unit = RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager()
                    .getFirstCursorNodeProvider( masterViewContext.getIdentifiantView().getSalvoId(),
                            masterViewContext.getIdentifiantView().getGateId(),
                            masterViewContext.getIdentifiantView().getSkewId(),
                            EnumDimension.Scan )
                    .getUnitNode().getValue();
            final ConvertedCursorNode<Double, Double> firstCursorNode = RelectureViewProvider.getSingleton().getUtilities()
                    .getCursorNodeManager()
                    .getFirstCursorNode( masterViewContext.getIdentifiantView().getSalvoId(),
                            masterViewContext.getIdentifiantView().getGateId(),
                            masterViewContext.getIdentifiantView().getSkewId(),
                            EnumDimension.Scan );
            // Every node value is read here, so the algorithm works on a snapshot taken at build
            // time. The argument order differs from the factory constructor: the converter comes
            // before the second instance and projector.
            return new CaptureRoiIndexContextAlgo(
                    raypath3Dnodes.getValue(),
                    skewId,
                    skewCount,
                    reperes3Dnodes.getValue(),
                    unit,
                    startNodes.getValue(),
                    endNnodes.getValue(),
                    instanceNode.getValue(),
                    projectorNode.getValue(),
                    firstCursorNode.getIndexConverterNode().getValue(),
                    instanceNodeA.getValue(),
                    projectorANode.getValue() );
        }
        
    }
    
    /**
     * Factory for CaptureRoiSpecimenContextAlgo, with a single instance and projector; otherwise
     * it gathers its inputs the same way as CaptureRoiIndexContextFactory.
     */
    public static class CaptureRoiSpecimenContextFactory implements ICaptureAlgoFactory<ResultRoiIndexContext>
    {
        public final ICaptureRoiViewContext masterViewContext;
        public final IListRONode<Repere3D> reperes3Dnodes;
        public final IListRONode<RayPath3D> raypath3Dnodes;
        public final int skewId;
        public final int skewCount;
        public final IRONode<ICaptureRoiInstance> instanceNode;
        public final IRONode<IRaypathProjector> projectorNode;
        public final IListRONode<Double> startNodes;
        public final IListRONode<Double> endNnodes;
        
        
        public CaptureRoiSpecimenContextFactory(
                final ICaptureRoiViewContext masterViewContext,
                final IListRONode<Repere3D> reperes3Dnodes,
                final IListRONode<RayPath3D> raypath3Dnodes,
                final IListRONode<Double> startNodes,
                final IListRONode<Double> endNnodes,
                final int skewId,
                final int skewCount,
                final IRONode<ICaptureRoiInstance> instanceNode,
                final IRONode<IRaypathProjector> projectorNode )
        {
            this.masterViewContext = masterViewContext;
            this.reperes3Dnodes = reperes3Dnodes;
            this.raypath3Dnodes = raypath3Dnodes;
            this.skewId = skewId;
            this.skewCount = skewCount;
            this.startNodes = startNodes;
            this.endNnodes = endNnodes;
            this.instanceNode = instanceNode;
            this.projectorNode = projectorNode;
        }
        
        @Override
        public ACaptureAlgo<ResultRoiIndexContext> buildNewAlgo()
        {
            final IUnit unit = RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager()
                    .getFirstCursorNodeProvider( masterViewContext.getIdentifiantView().getSalvoId(),
                            masterViewContext.getIdentifiantView().getGateId(),
                            masterViewContext.getIdentifiantView().getSkewId(),
                            EnumDimension.Scan )
                    .getUnitNode().getValue();
            final ConvertedCursorNode<Double, Double> firstCursorNode = RelectureViewProvider.getSingleton().getUtilities()
                    .getCursorNodeManager()
                    .getFirstCursorNode( masterViewContext.getIdentifiantView().getSalvoId(),
                            masterViewContext.getIdentifiantView().getGateId(),
                            masterViewContext.getIdentifiantView().getSkewId(),
                            EnumDimension.Scan );
            return new CaptureRoiSpecimenContextAlgo(
                    raypath3Dnodes.getValue(),
                    skewId,
                    skewCount,
                    reperes3Dnodes.getValue(),
                    unit,
                    startNodes.getValue(),
                    endNnodes.getValue(),
                    instanceNode.getValue(),
                    projectorNode.getValue(),
                    firstCursorNode.getIndexConverterNode().getValue() );
        }
        
    }
    
    /**
     * Algorithm computing, for each frame, the capture interval of every ray in the skew slice
     * against one instance.
     */
    public static class CaptureRoiSpecimenContextAlgo extends ACaptureAlgo<ResultRoiIndexContext>
    {
        private final List<RayPath3D> ray3DListFull;
        private final int skewId;
        private final int skewCount;
        private final List<Repere3D> reperes3Ds;
        private final IUnit unit;
        private final List<Double> startFull;
        private final List<Double> endFull;
        private final ICaptureRoiInstance instance;
        /**
         * Maps a frame index to a scan value, which unit then turns into a raw position.
         */
        private final Converter<Integer, Double> converterScan;
        private final IRaypathProjector projector;
        
        public CaptureRoiSpecimenContextAlgo(
                final List<RayPath3D> ray3DListFull,
                final int skewId,
                final int skewCount,
                final List<Repere3D> reperes3Ds,
                final IUnit unit,
                final List<Double> startFull,
                final List<Double> endFull,
                final ICaptureRoiInstance instance,
                final IRaypathProjector projector,
                final Converter<Integer, Double> converterScan )
        {
            this.ray3DListFull = ray3DListFull;
            this.skewId = skewId;
            this.skewCount = skewCount;
            this.reperes3Ds = reperes3Ds;
            this.unit = unit;
            this.startFull = startFull;
            this.endFull = endFull;
            this.instance = instance;
            this.converterScan = converterScan;
            this.projector = projector;
        }
        
        @Override
        public ResultRoiIndexContext run()
                throws InterruptedException
        {
            final ResultRoiIndexContext resultPlus = new ResultRoiIndexContext();
            // The full lists are cut into skewCount equal slices by integer division, and this
            // skew takes slice skewId. Example: 12 rays with skewCount 3 and skewId 1 give size 4
            // and positions 4 up to 8, end excluded; with 13 rays the size is still 4 and the last
            // ray falls in no slice. The start and end lists must reach at least rach1 for the
            // same subList bounds.
            final int size = ray3DListFull.size() / skewCount;
            final int rach0 = skewId * size;
            final int rach1 = skewId * size + size;
            
            final List<RayPath3D> ray3DList = ray3DListFull.subList( rach0, rach1 );
            final List<Double> start = startFull.subList( rach0, rach1 );
            final List<Double> end = endFull.subList( rach0, rach1 );
            
            // Each frame is one scan step, and its index is also the input to the scan converter
            // below.
            for ( int iReper = 0; iReper < reperes3Ds.size(); iReper++ )
            {
                // Becomes true if any ray of this frame yields an interval.
                boolean rIValid = false;
                final List<CaptureInterval1D> captureIntervals = new ArrayList<>();
                
                for ( int iRay = 0; iRay < ray3DList.size(); iRay++ )
                {
                    CaptureInterval1D captureInterval = CaptureInterval1D.buildInvalid();
                    // The ray is moved into the frame, cut to its own start and end values, then
                    // projected by the projector field. The local named projector declared on the
                    // next line shadows that field for the rest of the loop body.
                    final RayPath3D tmp = CaptureRoiViewSpecimenUtil.transform( ray3DList.get( iRay ),
                            reperes3Ds.get( iReper ) );
                    final RayPath ray1 = projector.project( tmp.limit( start.get( iRay ), end.get( iRay ) ) );
                    final CaptureRoiXZProjector projector = new CaptureRoiXZProjector( instance, ray1 );
                    final List<Double> shotTimeSearchList = projector.times();
                    // At least two times are needed, and the interval runs from the first to the
                    // last time in list order. With fewer times the entry stays invalid but is
                    // still added, so positions stay aligned with the rays.
                    if ( shotTimeSearchList.size() > 1 )
                    {
                        captureInterval = new CaptureInterval1D(
                                shotTimeSearchList.get( 0 ),
                                shotTimeSearchList.get( shotTimeSearchList.size() - 1 ) );
                        rIValid = true;
                    }
                    captureIntervals.add( captureInterval );
                }
                final ScanSearch scanSearch = new ScanSearch();
                scanSearch.index = iReper;
                // The scan position is derived from the frame index, not from the frame's own
                // geometry.
                scanSearch.positionRaw = unit.getRaw( converterScan.convertForward( iReper ) );
                scanSearch.captureMultiInterval1D = new CaptureMultiInterval1D( captureIntervals );
                scanSearch.valid = rIValid;
                
                
                resultPlus.list.add( scanSearch );
            }
            return resultPlus;
        }
        
    }
    
    /**
     * Returns the ray moved into the given frame; the transform is applied to cloned arrays, so
     * the passed ray's own arrays are never handed to it, and the time array is copied unchanged.
     */
    private static RayPath3D transform(
            final RayPath3D vraiRay,
            final Repere3D repere3D )
    {
        final double[] trajectoires = vraiRay.trajectoires.clone();
        final double[] tps = vraiRay.tps.clone();
        Transformation3D.repere( repere3D ).applyOnPoints(
                trajectoires,
                0,
                3,
                3 );
        return new RayPath3D( trajectoires, tps );
    }
    
    /**
     * Algorithm like CaptureRoiSpecimenContextAlgo, except that each ray can also be tested
     * against a second instance with its own projector; the stored interval is then the overlap of
     * the two results.
     */
    public static class CaptureRoiIndexContextAlgo extends ACaptureAlgo<ResultRoiIndexContext>
    {
        private final List<RayPath3D> ray3DListFull;
        private final int skewId;
        private final int skewCount;
        private final List<Repere3D> reperes3Ds;
        private final IUnit unit;
        private final List<Double> startFull;
        private final List<Double> endFull;
        private final ICaptureRoiInstance instance;
        private final ICaptureRoiInstance instanceA;
        private final Converter<Integer, Double> converterScan;
        private final IRaypathProjector projector;
        private final IRaypathProjector projectorA;
        
        public CaptureRoiIndexContextAlgo(
                final List<RayPath3D> ray3DListFull,
                final int skewId,
                final int skewCount,
                final List<Repere3D> reperes3Ds,
                final IUnit unit,
                final List<Double> startFull,
                final List<Double> endFull,
                final ICaptureRoiInstance instance,
                final IRaypathProjector projector,
                final Converter<Integer, Double> converterScan,
                final ICaptureRoiInstance instanceA,
                final IRaypathProjector projectorA )
        {
            this.ray3DListFull = ray3DListFull;
            this.skewId = skewId;
            this.skewCount = skewCount;
            this.reperes3Ds = reperes3Ds;
            this.unit = unit;
            this.startFull = startFull;
            this.endFull = endFull;
            this.instance = instance;
            this.instanceA = instanceA;
            this.converterScan = converterScan;
            this.projector = projector;
            this.projectorA = projectorA;
        }
        
        @Override
        public ResultRoiIndexContext run()
                throws InterruptedException
        {
            final ResultRoiIndexContext resultPlus = new ResultRoiIndexContext();
            // Same slice rule as the other algorithm: integer division, with remainder rays left
            // out.
            final int size = ray3DListFull.size() / skewCount;
            final int rach0 = skewId * size;
            final int rach1 = skewId * size + size;
            
            final List<RayPath3D> ray3DList = ray3DListFull.subList( rach0, rach1 );
            final List<Double> start = startFull.subList( rach0, rach1 );
            final List<Double> end = endFull.subList( rach0, rach1 );
            
            for ( int iReper = 0; iReper < reperes3Ds.size(); iReper++ )
            {
                boolean rIValid = false;
                final List<CaptureInterval1D> captureIntervals = new ArrayList<>();
                for ( int iRay = 0; iRay < ray3DList.size(); iRay++ )
                {
                    CaptureInterval1D captureInterval = CaptureInterval1D.buildInvalid();
                    // The ray is moved and limited once, and the same limited path is projected by
                    // both projectors, so the two intervals refer to the same portion of the ray.
                    final RayPath3D tmp = CaptureRoiViewSpecimenUtil.transform( ray3DList.get( iRay ),
                            reperes3Ds.get( iReper ) ).limit( start.get( iRay ), end.get( iRay ) );
                    final RayPath ray1 = projector.project( tmp );
                    final CaptureRoiXZProjector projector = new CaptureRoiXZProjector( instance, ray1 );
                    final List<Double> shotTimeSearchList = projector.times();
                    
                    // captureIntervalA comes from the first instance and captureIntervalB from the
                    // second; either stays invalid when its projector's times hold fewer than two
                    // values.
                    CaptureInterval1D captureIntervalA = CaptureInterval1D.buildInvalid();
                    if ( shotTimeSearchList.size() > 1 )
                    {
                        captureIntervalA = new CaptureInterval1D(
                                shotTimeSearchList.get( 0 ),
                                shotTimeSearchList.get( shotTimeSearchList.size() - 1 ) );
                    }
                    
                    CaptureInterval1D captureIntervalB = CaptureInterval1D.buildInvalid();
                    // projectorA is only called when instanceA is not null.
                    if ( instanceA != null )
                    {
                        final RayPath ray1A = projectorA.project( tmp );
                        final CaptureRoiXZProjector projectorA = new CaptureRoiXZProjector( instanceA, ray1A );
                        final List<Double> shotTimeSearchListA = projectorA.times();
                        if ( shotTimeSearchListA.size() > 1 )
                        {
                            captureIntervalB = new CaptureInterval1D(
                                    shotTimeSearchListA.get( 0 ),
                                    shotTimeSearchListA.get( shotTimeSearchListA.size() - 1 ) );
                        }
                    }
                    
                    // With a second instance, a ray counts only if both intervals are valid and
                    // overlap, and the stored result is their intersection.
                    if ( instanceA != null )
                    {
                        if ( !captureIntervalA.isInvalid()
                                && !captureIntervalB.isInvalid() )
                        {
                            // Overlap is tested first as B containing an end of A (per isIn), then
                            // as A containing an end of B, which catches B lying wholly inside A.
                            // Example: A 2 to 6 and B 4 to 9 pass the first test on 6, giving 4 to
                            // 6. A 1 to 10 and B 3 to 5 fail it, but A contains 5, giving 3 to 5.
                            // Intervals that do not meet leave the entry invalid.
                            if ( captureIntervalB.isIn( captureIntervalA.getMax() )
                                    || captureIntervalB.isIn( captureIntervalA.getMin() ) )
                            {
                                captureInterval = new CaptureInterval1D(
                                        Math.max( captureIntervalA.getMin(), captureIntervalB.getMin() ),
                                        Math.min( captureIntervalA.getMax(), captureIntervalB.getMax() ) );
                                rIValid = true;
                            }
                            else
                            {
                                if ( captureIntervalA.isIn( captureIntervalB.getMax() )
                                        || captureIntervalA.isIn( captureIntervalB.getMin() ) )
                                {
                                    captureInterval = new CaptureInterval1D(
                                            Math.max( captureIntervalA.getMin(), captureIntervalB.getMin() ),
                                            Math.min( captureIntervalA.getMax(), captureIntervalB.getMax() ) );
                                    rIValid = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        if ( !captureIntervalA.isInvalid() )
                        {
                            // Without a second instance the bounds are simply those of
                            // captureIntervalA, since max and min of a value with itself return
                            // that value.
                            captureInterval = new CaptureInterval1D(
                                    Math.max( captureIntervalA.getMin(), captureIntervalA.getMin() ),
                                    Math.min( captureIntervalA.getMax(), captureIntervalA.getMax() ) );
                            rIValid = true;
                        }
                    }
                    
                    // Every ray adds one entry, valid or not, so the list keeps one interval per
                    // ray in slice order.
                    captureIntervals.add( captureInterval );
                }
                final ScanSearch scanSearch = new ScanSearch();
                scanSearch.index = iReper;
                scanSearch.positionRaw = unit.getRaw( converterScan.convertForward( iReper ) );
                scanSearch.captureMultiInterval1D = new CaptureMultiInterval1D( captureIntervals );
                // True when at least one ray in this frame produced an interval.
                scanSearch.valid = rIValid;
                
                
                resultPlus.list.add( scanSearch );
            }
            return resultPlus;
        }
        
    }
    
    /**
     * Accumulator for CaptureRoiSearchShotTimeUtilNode; the infinite defaults let the first valid
     * bounds replace both fields.
     */
    public static class Range
    {
        public double min = Double.POSITIVE_INFINITY;
        public double max = Double.NEGATIVE_INFINITY;
        
    }
    
}
