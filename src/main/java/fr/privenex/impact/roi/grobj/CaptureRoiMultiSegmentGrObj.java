/*
 * Draws a ROI made of several segments as a set of child segment graphic objects, one per entry of
 * the support's segment list. The constructor registers the instance, selection, lock and
 * background-colour nodes as dependencies. For each index, createSubGr builds a segment support
 * that reads that list element, and its shape callback forwards to the multi-segment support, so
 * every child reports its drawn shape to the same parent. A nested click handler flips the
 * context's selection flag on each click.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureMultiGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.base.IGekkoGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiSegmentInstance;
import fr.privenex.impact.roi.support.CaptureRoiSegmentSupport;
import fr.privenex.impact.roi.support.ICaptureRoiMultiSegmentSupport;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Graphical objects dedicated to the handling of captureRoi multi segment items
 *
 */
public class CaptureRoiMultiSegmentGrObj extends ACaptureMultiGrObj
{
    /**
     * Callback handed to each child segment support; the implementation built in createSubGr
     * passes every shape straight on to the parent support's changeShape.
     */
    public interface IShapeModifier
    {
        void changeShape(Shape shape);
    }

    private final ICaptureRoiMultiSegmentSupport multiSegmentSupport;

    /**
     * Constructor with the support model
     *
     * @param multiSegmentSupport The multi segment support model associated with the segment instance
     */
    public CaptureRoiMultiSegmentGrObj(ICaptureRoiMultiSegmentSupport multiSegmentSupport)
    {
        super(multiSegmentSupport.getSizeNode(), multiSegmentSupport.getVisibleNode(), true);
        this.multiSegmentSupport = multiSegmentSupport;

        addDependency(multiSegmentSupport.getRoiMultiSegmentInstanceNode());
        addDependency(multiSegmentSupport.getSelectedNode());
        addDependency(multiSegmentSupport.getLockedNode());
        addDependency(multiSegmentSupport.getRoiContext().getRoiRenderingContext().getBackgroundColorNode());

        // Runs only after the support field is assigned and all four dependencies are registered.
        postInit();
    }

    /** {@inheritDoc} */
    @Override
    public IGekkoGrObj createSubGr(int subItem)
    {
        // Read-only node for the element at index subItem in the segments list node, with the
        // index held in its own external node.
        ListElementRONode<ICaptureRoiSegmentInstance> instanceNode = new ListElementRONode<>(ICaptureRoiSegmentInstance.class,
                                                                                             multiSegmentSupport.getRoiSegmentsListNode(),
                                                                                             NodeFactory.getInstance().createExternalNode(subItem));
        // The anonymous modifier lets a child segment, which only knows its own support, push its
        // shape up to the multi-segment support.
        CaptureRoiSegmentSupport support = new CaptureRoiSegmentSupport(multiSegmentSupport.getRoiContext(), instanceNode, new IShapeModifier() {
            @Override
            public void changeShape(Shape shape) {
                multiSegmentSupport.changeShape(shape);
            }
        });
        return new CaptureRoiSegmentGrObj(support);
    }

    /**
     * Click handler for the captureRoiMultiSegmentGrObj, here used to (un)selectNode instance
     */
    public static class SelectionRoiMultiSegmentClickHandler implements IGrObjClickHandler
    {
        private final ICaptureRoiContext captureRoiContext;

        /**
         * Constructor with the captureRoi context
         *
         * @param captureRoiContext The captureRoi context
         */
        public SelectionRoiMultiSegmentClickHandler(ICaptureRoiContext captureRoiContext)
        {
            this.captureRoiContext = captureRoiContext;
        }

        /**
         * @return Always true, the selectNode state is handle each time the simpleGrObj is clicked
         */
        @Override
        public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers iCaptureModifiers)
        {
            return true;
        }

        /**
         * Change the selectNode state when clicked
         */
        @Override
        public void click(Point2d point2d, AffineTransform affineTransform)
        {
            // Toggles the context's shared selection flag, so one click selects and the next
            // deselects, whatever the modifiers or the click position.
            captureRoiContext.getSelectedNode().setValue(!captureRoiContext.getSelectedNode().getValue());
        }
    }
}
