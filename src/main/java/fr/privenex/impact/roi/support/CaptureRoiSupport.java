/*
 * Holds the observable properties of one region of interest on top of its ICaptureRoiContext.
 * Visibility, selection and lock nodes are taken straight from the context at construction, and
 * the shape lives in a settable external node. Font, tag, colours, id, comment and annotation
 * visibility are read-only compute nodes, created lazily on first request, each reading its value
 * from the matching node of the context or of its rendering context. The annotation location
 * instead follows a private settable node that changeAnnotationLocation writes, seeded from the
 * ROI instance's bounding box.
 */
package fr.privenex.impact.roi.support;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Shape;

public class CaptureRoiSupport implements ICaptureRoiSupport {

    /**
     * The three flag fields hold the context's own node references, so the getters below return
     * exactly the nodes the context exposes.
     */
    private final IRONode<Boolean> visibleNode;
    private final IRONode<Boolean> selectedNode;
    private final IRONode<Boolean> lockedNode;
    /**
     * Null until the matching getter is first called, which then builds and keeps the node.
     */
    private IRONode<Integer> idNode;
    private IRONode<String> commentNode;
    private IRONode<Font> fontNode;
    private IRONode<String> tagNode;
    private IRONode<Color> backgroundColorNode;
    private IRONode<Color> foregroundColorNode;
    private IRONode<Boolean> annotationVisibleNode;
    private IRONode<CapturePoint2D> annotationPositionNode;
    /**
     * Settable node behind the read-only annotation location; created on first use from whatever
     * ROI instance the context holds at that moment.
     */
    private INode<CapturePoint2D> annotationLocalPositionNode;
    private final INode<Shape> shapeNode;
    private final ICaptureRoiContext captureRoiContext;

    public CaptureRoiSupport(ICaptureRoiContext captureRoiContext) {
        this.captureRoiContext = captureRoiContext;
        visibleNode = captureRoiContext.getVisibilityNode();
        selectedNode = captureRoiContext.getSelectedNode();
        lockedNode = captureRoiContext.getLockedNode();
        // The shape node starts with a null value and stays null until changeShape is called.
        shapeNode = NodeFactory.getInstance().createExternalNode(null);
    }

    @Override
    public void changeShape(Shape shape) {
        // Writes into the external node that getShapeNode returns as read-only, so readers of that
        // node see the new shape.
        shapeNode.setValue(shape);
    }

    @Override
    public IRONode<Shape> getShapeNode() {
        return shapeNode;
    }

    @Override
    public IRONode<Boolean> getLockedNode() {
        return lockedNode;
    }

    @Override
    public IRONode<Boolean> getVisibleNode() {
        return visibleNode;
    }

    @Override
    public IRONode<Boolean> getSelectedNode() {
        return selectedNode;
    }

    @Override
    public IRONode<Font> getFontNode() {
        if (fontNode == null) {
            // Built once on first request: the rendering context's font node is passed to the
            // compute node as its source, and computePropertyValue reads that node's current value
            // back through the context. The lazily built getters below follow the same pattern
            // with their own source node.
            fontNode = new AComputeNode<Font>(Font.class, getRoiContext().getRoiRenderingContext().getFontNode()) {
                @Override
                public Font computePropertyValue() {
                    return getRoiContext().getRoiRenderingContext().getFontNode().getValue();
                }
            };
        }
        return fontNode;
    }

    @Override
    public IRONode<String> getTagNode() {
        if (tagNode == null) {
            tagNode = new AComputeNode<String>(String.class, getRoiContext().getRoiRenderingContext().getTagNode()) {
                @Override
                public String computePropertyValue() {
                    return getRoiContext().getRoiRenderingContext().getTagNode().getValue();
                }
            };
        }
        return tagNode;
    }

    @Override
    public IRONode<Color> getBackgroundColorNode() {
        if (backgroundColorNode == null) {
            backgroundColorNode = new AComputeNode<Color>(Color.class, getRoiContext().getRoiRenderingContext().getBackgroundColorNode()) {
                @Override
                public Color computePropertyValue() {
                    return getRoiContext().getRoiRenderingContext().getBackgroundColorNode().getValue();
                }
            };
        }
        return backgroundColorNode;
    }

    @Override
    public IRONode<Color> getForegroundColorNode() {
        if (foregroundColorNode == null) {
            foregroundColorNode = new AComputeNode<Color>(Color.class, getRoiContext().getRoiRenderingContext().getForegroundColorNode()) {
                @Override
                public Color computePropertyValue() {
                    return getRoiContext().getRoiRenderingContext().getForegroundColorNode().getValue();
                }
            };
        }
        return foregroundColorNode;
    }

    @Override
    public IRONode<Integer> getIdNode() {
        if (idNode == null) {
            // Unlike the styling nodes, id and comment come directly from the ROI context rather
            // than from its rendering context.
            idNode = new AComputeNode<Integer>(Integer.class, getRoiContext().getIdNode()) {
                @Override
                public Integer computePropertyValue() {
                    return getRoiContext().getIdNode().getValue();
                }
            };
        }
        return idNode;
    }

    @Override
    public IRONode<String> getCommentNode() {
        if (commentNode == null) {
            commentNode = new AComputeNode<String>(String.class, getRoiContext().getCommentNode()) {
                @Override
                public String computePropertyValue() {
                    return getRoiContext().getCommentNode().getValue();
                }
            };
        }
        return commentNode;
    }

    @Override
    public IRONode<Boolean> getAnnotationVisibleNode() {
        if (annotationVisibleNode == null) {
            annotationVisibleNode = new AComputeNode<Boolean>(Boolean.class, getRoiContext().getAnnotationVisibilityNode()) {
                @Override
                public Boolean computePropertyValue() {
                    return getRoiContext().getAnnotationVisibilityNode().getValue();
                }
            };
        }
        return annotationVisibleNode;
    }

    @Override
    public IRONode<CapturePoint2D> getAnnotationLocationNode() {
        if (annotationPositionNode == null) {
            // The source here is the private local node, not a context node, so the exposed value
            // is whatever changeAnnotationLocation last stored, or the default set when the local
            // node was created.
            annotationPositionNode = new AComputeNode<CapturePoint2D>(CapturePoint2D.class, getAnnotationLocalNode()) {
                @Override
                public CapturePoint2D computePropertyValue() {
                    return getAnnotationLocalNode().getValue();
                }
            };
        }
        return annotationPositionNode;
    }

    private INode<CapturePoint2D> getAnnotationLocalNode() {
        if (annotationLocalPositionNode == null) {
            // The instance is read only once, when the local node is first needed; a later change
            // of instance does not reseed the point.
            ICaptureRoiInstance instance = getRoiContext().getRoiInstanceNode().getValue();
            // With no instance yet, the point starts as the invalid point from
            // CapturePoint2D.buildInvalid() rather than null.
            CapturePoint2D localPosition = CapturePoint2D.buildInvalid();
            if (instance != null) {
                localPosition = this.buildAnnotationPointDefault(instance);
            }
            annotationLocalPositionNode = NodeFactory.getInstance().createExternalNode(localPosition);
        }

        return annotationLocalPositionNode;
    }

    public CapturePoint2D buildAnnotationPointDefault(ICaptureRoiInstance instance) {
        ICaptureBoundingBox box = instance.getBoundingBox();
        // The default anchor is the box corner with the largest x and smallest y: for a box
        // spanning x 10 to 50 and y 20 to 80 the point is (50, 20).
        return new CapturePoint2D(box.getXMax(), box.getYMin());
    }

    @Override
    public void changeAnnotationLocation(CapturePoint2D point2D) {
        // Goes through getAnnotationLocalNode, so a call made before any getter still creates the
        // local node, with its default, before overwriting it.
        getAnnotationLocalNode().setValue(point2D);
    }

    @Override
    public ICaptureRoiContext getRoiContext() {
        return captureRoiContext;
    }
}
