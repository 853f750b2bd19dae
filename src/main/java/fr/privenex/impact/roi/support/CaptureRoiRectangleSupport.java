/*
 * Exposes a rectangle ROI from the shared context as read-only nodes for its four corners and four
 * edge midpoints, and replaces the rectangle by writing a new instance into the context. The typed
 * instance node is built in the constructor through the static build and is final, so it exists
 * before any point node captures it as a dependency. Each point node is created lazily on first
 * request and cached. Corner nodes take their values directly from the instance's corner getters.
 * Midpoint nodes derive their values from the instance's center point offset by its half width or
 * half height.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

public class CaptureRoiRectangleSupport extends CaptureRoiSupport implements ICaptureRoiRectangleSupport {

    private IRONode<CapturePoint2D> infLeftPointNode;
    private IRONode<CapturePoint2D> infRightPointNode;
    private IRONode<CapturePoint2D> supLeftPointNode;
    private IRONode<CapturePoint2D> supRightPointNode;
    private IRONode<CapturePoint2D> middleLeftPointNode;
    private IRONode<CapturePoint2D> topCenterPointNode;
    private IRONode<CapturePoint2D> middleRightPointNode;
    private IRONode<CapturePoint2D> bottomCenterPointNode;
    /**
     * Final and set in the constructor, so every lazily built point node can capture it as its
     * dependency.
     */
    private final IRONode<ICaptureRoiRectangleInstance> roiInstanceNode;

    public CaptureRoiRectangleSupport(ICaptureRoiContext context) {
        super(context);
        // Wraps the context's ROI node in a typed node. This must run after super(context), which
        // takes the same context.
        roiInstanceNode = build(context.getRoiInstanceNode());
    }

    @Override
    public void changeRoiRectangleInstance(ICaptureRoiRectangleInstance newInstance) {
        // The typed node is read-only, so the new rectangle is written to the context's node
        // instead. The typed node and every point node depend on the context node through that
        // chain.
        this.getRoiContext().getRoiInstanceNode().setValue(newInstance);
    }

    @Override
    public IRONode<ICaptureRoiRectangleInstance> getRoiRectangleInstanceNode() {
        return roiInstanceNode;
    }

    @Override
    public IRONode<CapturePoint2D> getMiddleLeftPointNode() {
        if(middleLeftPointNode == null) {
            // Left midpoint: same y as the center, x reduced by the half width. For a center at
            // (10,5) with half width 4, the result is (6,5).
            middleLeftPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    ICaptureRoiRectangleInstance localInstance = roiInstanceNode.getValue();
                    CapturePoint2D referential = roiInstanceNode.getValue().getCenterPoint();
                    return new CapturePoint2D(referential.getX() - localInstance.getHalfWidth(), referential.getY());
                }
            };
        }
        return middleLeftPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getMiddleRightPointNode() {
        if(middleRightPointNode == null) {
            // Right midpoint: x increased by the half width. For a center at (10,5) with half
            // width 4, the result is (14,5).
            middleRightPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    ICaptureRoiRectangleInstance localInstance = roiInstanceNode.getValue();
                    CapturePoint2D referential = roiInstanceNode.getValue().getCenterPoint();
                    return new CapturePoint2D(referential.getX() + localInstance.getHalfWidth(), referential.getY());
                }
            };
        }
        return middleRightPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getTopCenterPointNode() {
        if(topCenterPointNode == null) {
            // Top midpoint adds the half height to the center's y, so larger y is taken as the
            // top. For a center at (10,5) with half height 2, the result is (10,7).
            topCenterPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    ICaptureRoiRectangleInstance localInstance = roiInstanceNode.getValue();
                    CapturePoint2D referential = roiInstanceNode.getValue().getCenterPoint();
                    return new CapturePoint2D(referential.getX(), referential.getY() + localInstance.getHalfHeight());
                }
            };
        }
        return topCenterPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getBottomCenterPointNode() {
        if(bottomCenterPointNode == null){
            // Bottom midpoint subtracts the half height. For a center at (10,5) with half height
            // 2, the result is (10,3).
            bottomCenterPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    ICaptureRoiRectangleInstance localInstance = roiInstanceNode.getValue();
                    CapturePoint2D referential = roiInstanceNode.getValue().getCenterPoint();
                    return new CapturePoint2D(referential.getX(), referential.getY() - localInstance.getHalfHeight());
                }
            };
        }
        return bottomCenterPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getInfLeftPointNode() {
        if(infLeftPointNode == null) {
            // Corner nodes take the instance's own corner getters instead of deriving values from
            // the center, unlike the midpoint nodes.
            this.infLeftPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return roiInstanceNode.getValue().getInfLeftPoint();
                }
            };
        }
        return infLeftPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getInfRightPointNode() {
        if(infRightPointNode == null) {
            this.infRightPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return roiInstanceNode.getValue().getInfRightPoint();
                }
            };
        }
        return infRightPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getSupLeftPointNode() {
        if(supLeftPointNode == null) {
            this.supLeftPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return roiInstanceNode.getValue().getSupLeftPoint();
                }
            };
        }
        return supLeftPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getSupRightPointNode() {
        if(supRightPointNode == null) {
            this.supRightPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return roiInstanceNode.getValue().getSupRightPoint();
                }
            };
        }
        return supRightPointNode;
    }

    /**
     * Returns a node that depends on the given node and casts its value to a rectangle instance. A
     * ROI of another kind throws ClassCastException only when the value is computed, not when the
     * node is built.
     */
    public static IRONode<ICaptureRoiRectangleInstance> build(IRONode<ICaptureRoiInstance> node) {
        final IRONode<ICaptureRoiInstance> nodeTmp = node;
        return new AComputeNode<ICaptureRoiRectangleInstance>(ICaptureRoiRectangleInstance.class, node) {
            @Override
            public ICaptureRoiRectangleInstance computePropertyValue() {
                return  (ICaptureRoiRectangleInstance) nodeTmp.getValue();
            }
        };
    }
}
