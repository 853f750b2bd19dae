/*
 * Draws a polygon ROI as one child outline object per polygon in the support's polygon list. The
 * constructor registers the instance, selection, lock and background-colour nodes as dependencies,
 * and builds one stroke node and one drawing-mode node. createSubGr hands those same two nodes to
 * every PolygonGrObj it creates, so a change of selection restyles all children together. Each
 * child reports its shape back to the support through a callback, and a nested click handler flips
 * the context's selection flag.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.PolygonGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.support.ICaptureRoiPolygonSupport;
import fr.privenex.impact.roi.support.ICaptureRoiSupport;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Graphical objects dedicated to the handling of captureRoi polygon
 *
 */
public class CaptureRoiPolygonGrObj extends ACaptureMultiGrObj
{
    private final ICaptureRoiPolygonSupport support;
    /**
     * Shared by every child polygon and recomputed from the selection node.
     */
    private final IRONode<Stroke> strokeNode;
    private final IRONode<ACaptureGrObj.DrawingMode> drawingModeNode;

    /**
     * Constructor with the support model
     *
     * @param support The support model associated with the captureRoi polygon
     */
    public CaptureRoiPolygonGrObj(ICaptureRoiPolygonSupport support)
    {
        super(support.getSizeNode(), support.getVisibleNode(), true);
        this.support = support;

        addDependency(support.getRoiInstanceNode());
        addDependency(support.getSelectedNode());
        addDependency(support.getLockedNode());
        addDependency(support.getRoiContext().getRoiRenderingContext().getBackgroundColorNode());

        // Recomputed when the selection node changes: a selected polygon gets a 2-pixel stroke
        // dashed in runs of 5 with a miter limit of 10, otherwise the plain 2-pixel stroke from
        // StrokeFactory.
        strokeNode = new AComputeNode<Stroke>(Stroke.class, support.getSelectedNode())
        {
            @Override
            public Stroke computePropertyValue()
            {
                if (support.getSelectedNode().getValue())
                {
                    float[] dash = {5.f};
                    return new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0);
                }
                return StrokeFactory.createStroke(2);
            }
        };

        // Constant node fixed at OUTLINE, never updated in this class and shared by all children.
        drawingModeNode = NodeFactory.getInstance().createExternalNode(ACaptureGrObj.DrawingMode.OUTLINE);

        postInit();
    }

    /** {@inheritDoc} */
    @Override
    public ACaptureGrObj createSubGr(int subItem)
    {
        // Read-only node for the polygon at index subItem in the support's polygon list, with the
        // index held in its own external node.
        ListElementRONode<Polygon> polygonNode = new ListElementRONode<>(Polygon.class,
                                                                         support.getPolygonNode(),
                                                                         NodeFactory.getInstance().createExternalNode(subItem));

        // The background colour node is passed for both colour parameters, and the stroke,
        // drawing-mode and visibility nodes are the same instances for every child.
        return new PolygonGrObj(
            polygonNode,
            support.getRoiContext().getRoiRenderingContext().getBackgroundColorNode(),
            support.getRoiContext().getRoiRenderingContext().getBackgroundColorNode(),
            strokeNode,
            drawingModeNode,
            support.getVisibleNode(), new ICaptureRoiSupport.IShapeCallback() {
            @Override
            public void changeShape(Shape shape)
            {
                // Forwards the child's shape to the support, so each sub-polygon reports what it
                // drew.
                support.changeShape(shape);
            }
        });
    }

    /**
     * Click handler for the captureRoiPolygonGrObj, here used to (un)select instance
     */
    public static class SelectionRoiPolygonClickHandler implements IGrObjClickHandler
    {
        private final ICaptureRoiContext captureRoiContext;

        /**
         * Constructor with the captureRoi context
         *
         * @param captureRoiContext The captureRoi context
         */
        public SelectionRoiPolygonClickHandler(ICaptureRoiContext captureRoiContext)
        {
            this.captureRoiContext = captureRoiContext;
        }

        /**
         * @return Always true, the selection state is handled each time the simpleGrObj is clicked
         */
        @Override
        public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers iCaptureModifiers)
        {
            // Accepts every click, whatever the modifiers.
            return true;
        }

        /**
         * Change the selectNode state when clicked
         */
        @Override
        public void click(Point2d point2d, AffineTransform affineTransform)
        {
            // Flips the context's selection flag on each click, independent of the click point and
            // the transform.
            captureRoiContext.getSelectedNode().setValue(!captureRoiContext.getSelectedNode().getValue());
        }
    }
}
