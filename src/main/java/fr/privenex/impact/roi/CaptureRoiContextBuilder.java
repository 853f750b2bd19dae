/*
 * Assembles ROI contexts and their per-view axis contexts out of reactive nodes, either freshly
 * from a view, from a saved Indication, or empty. A view context maps each EnumDimension to an
 * axis context and also picks two of those axes as X and Y. Each axis context holds a validity
 * flag, an interval, its TypeInterval kind, two cursor slots and the dimension. The X and Y
 * intervals are compute nodes that follow the rectangle in the ROI instance node, so moving the
 * rectangle updates them. Specimen views have no cursors: their cursor slots get NaN nodes, and
 * each extensible interval is worked out once by projecting ray paths through every scan frame.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.uimodel.Indication;
import fr.pelnenia.impact.uimodel.RoiQuantity;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.ScanSearch;
import fr.privenex.impact.roi.ICaptureAxisContext.TypeInterval;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.projector.CaptureRoiXZProjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only factory; the private constructor stops anyone creating an instance.
 */
public final class CaptureRoiContextBuilder {

    private CaptureRoiContextBuilder() {
    }

    /**
     * Delegates to the no-argument CaptureRoiContext.build and copies nothing into the context.
     */
    public static ICaptureRoiContext buildRoiContext() {
        return CaptureRoiContext.build();
    }

    /**
     * Copies the id, notes and visible, selected and locked flags, and rebuilds the rectangle from
     * the stored ROI definition; a null indication or ROI definition throws NullPointerException.
     */
    public static ICaptureRoiContext buildRoiContext(Indication indication) {
        ICaptureRoiContext roiContext =
                CaptureRoiContext.build(
                        indication.getId(),
                        indication.getNotes(),
                        indication.isVisible(),
                        indication.isSelected(),
                        indication.isLocked(),
                        CaptureRoiRectangleInstance.build(indication.getRoiDefinition().getRoiRectInstance())
                );

        return roiContext;
    }

    public static ICaptureRoiContext buildRoiContext(IView view) {
        // The user bound node must hold a RectangularArea or the cast throws; its bounds go to the
        // rectangle in xmin, ymin, xmax, ymax order.
        RectangularArea rect = (RectangularArea) view.getUserBoundNode().getValue();
        ICaptureRoiContext roiContext =
                CaptureRoiContext.build(
                        CaptureRoiRectangleInstance.build(rect.getXmin(), rect.getYmin(), rect.getXmax(), rect.getYmax())
                );

        return roiContext;
    }

    public static ICaptureRoiViewContext buildRoiViewContext(ICaptureRoiContext roiContext, IView view) {
        // Takes the view context and view type from the view's essentials and delegates; the view
        // context must be an IIbstViewContextImpact.
        return buildRoiViewContext(roiContext, (IIbstViewContextImpact) view.getViewEssentials().getViewContext(), view.getViewEssentials().getViewType().toViewType());
    }

    public static ICaptureRoiViewContext buildRoiViewContext(final ICaptureRoiContext roiContext, IIbstViewContextImpact viewContext, ViewType viewType) {
        // Cursor nodes are looked up by salvo, gate and skew id plus a dimension, which is why
        // these three ids are read from the view context.
        final CursorGrObjNodeManager cursorPropertiesManager = RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager();

        final int gateId = viewContext.getGateId();
        final int salvoId = viewContext.getSalvoId();
        final int skewId = viewContext.getSkewId();

        ICaptureRoiRaypathContext raypathContext = CaptureRoiRaypathContext.build(viewContext);
        // Keyed by dimension, so a later put for the same dimension replaces the earlier axis.
        HashMap<EnumDimension, ICaptureAxisContext> map = new HashMap<EnumDimension, ICaptureAxisContext>();
        // Only these dimensions are checked for extensible or fixed axes, in this order.
        List<EnumDimension> dimensions = new ArrayList<EnumDimension>();
        dimensions.add(EnumDimension.Scan);
        dimensions.add(EnumDimension.Increment);
        dimensions.add(EnumDimension.Shot);
        dimensions.add(EnumDimension.Soundpath);
        dimensions.add(EnumDimension.Depth);
        dimensions.add(EnumDimension.Distance);
        dimensions.add(EnumDimension.X);
        dimensions.add(EnumDimension.Y);
        dimensions.add(EnumDimension.Z);
        
        
			
        // The identification picks the branch below and supplies the X and Y cursor types, the
        // extensible and fixed dimension sets, and the projectors used by build.
        final ICaptureRoiIdentifiant i = CaptureRoiIdentification.build(viewContext, viewType);
        
		if(i.getType() == ICaptureRoiIdentifiant.Type.Specimen) {
			// A specimen view has no cursor, so both cursor slots of the Y axis share this one NaN
			// node.
			final IRONode<Double> ex = NodeFactory.getInstance().createExternalNode(Double.NaN);

			// Recomputes the Y range whenever the ROI instance node changes; the instance must be
			// a rectangle or the cast throws.
			INode<CaptureInterval1D> intervalY = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getRoiInstanceNode()) {
                @Override
                public CaptureInterval1D computePropertyValue() {
                    ICaptureRoiRectangleInstance rectangle = (ICaptureRoiRectangleInstance) roiContext.getRoiInstanceNode().getValue();
                    return new CaptureInterval1D(rectangle.getInfLeftPoint().getY(), rectangle.getSupRightPoint().getY());
                }
            };
            CaptureAxisContext axisY = new CaptureAxisContext(
                    NodeFactory.getInstance().createExternalNode(true),
                    intervalY,
                    NodeFactory.getInstance().createExternalNode(TypeInterval.dimY),
                    ex, 
					ex,
                    NodeFactory.getInstance().createExternalNode(i.getCursorYType())
            );
            // X and Y axes are keyed by the cursor types, so an extensible dimension equal to one
            // of them later replaces that map entry, though axisX and axisY still point at the
            // originals.
            map.put(i.getCursorYType(), axisY);

            
            final IRONode<Double> ex2 = NodeFactory.getInstance().createExternalNode(Double.NaN);
			
			INode<CaptureInterval1D> intervalX = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getRoiInstanceNode()) {
                @Override
                public CaptureInterval1D computePropertyValue() {
                    ICaptureRoiRectangleInstance rectangle = (ICaptureRoiRectangleInstance) roiContext.getRoiInstanceNode().getValue();
                    return new CaptureInterval1D(rectangle.getInfLeftPoint().getX(), rectangle.getSupRightPoint().getX());
                }
            };
           
            
			CaptureAxisContext axisX = new CaptureAxisContext(
                    NodeFactory.getInstance().createExternalNode(true),
                    intervalX,
                    NodeFactory.getInstance().createExternalNode(TypeInterval.dimX),
                    ex2, 
					ex2,
                    NodeFactory.getInstance().createExternalNode(i.getCursorXType())
            );
            map.put(i.getCursorXType(), axisX);
			
            
            //d'autres axes
            for (EnumDimension dimension : dimensions) {
                if (i.getCursorExtensible().contains(dimension)) {

                	final IRONode<Double> ex3 = NodeFactory.getInstance().createExternalNode(Double.NaN);
					
                	// Unlike X and Y, this is a plain node: build runs once here on the current X
                	// and Y ranges, so later rectangle moves do not update it.
                	INode<CaptureInterval1D> interval = NodeFactory.getInstance().createExternalNode(
						build(raypathContext, i, intervalX.getValue(), intervalY.getValue())
						);
                  
                    CaptureAxisContext axis = new CaptureAxisContext(
                            NodeFactory.getInstance().createExternalNode(true),
                            interval,
                            NodeFactory.getInstance().createExternalNode(TypeInterval.Extensible),
                            ex3, 
        					ex3,
                            NodeFactory.getInstance().createExternalNode(dimension)
                    );
                    map.put(dimension, axis);
                }
            }

			// axisX and axisY are passed alongside the map so the axis context can reach them
			// directly.
			return CaptureRoiViewSpecimenContext.build(
                    roiContext,
                    new CaptureRoiAxisContext(map, axisX, axisY),
                    i,
					raypathContext
            );
		}
		else {
			// Non-specimen views bind each axis to the first live cursor node for its dimension,
			// and the same node fills both cursor slots.
			IAdjustableNode<Double> cursorY = cursorPropertiesManager.getFirstCursorNodeProvider(salvoId, gateId, skewId, i.getCursorYType()).getValueNode();
    	
    		AComputeNode<CaptureInterval1D> intervalY = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getRoiInstanceNode()) {
    			@Override
    			public CaptureInterval1D computePropertyValue() {
    				ICaptureRoiRectangleInstance rectangle = (ICaptureRoiRectangleInstance) roiContext.getRoiInstanceNode().getValue();
    				return new CaptureInterval1D(rectangle.getInfLeftPoint().getY(), rectangle.getSupRightPoint().getY());
    			}
    		};
    		CaptureAxisContext axisY = new CaptureAxisContext(
    				NodeFactory.getInstance().createExternalNode(true),
                    intervalY,
                    NodeFactory.getInstance().createExternalNode(TypeInterval.dimY),
                    cursorY, 
                    cursorY,
                    NodeFactory.getInstance().createExternalNode(i.getCursorYType())
            );
    		map.put(i.getCursorYType(), axisY);

			IAdjustableNode<Double> cursorX = cursorPropertiesManager.getFirstCursorNodeProvider(salvoId, gateId, skewId, i.getCursorXType()).getValueNode();
   	 	
			AComputeNode<CaptureInterval1D> intervalX = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getRoiInstanceNode()) {
				@Override
				public CaptureInterval1D computePropertyValue() {
					ICaptureRoiRectangleInstance rectangle = (ICaptureRoiRectangleInstance) roiContext.getRoiInstanceNode().getValue();
					return new CaptureInterval1D(rectangle.getInfLeftPoint().getX(), rectangle.getSupRightPoint().getX());
				}
			};
			CaptureAxisContext axisX = new CaptureAxisContext(
					NodeFactory.getInstance().createExternalNode(true),
                    intervalX,
                    NodeFactory.getInstance().createExternalNode(TypeInterval.dimX),
                    cursorX, 
                    cursorX,
                    NodeFactory.getInstance().createExternalNode(i.getCursorXType())
            );
			map.put(i.getCursorXType(), axisX);
    
			//d'autres axes
            for (EnumDimension dimension : dimensions) {
                if (i.getCursorExtensible().contains(dimension)) {

                	// Any exception is unchecked here; a missing cursor provider for this
                	// dimension would surface as a runtime failure.
                	IAdjustableNode<Double> cursor = cursorPropertiesManager.getFirstCursorNodeProvider(salvoId, gateId, skewId, dimension).getValueNode();
                	
                  
                	double tpsMin, tpsMax;
                	
                	// The Soundpath bounds come from the source's tps range; every other dimension
                	// uses the min and max nodes of its first raw cursor.
                	if(dimension == EnumDimension.Soundpath) {
                		// The source node instance must be an IIBSTSrc; an interruption while
                		// reading the range is rethrown as an unchecked RuntimeException.
                		IIBSTSrc src = (IIBSTSrc) i.getViewContextImpact().getSourceNode().getInstance();

                		try {
                			tpsMin = src.getTpsMin();
                			tpsMax = src.getTpsMax();
                		}
                		catch(InterruptedException e) {
                			throw new RuntimeException(e);
                		}
                	}
                	else {
                		// Unboxing throws NullPointerException if a min or max node holds null.
                		tpsMin = (Double) cursorPropertiesManager.getFirstRawCursorNode(salvoId, gateId, skewId, dimension).getMinValueNode().getValue();
                		tpsMax = (Double) cursorPropertiesManager.getFirstRawCursorNode(salvoId, gateId, skewId, dimension).getMaxValueNode().getValue();
                	}
                	
                    CaptureAxisContext axis = new CaptureAxisContext(
                            NodeFactory.getInstance().createExternalNode(true),
                            NodeFactory.getInstance().createExternalNode(new CaptureInterval1D(tpsMin, tpsMax)),
                            NodeFactory.getInstance().createExternalNode(TypeInterval.Extensible),
                            cursor, 
                            cursor,
                            NodeFactory.getInstance().createExternalNode(dimension)
                    );
                    map.put(dimension, axis);
                }
                // This check is separate from the extensible one, so a dimension in both sets ends
                // up with the fixed axis, which is put last.
                if (i.getCursorFixed().contains(dimension)) {

                	IRONode<Double> cursor = cursorPropertiesManager.getFirstCursorNodeProvider(salvoId, gateId, skewId, dimension).getValueNode();

                    // A fixed axis is marked invalid with an invalid interval; the fourth slot
                    // keeps the live cursor, while the fifth holds a snapshot of its value at
                    // build time.
                    CaptureAxisContext axis = new CaptureAxisContext(
                            NodeFactory.getInstance().createExternalNode(false),
                            NodeFactory.getInstance().createExternalNode(CaptureInterval1D.buildInvalid()),
                            NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed),
                            cursor, 
                            NodeFactory.getInstance().createExternalNode(cursor.getValue()),
                            NodeFactory.getInstance().createExternalNode(dimension)
                    );
                    map.put(dimension, axis);
                }
            }
    
    		return CaptureRoiViewContext.build(
                    roiContext,
                    new CaptureRoiAxisContext(map, axisX, axisY),
                    i,
					raypathContext
            );
		}
    }

    /**
     * Rebuilds a view context from a saved indication: the view context is found by the
     * indication's source name id, and each stored RoiQuantity becomes one axis according to its
     * TypeInterval.
     */
    public static ICaptureRoiViewContext buildRoiViewContext(Indication indication, ICaptureIndicationManager indicationManager) {
        ICaptureRoiContext roiContext = buildRoiContext(indication);
        IIbstViewContextImpact view = (IIbstViewContextImpact) indicationManager.getViewContextToSourceUniqueIdAccessor().getViewContext(indication.getSourceNameId());

        ICaptureRoiIdentifiant i = CaptureRoiIdentification.build(view, ViewType.valueOf(indication.getRoiDefinition().getRoiTypeView()));
        ICaptureRoiRaypathContext raypathContext = CaptureRoiRaypathContext.build(view);

        // Cursor ids come from the indication itself rather than from the view context.
        final int gateId = indication.getGateId();
        final int salvoId = indication.getSalvoId();
        final int skewId = indication.getSkewId();

        final CursorGrObjNodeManager cursorPropertiesManager = RelectureViewProvider.getSingleton().getUtilities().getCursorNodeManager();
        
        // These stay null when no quantity is of type dimX or dimY; when several are, the last one
        // wins.
        CaptureAxisContext axisX=null, axisY=null;

        HashMap<EnumDimension, ICaptureAxisContext> map = new HashMap<EnumDimension, ICaptureAxisContext>();
        for (RoiQuantity q : indication.getRoiDefinition().getRoiQuantities().getRoiQuantity()) {
            ICaptureAxis axis = CaptureAxis.build(q);

        	IRONode<Double> cursor;
        	if(i.getType() == ICaptureRoiIdentifiant.Type.Specimen) {
        		// Specimen views have no cursors, so each axis gets its own NaN node.
        		cursor = NodeFactory.getInstance().createExternalNode(Double.NaN);
        	}
        	else {
        		cursor = cursorPropertiesManager.getFirstCursorNodeProvider(salvoId, gateId, skewId, axis.getType()).getValueNode();
        	}
        	
            if (axis.getTypeInterval() == TypeInterval.dimX) {
    			// The X range follows the rectangle live, as in a fresh build, while the validity
    			// flag is the stored one.
    			AComputeNode<CaptureInterval1D> interval = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getRoiInstanceNode()) {
    				@Override
    				public CaptureInterval1D computePropertyValue() {
    					ICaptureRoiRectangleInstance rectangle = (ICaptureRoiRectangleInstance) roiContext.getRoiInstanceNode().getValue();
    					return new CaptureInterval1D(rectangle.getInfLeftPoint().getX(), rectangle.getSupRightPoint().getX());
    				}
    			};
    			axisX = new CaptureAxisContext(
    					NodeFactory.getInstance().createExternalNode(axis.isValid()),
                        interval,
                        NodeFactory.getInstance().createExternalNode(TypeInterval.dimX),
                        cursor, 
                        cursor,
                        NodeFactory.getInstance().createExternalNode(axis.getType())
                );
                map.put(axis.getType(), axisX);
            }
            if (axis.getTypeInterval() == TypeInterval.dimY) {
			    
    			AComputeNode<CaptureInterval1D> interval = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getRoiInstanceNode()) {
    				@Override
    				public CaptureInterval1D computePropertyValue() {
    					ICaptureRoiRectangleInstance rectangle = (ICaptureRoiRectangleInstance) roiContext.getRoiInstanceNode().getValue();
    					return new CaptureInterval1D(rectangle.getInfLeftPoint().getY(), rectangle.getSupRightPoint().getY());
    				}
    			};
            	
    			axisY = new CaptureAxisContext(
    					NodeFactory.getInstance().createExternalNode(axis.isValid()),
                        interval,
                        NodeFactory.getInstance().createExternalNode(TypeInterval.dimY),
                        cursor, 
                        cursor,
                        NodeFactory.getInstance().createExternalNode(axis.getType())
                );
                
                map.put(axis.getType(), axisY);
            }
            if (axis.getTypeInterval() == TypeInterval.Extensible) {
                
            	// Extensible intervals are taken as stored and are not recomputed from ray paths.
            	CaptureAxisContext axis2 = new CaptureAxisContext(
            		NodeFactory.getInstance().createExternalNode(axis.isValid()),
                    NodeFactory.getInstance().createExternalNode(axis.getInterval()),
                    NodeFactory.getInstance().createExternalNode(TypeInterval.Extensible),
                    cursor,
                    cursor,
                    NodeFactory.getInstance().createExternalNode(axis.getType())
                );
                
                map.put(axis.getType(), axis2);
            }


            if (axis.getTypeInterval() == TypeInterval.Fixed) {
            	// The stored fixed position fills the fifth slot, and validity is forced to false
            	// whatever flag was stored.
            	CaptureAxisContext axis2 = new CaptureAxisContext(
            			NodeFactory.getInstance().createExternalNode(false),
                        NodeFactory.getInstance().createExternalNode(CaptureInterval1D.buildInvalid()),
                        NodeFactory.getInstance().createExternalNode(TypeInterval.Fixed),
                        cursor,
                        NodeFactory.getInstance().createExternalNode(axis.getFixedPosition()),
                        NodeFactory.getInstance().createExternalNode(axis.getType())
            		);
                
                map.put(axis.getType(), axis2);
            }
        }
        return CaptureRoiViewContext.build(
                roiContext,
                new CaptureRoiAxisContext(map, axisX, axisY),
				i,
				raypathContext
        );
    }

    //Specimen
    
    static private RayPath3D transform(RayPath3D rayPath3D, Repere3D repere) {
		// Moves a ray path into a scan frame: the trajectory and time arrays are cloned first, so
		// the caller's RayPath3D is left as it was; only the coordinates are transformed, and the
		// times are kept.
		double [] traj = rayPath3D.trajectoires.clone();
		double [] temps = rayPath3D.tps.clone();

		Transformation3D.repere(repere).applyOnPoints(traj, 0, 3, 3);
		
		RayPath3D out = new RayPath3D(traj, temps);
		
		return out;
    }
    
    /**
     * Computes a specimen extensible interval in two passes. First, for each scan frame, it finds
     * which time span of each ray path falls inside the ROI rectangle in the main projection. Then
     * it takes the bounding range of those spans as seen through the A projector.
     */
    private static CaptureInterval1D build(ICaptureRoiRaypathContext context, ICaptureRoiIdentifiant i, CaptureInterval1D intervalX, CaptureInterval1D intervalY) {
		List<Repere3D> scans = (List<Repere3D>) context.getScanRepere3DNode().getValue();
		ICaptureRoiRectangleInstance rectangle = CaptureRoiRectangleInstance.build(intervalX.getMin(), intervalY.getMin(), intervalX.getMax(), intervalY.getMax());
		List<ScanSearch> out = new ArrayList<ScanSearch>();
		       
	
		ObservableListCore<RayPath3D> rayPathsCore = (ObservableListCore<RayPath3D>) context.getRaypathListNode().getValue();
		
		ObservableListCore<Double> startsCore = (ObservableListCore<Double>) context.getStartListNode().getValue();
		ObservableListCore<Double> endsCore = (ObservableListCore<Double>) context.getEndListNode().getValue();
		
		// Ray paths, starts and ends are laid out as skewCount equal blocks. For example, 12 paths
		// with 3 skews and skewId 1 give N 4 and the slice 4 to 8. Integer division drops any
		// remainder, and a skew count of zero throws ArithmeticException.
		int N = (rayPathsCore.size() / i.getSkewCount());
		
		final int sliceBeg = i.getSkewId() * N;
		final int sliceEnd = i.getSkewId() * N + N;

        List<RayPath3D> rayPaths = rayPathsCore.subList(sliceBeg, sliceEnd);

        // starts and ends must line up with rayPaths, so that index m of each list describes the
        // same path.
        List<Double> starts = startsCore.subList(sliceBeg, sliceEnd);
		List<Double> ends = endsCore.subList(sliceBeg, sliceEnd);
		

		for(int n = 0; n < scans.size(); n++) {
			// Becomes true if any ray path of this scan crosses the rectangle.
			boolean valid = false;
			List<CaptureInterval1D> scanIntervals = new ArrayList<CaptureInterval1D>();
			
			for(int m = 0; m < rayPaths.size(); m++) {
				// Stays invalid unless at least two in-rectangle times are found; one entry is
				// kept per ray path so the indices still match rayPaths in the second pass.
				CaptureInterval1D interval = CaptureInterval1D.buildInvalid();

				// The path is moved into scan n and clipped to its own start and end times before
				// projecting.
				RayPath3D rayPath = transform(rayPaths.get(m), scans.get(n)).limit(starts.get(m), ends.get(m));

				RayPath r = i.getProjector().project(rayPath);

				CaptureRoiXZProjector proj = new CaptureRoiXZProjector(rectangle, r);
				List<Double> timesInside = proj.times();

				if(timesInside.size() > 1) {
					// The span runs from the first to the last listed time.
					interval = new CaptureInterval1D(timesInside.get(0), timesInside.get(timesInside.size()-1));
					valid = true;
				}

				scanIntervals.add(interval);
			}
			
			ScanSearch e = new ScanSearch();

			e.index = n;
			e.captureMultiInterval1D = new CaptureMultiInterval1D(scanIntervals);
			e.valid = valid;
			
			out.add(e);
		}
		
		
		//recherche de l'intervale en B
		if(out.isEmpty()) {
			// out holds one entry per scan, so it is empty only when there are no scans.
			return CaptureInterval1D.buildInvalid();
		}
		
		// A running bounding box in the A projection; if no segment qualifies, these extremes are
		// returned unchanged, giving an interval from +infinity to -infinity.
		double minOfBMinX = Double.POSITIVE_INFINITY;
		double maxOfBMaxX = Double.NEGATIVE_INFINITY;

		double minOfBMinY = Double.POSITIVE_INFINITY;
		double maxOfBMaxY = Double.NEGATIVE_INFINITY;
		
		for(ScanSearch search : out) {
			// Scans where no ray path crossed the rectangle add nothing to the box.
			if(search.valid == false) {
				continue;
			}

			Repere3D scan = scans.get(search.index);
			
			// m counts entries in step with rayPaths, so it is bumped on both the skipped and the
			// handled path.
			int m = 0;
			for(CaptureInterval1D interval : search.captureMultiInterval1D) {
				if(interval.isInvalid()) {
					m++;
					continue;
				}
				//transformer d(f) avec f:=interval
				RayPath3D r3 = transform(rayPaths.get(m), scan);
				// Unlike the first pass, the transformed path is limited only to the span that was
				// found, not to its own start and end.
				RayPath3D r = r3.limit(interval.getMin(), interval.getMax());

				RayPath p = i.getProjectorA().project(r);

				
				for(int s = 0; s < p.getNbSegments(); s++) {

					double tips = p.startTime(s);
					double tipe = p.endTime(s);

					// Segments with no positive duration are ignored; only the positions at a
					// segment's start and end times feed the box.
					if(tips < tipe) {

						Point2d pstart = p.getPosition(tips);
						Point2d pend = p.getPosition(tipe);
						//min des x et min des y
						final double[] minOfB = {(double) Math.min(((Point2d) pstart).getX(), ((Point2d) pend).getX()), (double) Math.min(((Point2d) pstart).getY(), ((Point2d) pend).getY())};
						//max des x et max des y
						final double[] maxOfB = {(double) Math.max(((Point2d) pstart).getX(), ((Point2d) pend).getX()), (double) Math.max(((Point2d) pstart).getY(), ((Point2d) pend).getY())};
						
						if(minOfB[0] < minOfBMinX) {
							minOfBMinX = minOfB[0];
						}
						if(maxOfB[0] > maxOfBMaxX) {
							maxOfBMaxX = maxOfB[0];
						}
						if(minOfB[1] < minOfBMinY) {
							minOfBMinY = minOfB[1];
						}
						if(maxOfB[1] > maxOfBMaxY) {
							maxOfBMaxY = maxOfB[1];
						}
						
					}
				}
				m++;
			}
			
		}
		
        // When the A cursor type matches the X or Y cursor type, the box's Y range is returned;
        // otherwise its X range is returned.
        if(i.getCursorAType() == i.getCursorXType() || i.getCursorAType() == i.getCursorYType()) {
        	return new CaptureInterval1D(minOfBMinY, maxOfBMaxY);
        }
		return new CaptureInterval1D(minOfBMinX, maxOfBMaxX);
		
	}

}
