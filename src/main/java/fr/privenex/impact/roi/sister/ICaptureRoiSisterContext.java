package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.INode;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

/**
 * ROI context derived from another one (its sister) in another view.
 */
public interface ICaptureRoiSisterContext extends ICaptureRoiContext {

    /**
     * Redeclared from ICaptureRoiContext with the same writable node types.
     */
    INode<Boolean> getLockedNode();

    INode<ICaptureRoiInstance> getRoiInstanceNode();

    INode<Boolean> getVisibilityNode();

    void releaseContext();
}
