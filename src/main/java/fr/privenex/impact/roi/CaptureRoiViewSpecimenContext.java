/*
 * Builds, once per instance and on first request, a graph of reactive nodes that describe one
 * view's scan, increment, shot and time intervals and its scan-search lists. Two wrappers each
 * hold a lazy node that runs a factory algorithm. The inputs are the raypath lists, an ROI
 * rectangle built from the X and Y axis intervals, and the view's projector. The index-context
 * result feeds the scan interval directly and the shot and time intervals through a shared
 * shot-time node. Getters cache their node in a field. releaseContext drops the lazy nodes'
 * dependencies for whichever wrappers were built.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ILazyNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.lazy.LazyNode;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICursorNode;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.CaptureRoiIndexContextFactory;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.CaptureRoiSearchScanUtilNode;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.CaptureRoiSearchShotTimeUtilNode;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.CaptureRoiSpecimenContextFactory;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.CaptureRoiSpecimenToIndexShotIntervalNode;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.ResultRoiIndexContext;
import fr.privenex.impact.roi.CaptureRoiViewSpecimenUtil.ScanSearch;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;
import fr.privenex.impact.roi.sister.CaptureRoiSisterInstanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implement the ICaptureRoiViewSpecimenContext interface that can be used to :
 * <ul> 
 * <li>Get Scan,Increment,and time interval of the view based on the raypathContext </li>
 * <li>Get the scan search lists corresponding to the view ROI, computed asynchronously</li>
 * </ul>
 */
public class CaptureRoiViewSpecimenContext extends CaptureRoiViewContext implements ICaptureRoiViewSpecimenContext {
	private IRONode<CaptureInterval1D> scanIntervalNode;
	private IRONode<CaptureInterval1D> incrementIntervalNode;
	private IRONode<CaptureInterval1D> shotIntervalNode;
	private IRONode<CaptureMultiInterval1D> timeIntervalNode;
	/**
	 * Holds the scan-search list from the index lazy node; the scan, shot and time nodes are all
	 * derived from it, so it is built before any of them.
	 */
	private IRONode<List<ScanSearch>> indexContextNode;
	private IRONode<CaptureMultiInterval1D> roiSearchShotTimeUtilNode;
	private IRONode<List<ScanSearch>> specimenContextNode;
	/**
	 * Created only on first use; stays null if no getter needed it, which releaseContext checks.
	 */
	private AsyncSpecimenToIndexContext asyncSpecimenToIndexContext;
	private AsyncSpecimenToSpecimenContext asyncSpecimenToSpecimenContext;
	
	public static ICaptureRoiViewContext build(ICaptureRoiContext context,ICaptureRoiAxisContext axisContext,ICaptureRoiIdentifiant identifiant,ICaptureRoiRaypathContext raypathContext) {
		return new CaptureRoiViewSpecimenContext(context,axisContext,identifiant,raypathContext);
	}	
	
	public CaptureRoiViewSpecimenContext(ICaptureRoiContext context,ICaptureRoiAxisContext axisContext,ICaptureRoiIdentifiant identifiant,ICaptureRoiRaypathContext raypathContext) {
		super(context,axisContext,identifiant,raypathContext);
	}
	
    /**
     * Built on the index context node and cached, so getShotIntervalNode and getTimeIntervalNode
     * read the same computation instead of building two.
     */
    private IRONode<CaptureMultiInterval1D> getRoiSearchShotTimeUtilNode() {
    	if(roiSearchShotTimeUtilNode == null) {
    		roiSearchShotTimeUtilNode = new CaptureRoiSearchShotTimeUtilNode(getSpecimenToIndexContextNode());
    	}
    	return roiSearchShotTimeUtilNode;
    }
	
	@Override
	public IRONode<CaptureInterval1D> getScanIntervalNode(){
		if(scanIntervalNode == null) {
			// The scan interval comes from the asynchronous index-context list, not from a cursor,
			// so it reflects the last completed lazy computation.
			scanIntervalNode = new CaptureRoiSearchScanUtilNode(getSpecimenToIndexContextNode());
		}
		return scanIntervalNode;
	}
	
	@Override
	public IRONode<CaptureInterval1D> getIncrementIntervalNode(){
		if(incrementIntervalNode == null) {
			// The node is built once from the cursor bounds nodes
			ICursorNode firstRawCursorNode = getRaypathContext().getFirstRawCursorNode(EnumDimension.Increment);
			// The cursor bounds are read at compute time, and the compute node depends on both
			// bound nodes, so later cursor moves are reflected in the returned interval.
			incrementIntervalNode = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class,firstRawCursorNode.getMinValueNode(),firstRawCursorNode.getMaxValueNode()){
				@Override
				public CaptureInterval1D computePropertyValue() {
					// Both bound nodes must hold non-null Double values here, since the cast
					// unboxes them to double.
					double valMin = (Double) firstRawCursorNode.getMinValueNode().getValue();
					double valMax = (Double) firstRawCursorNode.getMaxValueNode().getValue();
					return new CaptureInterval1D(valMin, valMax);
				}
			};
		}	
		return incrementIntervalNode;
	}
	
	@Override
	public IRONode<CaptureInterval1D> getShotIntervalNode(){
		if(shotIntervalNode == null) {
			shotIntervalNode = new CaptureRoiSpecimenToIndexShotIntervalNode(getRoiSearchShotTimeUtilNode());
		}
		return shotIntervalNode;
	}

	@Override
	public IRONode<CaptureMultiInterval1D> getTimeIntervalNode(){
		if(timeIntervalNode == null) {
			// Wraps the shared shot-time node in its own compute node, so the caller gets a
			// separate node that recomputes whenever the shared one changes; the value passes
			// through unchanged.
			timeIntervalNode = new AComputeNode<CaptureMultiInterval1D>(CaptureMultiInterval1D.class,getRoiSearchShotTimeUtilNode()){
				@Override
				public CaptureMultiInterval1D computePropertyValue() {
					return getRoiSearchShotTimeUtilNode().getValue();
				}
			};
		}
		return timeIntervalNode;
	}
	
	@Override
	public IRONode<List<ScanSearch>> getSpecimenToIndexContextNode(){
		if(indexContextNode == null) {
			AsyncSpecimenToIndexContext asyncSpecimenToIndexContext = getAsyncSpecimenToIndexContext();
			// Reads the lazy node's current result. Until a result exists (value null), it yields
			// a fresh empty list, so dependants see no scan searches rather than null.
			indexContextNode = new AComputeNode<List<ScanSearch>>(null,asyncSpecimenToIndexContext.getAsynchNode()){
				@Override
				public List<ScanSearch> computePropertyValue() {
					ResultRoiIndexContext value = asyncSpecimenToIndexContext.getAsynchNode().getValue();
					if(value != null) {
						return value.list;
					}
					return new ArrayList<ScanSearch>();
				}
			};
		}
		return indexContextNode;
	}
	
	@Override
	public IRONode<List<ScanSearch>> getSpecimenToSpecimenContextNode(){
		if(specimenContextNode == null) {
			AsyncSpecimenToSpecimenContext asyncSpecimenToSpecimenContext = getAsyncSpecimenToSpecimenContext();
			// Same pattern as the index context, but fed by the specimen-to-specimen lazy node; no
			// other node in this class depends on it.
			specimenContextNode = new AComputeNode<List<ScanSearch>>(null,asyncSpecimenToSpecimenContext.getAsynchNode()){
				@Override
				public List<ScanSearch> computePropertyValue() {
					ResultRoiIndexContext value = asyncSpecimenToSpecimenContext.getAsynchNode().getValue();
					if(value != null) {
						return value.list;
					}
					return new ArrayList<ScanSearch>();
				}
			};
		}
		return specimenContextNode;
	}
	
	/**
	 * Lazily creates the wrapper that owns the specimen-to-specimen lazy node; built at most once
	 * per context.
	 */
	private AsyncSpecimenToSpecimenContext getAsyncSpecimenToSpecimenContext() {
		if(asyncSpecimenToSpecimenContext == null) {
			asyncSpecimenToSpecimenContext = AsyncSpecimenToSpecimenContext.build(this);
		}
		return asyncSpecimenToSpecimenContext;
	}
		
	/**
	 * Owns one lazy node computing a ResultRoiIndexContext with CaptureRoiSpecimenContextFactory;
	 * unlike the index variant it has no cursor rectangle.
	 */
	private static class AsyncSpecimenToSpecimenContext {
		private final ILazyNode<ResultRoiIndexContext> asynchNode;
		
		private static AsyncSpecimenToSpecimenContext build(ICaptureRoiViewSpecimenContext context) {
			IListRONode scanRepere3DNode = context.getRaypathContext().getScanRepere3DNode();
			IRONode xNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(context,context.getRoiAxisContext().getAxisOnXContext());
			IRONode yNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(context,context.getRoiAxisContext().getAxisOnYContext());
			// The rectangle pairs the X interval with the Y interval, for example X [2,5] and Y
			// [1,4] give build(2, 1, 5, 4), min corner first then max corner.
			ANode rectangleNode = new AComputeNode<ICaptureRoiInstance>(ICaptureRoiInstance.class,xNode,yNode) {
				@Override
				public ICaptureRoiInstance computePropertyValue() {
					CaptureInterval1D value = (CaptureInterval1D)xNode.getValue();
					CaptureInterval1D value1 = (CaptureInterval1D)yNode.getValue();
					return CaptureRoiRectangleInstance.build(value.getMin(), value1.getMin(), value.getMax(), value1.getMax());
				}
			};
			
			// The projector is read once here and wrapped as an external node, so the factory sees
			// the value current at build time.
			ANode projectorNode = NodeFactory.getInstance().createExternalNode(context.getIdentifiantView().getProjector());
			
			CaptureRoiSpecimenContextFactory factory = new CaptureRoiSpecimenContextFactory(context,scanRepere3DNode,context.getRaypathContext().getRaypathListNode(),context.getRaypathContext().getStartListNode(),
					context.getRaypathContext().getEndListNode(), context.getIdentifiantView().getSkewId(),context.getIdentifiantView().getSkewCount(),rectangleNode,projectorNode);
			// Consign for the lazy node: computeOnCreate true, interuptTaskInProgress false,
			// invalidResult false, matching the index variant.
			LazyNode.LazyConsign consign = new LazyNode.LazyConsign();
			consign.computeOnCreate = true;
			consign.interuptTaskInProgress = false;
			consign.invalidResult = false;
			
			// The lazy node runs factory::buildNewAlgo and reruns it when any of the six listed
			// nodes changes; the projector node is among them here.
			ILazyNode<ResultRoiIndexContext> lazyNode = NodeFactory.getInstance().createLazyNode(ResultRoiIndexContext.class,factory::buildNewAlgo, consign, new IRONode[]{scanRepere3DNode,context.getRaypathContext().getRaypathListNode(),
					context.getRaypathContext().getStartListNode(),context.getRaypathContext().getEndListNode(),rectangleNode,projectorNode});
			return new AsyncSpecimenToSpecimenContext(lazyNode);		
		}
		
		public AsyncSpecimenToSpecimenContext(ILazyNode<ResultRoiIndexContext> asynchNode) {
			this.asynchNode = asynchNode ;
		}
		
		public ILazyNode<ResultRoiIndexContext> getAsynchNode(){
			return this.asynchNode;
		}
		
		/**
		 * Detaches the lazy node from all its input nodes so it stops reacting to raypath or
		 * rectangle changes; called from releaseContext.
		 */
		public void release() {
			asynchNode.removeAllDependencies();
		}
	}
	
	/**
	 * Lazily creates the wrapper used by getSpecimenToIndexContextNode and, through it, by the
	 * scan, shot and time interval nodes.
	 */
	private AsyncSpecimenToIndexContext getAsyncSpecimenToIndexContext() {
		if(asyncSpecimenToIndexContext == null) {
			asyncSpecimenToIndexContext = AsyncSpecimenToIndexContext.build(this);
		}
		return asyncSpecimenToIndexContext;
	}
	
	private static class AsyncSpecimenToIndexContext {
		private final ILazyNode<ResultRoiIndexContext> asynchNode;
		
		/**
		 * Same inputs as the specimen variant, plus an optional cursor rectangle and second
		 * projector passed to CaptureRoiIndexContextFactory.
		 */
		private static AsyncSpecimenToIndexContext build(ICaptureRoiViewSpecimenContext context) {
			IListRONode scanRepere3DNode = context.getRaypathContext().getScanRepere3DNode();
			IRONode xNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(context,context.getRoiAxisContext().getAxisOnXContext());
			IRONode yNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(context,context.getRoiAxisContext().getAxisOnYContext());
			ANode rectangleNode = new AComputeNode<ICaptureRoiInstance>(ICaptureRoiInstance.class,xNode,yNode) {
				@Override
				public ICaptureRoiInstance computePropertyValue() {
					CaptureInterval1D value = (CaptureInterval1D)xNode.getValue();
					CaptureInterval1D value1 = (CaptureInterval1D)yNode.getValue();
					return CaptureRoiRectangleInstance.build(value.getMin(), value1.getMin(), value.getMax(), value1.getMax());
				}
			};
			
			ANode projectorNode = NodeFactory.getInstance().createExternalNode(context.getIdentifiantView().getProjector());
			
			// Default external nodes holding null; when the view has no extensible cursor, these
			// null-valued nodes reach the factory unchanged.
			ANode cursorRectNode = NodeFactory.getInstance().createExternalNode(null);
			ANode projectorANode = NodeFactory.getInstance().createExternalNode(null);
			
			// Only an extensible cursor replaces the defaults. The cursor rectangle is then built
			// from the axis contexts of the cursor A and B types, and projector A is captured.
			if(!context.getIdentifiantView().getCursorExtensible().isEmpty()) {
				IRONode cursorANode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(context,context.getRoiAxisContext().getAxisContext(context.getIdentifiantView().getCursorAType()));
				IRONode cursorBNode = CaptureRoiSisterInstanceUtil.buildROIntervalNode(context,context.getRoiAxisContext().getAxisContext(context.getIdentifiantView().getCursorBType()));
				// Same min/max pairing as the main rectangle: the A interval gives the first
				// coordinate, the B interval the second.
				cursorRectNode = new AComputeNode<ICaptureRoiInstance>(ICaptureRoiInstance.class,cursorANode,cursorBNode) {
					@Override
					public ICaptureRoiInstance computePropertyValue() {
						CaptureInterval1D value = (CaptureInterval1D)cursorANode.getValue();
						CaptureInterval1D value1 = (CaptureInterval1D)cursorBNode.getValue();
						return CaptureRoiRectangleInstance.build(value.getMin(), value1.getMin(), value.getMax(), value1.getMax());
					}
				};
				projectorANode = NodeFactory.getInstance().createExternalNode(context.getIdentifiantView().getProjectorA());
			}
			
			CaptureRoiIndexContextFactory factory = new CaptureRoiIndexContextFactory(context,scanRepere3DNode,context.getRaypathContext().getRaypathListNode(),context.getRaypathContext().getStartListNode(),
					context.getRaypathContext().getEndListNode(), context.getIdentifiantView().getSkewId(),context.getIdentifiantView().getSkewCount(),rectangleNode,projectorNode,cursorRectNode,projectorANode);
			LazyNode.LazyConsign consign = new LazyNode.LazyConsign();
			consign.computeOnCreate = true;
			consign.interuptTaskInProgress = false;
			consign.invalidResult = false;
			
			// Reruns buildNewAlgo when the raypath nodes, the main rectangle or the cursor
			// rectangle change; the projector nodes are given to the factory only, not listed
			// here.
			ILazyNode<ResultRoiIndexContext> lazyNode = NodeFactory.getInstance().createLazyNode(ResultRoiIndexContext.class,factory::buildNewAlgo, consign, new IRONode[]{scanRepere3DNode,context.getRaypathContext().getRaypathListNode(),
					context.getRaypathContext().getStartListNode(),context.getRaypathContext().getEndListNode(),rectangleNode,cursorRectNode});
			return new AsyncSpecimenToIndexContext(lazyNode);		
		}
		
		public AsyncSpecimenToIndexContext(ILazyNode<ResultRoiIndexContext> asynchNode) {
			this.asynchNode = asynchNode ;
		}
		
		public ILazyNode<ResultRoiIndexContext> getAsynchNode(){
			return this.asynchNode;
		}
		
		public void release() {
			asynchNode.removeAllDependencies();
		}
	}

	@Override
	public void releaseContext() {
		// Releases the parent context first, then each wrapper that was built; the cached node
		// fields stay set after release.
		super.releaseContext();
		if(asyncSpecimenToIndexContext != null) {
			asyncSpecimenToIndexContext.release();
		}
		if(asyncSpecimenToSpecimenContext != null) {
			asyncSpecimenToSpecimenContext.release();
		}
	}
}
