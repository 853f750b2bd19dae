package fr.privenex.impact.roi;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

/**
 * State of an ROI as nodes: id, priority, comment, visibility, selection, lock and shape instance.
 */
public interface ICaptureRoiContext {

    /**
     * Priority is read-only, unlike the id and the other state nodes, which are writable.
     */
    IRONode<Integer> getPriorityNode();

    INode<Integer> getIdNode();

    INode<String> getCommentNode();

    INode<Boolean> getAnnotationVisibilityNode();

    INode<Boolean> getVisibilityNode();

    INode<Boolean> getSelectedNode();

    INode<Boolean> getLockedNode();

    /**
     * The shape of the ROI is replaced by setting a new instance on this node.
     */
    INode<ICaptureRoiInstance> getRoiInstanceNode();

    ICaptureRoiRenderingContext getRoiRenderingContext();

    void releaseContext();
}
