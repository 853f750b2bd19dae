/*
 * Bundles the reactive state of one region of interest: id, comment, visibility, annotation
 * visibility, selection, lock, priority and shape instance, plus a rendering context. build wraps
 * plain external nodes in two adapter nodes, so that annotation visibility follows the id and
 * priority follows selection. releaseContext ends the context's use by releasing the rendering
 * context and closing the instance node.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.roi.instance.CaptureRoiEmptyInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

public class CaptureRoiContext implements ICaptureRoiContext {
	/**
	 * Marks a region not yet given an id; while idNode holds this value, annotation visibility
	 * reads false.
	 */
	public static final int ID_UNDEFINED=-1;
	public static final String COMMENT_UNDEFINED="";
	
	private final INode<Integer> idNode;
	private final INode<String> commentNode;
	private final INode<Boolean> visibilityNode;
	private final INode<Boolean> annotationVisibilityNode;
	private final INode<Boolean> selectedNode;
	private final INode<Boolean> lockedNode;
	private final INode<ICaptureRoiInstance> roiInstanceNode;
	private final INode<Integer> priorityNode;
	
	private final ICaptureRoiRenderingContext renderingContext;
	
	/**
	 * Both short forms give an unidentified, visible, unselected, unlocked region; the no-argument
	 * form uses the shared empty instance as its shape.
	 */
	public static ICaptureRoiContext build(ICaptureRoiInstance rInstance){
		return build(ID_UNDEFINED,COMMENT_UNDEFINED,true , false , false,rInstance);
	}
	public static ICaptureRoiContext build(){
		return build(ID_UNDEFINED,COMMENT_UNDEFINED,true , false , false,CaptureRoiEmptyInstance.EMPTY_INSTANCE);
	}
	public static ICaptureRoiContext build(int id,String comment,boolean visibility,boolean selected,boolean locked,ICaptureRoiInstance rInstance){
		
		INode<Integer> idNode=NodeFactory.getInstance().createExternalNode(id);
		// A null comment is stored as the empty default, so the comment node never starts out
		// null.
		INode<String> commentNode=NodeFactory.getInstance().createExternalNode(comment==null?COMMENT_UNDEFINED:comment);
		INode<Boolean> visibilityNode=NodeFactory.getInstance().createExternalNode(visibility);
		// Seeded from the same visibility flag as visibilityNode but created as a separate node,
		// so changing one afterwards does not change the other.
		ANode<Boolean> annotationVisibleNode=NodeFactory.getInstance().createExternalNode(visibility);
		INode<Boolean> annotationVisibilityNode=new AnnotationAdapterVisibleNode(annotationVisibleNode,idNode);
		ANode<Boolean> selectedNode=NodeFactory.getInstance().createExternalNode(selected);
		INode<Boolean> lockedNode=NodeFactory.getInstance().createExternalNode(locked);
		// Base priority is 2. PriorityAdapterNode subtracts one while the region is selected, so a
		// selected default region reads 1.
		ANode<Integer> basePriorityNode=NodeFactory.getInstance().createExternalNode(2);
		INode<Integer> priorityNode=new PriorityAdapterNode(selectedNode,basePriorityNode);
		ANode<ICaptureRoiInstance> roiInstanceNode=NodeFactory.getInstance().createExternalNode(rInstance);
		// Every context built here gets a fresh default rendering context.
		return new CaptureRoiContext(idNode, commentNode, visibilityNode,annotationVisibilityNode, selectedNode, lockedNode, priorityNode,roiInstanceNode,CaptureRoiRenderingContext.buildDefault());
	}
	/**
	 * Read-through view over a stored visibility flag that reports false for an unidentified
	 * region.
	 */
	public static class AnnotationAdapterVisibleNode extends ANode<Boolean>{
		private final IRONode<Integer> idNode;
		private final INode<Boolean> visibleNode;
		public AnnotationAdapterVisibleNode(INode<Boolean> visibleNode, IRONode<Integer> idNode) {
			super(Boolean.class);
			this.idNode = idNode;
			// Both inputs are registered as dependencies because getPropertyValue reads both of
			// them.
			super.addDependency(idNode);
			this.visibleNode=visibleNode;
			this.addDependency(visibleNode);
		}

		@Override
		public IPropertyManager<Boolean> createPropertyManager() {
			return new IPropertyManager<Boolean>(){

				@Override
				public Boolean getPropertyValue() {
					if(idNode.getValue()==ID_UNDEFINED){
						return false;
					}else{
						return visibleNode.getValue();
					}
				}

				@Override
				public void setPropertyValue(Boolean value) {
					// Writes go to the stored flag even while the id is undefined; the written
					// value shows once a real id is set.
					visibleNode.setValue(value);
				}
				
			};
		}
		
	}
	/**
	 * Derived priority: the stored base value, minus one while the region is selected.
	 */
	public static class PriorityAdapterNode  extends ANode<Integer>{
		private final INode<Integer> priorityNode;
		private final IRONode<Boolean> selectedNode;
		
		public PriorityAdapterNode(IRONode<Boolean> selectedNode, INode<Integer> priorityNode) {
			super(Integer.class);
			this.priorityNode = priorityNode;
			super.addDependency(priorityNode);
			this.selectedNode=selectedNode;
			this.addDependency(selectedNode);
			
		}

		@Override
		public IPropertyManager<Integer> createPropertyManager() {
			return new IPropertyManager<Integer>(){

				@Override
				public Integer getPropertyValue() {
					int value=priorityNode.getValue();
					boolean selected=selectedNode.getValue();
					if(selected){
						return value-1;
					}else{
						return value;
					}
				}

				@Override
				public void setPropertyValue(Integer value) {
					// Sets the base, not the derived value: setting 5 on a selected region makes
					// the node read 4.
					priorityNode.setValue(value);
				}
				
			};
		}
		
	}
	
	
	/**
	 * Takes ready-made nodes, so callers that bypass build choose their own adapters and rendering
	 * context.
	 */
	public CaptureRoiContext(INode<Integer> idNode, INode<String> commentNode,
			INode<Boolean> visibilityNode,INode<Boolean> annotationVisibilityNode, INode<Boolean> selectedNode,
			INode<Boolean> lockedNode,INode<Integer> priorityNode,INode<ICaptureRoiInstance> roiInstanceNode,ICaptureRoiRenderingContext renderingContext) {
		super();
		this.idNode = idNode;
		this.commentNode = commentNode;
		this.visibilityNode = visibilityNode;
		this.annotationVisibilityNode=annotationVisibilityNode;
		this.selectedNode = selectedNode;
		this.lockedNode = lockedNode;
		this.roiInstanceNode=roiInstanceNode;
		this.renderingContext=renderingContext;
		this.priorityNode=priorityNode;
		
	}

	@Override
	public IRONode<Integer> getPriorityNode() {
		return priorityNode;
	}
	@Override
	public INode<Integer> getIdNode() {
		return idNode;
	}

	@Override
	public INode<String> getCommentNode() {
		return commentNode;
	}

	@Override
	public INode<Boolean> getAnnotationVisibilityNode() {
		return annotationVisibilityNode;
	}
	@Override
	public INode<Boolean> getVisibilityNode() {
		return visibilityNode;
	}

	@Override
	public INode<Boolean> getSelectedNode() {
		return selectedNode;
	}

	@Override
	public INode<Boolean> getLockedNode() {
		return lockedNode;
	}

	@Override
	public INode<ICaptureRoiInstance> getRoiInstanceNode() {
		return roiInstanceNode;
	}

	@Override
	public ICaptureRoiRenderingContext getRoiRenderingContext() {
		return renderingContext;
	}
	@Override
	public void releaseContext(){
		renderingContext.releaseContext();
		roiInstanceNode.close();
	}

}
