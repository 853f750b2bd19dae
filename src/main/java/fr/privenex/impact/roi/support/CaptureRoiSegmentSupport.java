/*
 * Exposes a single-segment ROI as read-only nodes: the typed instance, X and Y editability flags,
 * and first and last points. It also routes shape changes and instance replacement according to
 * one of two modes. In standalone mode, built from the context alone, it wraps the context's ROI
 * node and writes a replacement segment straight into the context. In child mode, it is given its
 * own segment node and a shape modifier; it then forwards shape changes to that modifier and, on
 * replacement, rebuilds the context's multi-segment ROI with only its own segment swapped. Derived
 * nodes are built lazily, cached, and all depend on roiInstanceNode.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.grobj.CaptureRoiMultiSegmentGrObj;
import fr.privenex.impact.roi.instance.CaptureRoiMultiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiMultiSegmentInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

public class CaptureRoiSegmentSupport extends CaptureRoiSupport implements ICaptureRoiSegmentSupport {

    private IRONode<CapturePoint2D> leftPointNode;
    private IRONode<CapturePoint2D> rightPointNode;
    private IRONode<Boolean> editableOnXNode;
    private IRONode<Boolean> editableOnYNode;

    private final IRONode<ICaptureRoiSegmentInstance> roiInstanceNode;
    /**
     * Null in standalone mode. Whether it is null selects the branch taken in both changeShape and
     * changeRoiSegmentInstance.
     */
    private final CaptureRoiMultiSegmentGrObj.IShapeModifier shapeModifier;

    public CaptureRoiSegmentSupport(ICaptureRoiContext context) {
        super(context);
        roiInstanceNode = build(context.getRoiInstanceNode());
        shapeModifier = null;
    }

    /**
     * Child mode: the caller supplies the node that yields this child's segment and the modifier
     * that receives its shape changes.
     */
    public CaptureRoiSegmentSupport(ICaptureRoiContext context, IRONode<ICaptureRoiSegmentInstance> instanceNode, CaptureRoiMultiSegmentGrObj.IShapeModifier internalShapeModifier) {
        super(context);
        roiInstanceNode = instanceNode;
        shapeModifier = internalShapeModifier;
    }

    @Override
    public void changeShape(Shape shape) {
        // With a modifier, the shape goes to the modifier instead of the inherited handling.
        if(shapeModifier != null)
            shapeModifier.changeShape(shape);
        else
            super.changeShape(shape);
    }

    @Override
    public void changeRoiSegmentInstance(ICaptureRoiSegmentInstance newInstance) {
        // As a child with a shape modifier, only its own segment is replaced in the context's
        // multi-segment ROI; alone, the context ROI is replaced.
        if(shapeModifier != null) {
            // The segments are copied into a new ArrayList, so the list of the multi-segment
            // instance currently in the context is left untouched. The cast requires the context
            // ROI to be a multi-segment instance.
            List<ICaptureRoiSegmentInstance> segments = new ArrayList<>(((ICaptureRoiMultiSegmentInstance) this.getRoiContext().getRoiInstanceNode().getValue()).getInstances());
            // indexOf matches by equals and takes the first match. For segments [a,b,c] where this
            // child holds b, the result is [a,new,c]. If the segment is absent, the index is -1
            // and set throws IndexOutOfBoundsException.
            segments.set(segments.indexOf(roiInstanceNode.getValue()), newInstance);
            // A whole new multi-segment instance is built and written to the context, so every
            // node depending on the context ROI sees the change.
            this.getRoiContext().getRoiInstanceNode().setValue(CaptureRoiMultiSegmentInstance.build(segments));
        }
        else
            this.getRoiContext().getRoiInstanceNode().setValue(newInstance);
    }

    @Override
    public IRONode<ICaptureRoiSegmentInstance> getRoiSegmentInstanceNode() {
        return roiInstanceNode;
    }

    @Override
    public IRONode<Boolean> isEditableOnXNode() {
        if(editableOnXNode == null) {
            // X editability mirrors the instance's isSegmentOnX and is recomputed when
            // roiInstanceNode changes.
            editableOnXNode = new AComputeNode<Boolean>(Boolean.class, roiInstanceNode) {
                @Override
                public Boolean computePropertyValue() {
                    return roiInstanceNode.getValue().isSegmentOnX();
                }
            };
        }
        return editableOnXNode;
    }

    @Override
    public IRONode<Boolean> isEditableOnYNode() {
        if(editableOnYNode == null) {
            editableOnYNode = new AComputeNode<Boolean>(Boolean.class, roiInstanceNode) {
                @Override
                public Boolean computePropertyValue() {
                    return roiInstanceNode.getValue().isSegmentOnY();
                }
            };
        }
        return editableOnYNode;
    }

    @Override
    public IRONode<CapturePoint2D> getFirstPointNode() {
        if(leftPointNode == null) {
            // The first point is the instance's inf-left point. The last-point node below uses the
            // inf-right point.
            this.leftPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return roiInstanceNode.getValue().getInfLeftPoint();
                }
            };
        }
        return leftPointNode;
    }

    @Override
    public IRONode<CapturePoint2D> getLastPointNode() {
        if(rightPointNode == null) {
            this.rightPointNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, roiInstanceNode) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return roiInstanceNode.getValue().getInfRightPoint();
                }
            };
        }
        return rightPointNode;
    }

    public static IRONode<ICaptureRoiSegmentInstance> build(IRONode<ICaptureRoiInstance> node) {
        final IRONode<ICaptureRoiInstance> nodeTmp = node;
        // Same pattern as the rectangle support's build: the cast happens at compute time, so a
        // non-segment ROI throws ClassCastException only when the value is read.
        return new AComputeNode<ICaptureRoiSegmentInstance>(ICaptureRoiSegmentInstance.class, node) {
            @Override
            public ICaptureRoiSegmentInstance computePropertyValue() {
                return  (ICaptureRoiSegmentInstance) nodeTmp.getValue();
            }
        };
    }

}
