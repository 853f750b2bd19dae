/*
 * Wraps another ICaptureRoiContext and forwards every call to it, so each node returned here is
 * the one the base returns, and a change made through the proxy is seen by the base.
 */
package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

public class CaptureRoiContextProxy implements ICaptureRoiContext { 
    private final ICaptureRoiContext base;
   

    public CaptureRoiContextProxy(ICaptureRoiContext base) {
        this.base = base;
    }

    /**
     * Returns the wrapped context itself.
     */
    public ICaptureRoiContext getRoiContextBase() {
        return base;
    }



    public IRONode<Integer> getPriorityNode() {
        return base.getPriorityNode();
    }


	public INode<Boolean> getAnnotationVisibilityNode() {
		return base.getAnnotationVisibilityNode();
	}


	public INode<Integer> getIdNode() {
        return base.getIdNode();
    }



    public INode<String> getCommentNode() {
        return base.getCommentNode();
    }



    public INode<Boolean> getVisibilityNode() {
        return base.getVisibilityNode();
    }



    public INode<Boolean> getSelectedNode() {
        return base.getSelectedNode();
    }
    
    public INode<Boolean> getLockedNode() {
    	return base.getLockedNode();
    }

    public INode<ICaptureRoiInstance> getRoiInstanceNode() {
        return base.getRoiInstanceNode();
    }



    public ICaptureRoiRenderingContext getRoiRenderingContext() {
        return base.getRoiRenderingContext();
    }



	/**
	 * Forwards the release to the wrapped context itself, so other holders of that base see the
	 * release too.
	 */
	public void releaseContext() {
		base.releaseContext();
	}
}
