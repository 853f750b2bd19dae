/*
 * Presents the master region context through a proxy, but replaces its instance, visibility and
 * locked nodes with the sister's own. Releasing it closes only these three nodes.
 */
package fr.privenex.impact.roi.sister;

import fr.pelnenia.impact.core.node.INode;
import fr.privenex.impact.roi.CaptureRoiContextProxy;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;

public class CaptureRoiSisterContext extends CaptureRoiContextProxy implements ICaptureRoiSisterContext {

    private final INode<ICaptureRoiInstance> roiInstanceNode;
    private final INode<Boolean> visibilityNode;

    private final INode<Boolean> lockedNode;

    public CaptureRoiSisterContext(ICaptureRoiContext context, INode<ICaptureRoiInstance> roiInstanceNode, INode<Boolean> visibilityNode, INode<Boolean> lockedNode) {
        super(context);
        this.roiInstanceNode = roiInstanceNode;
        this.visibilityNode = visibilityNode;
        this.lockedNode = lockedNode;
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
    public INode<Boolean> getVisibilityNode() {
        return visibilityNode;
    }

    @Override
    public void releaseContext() {
        // The wrapped master context is not released here; only the sister's own nodes are closed.
        roiInstanceNode.close();
        visibilityNode.close();
        lockedNode.close();
    }
}
