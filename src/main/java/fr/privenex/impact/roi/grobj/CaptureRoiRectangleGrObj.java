/*
 * Draws a rectangle ROI by rendering its outline into an off-screen ARGB image and then drawing
 * that image, and it rebuilds the image only when needed. An invalidation trigger on the instance,
 * selection, lock and background-colour nodes sets a rebuild flag and requests an update. draw
 * also rebuilds when the view bounds, local transform, pixel size or margins differ from those
 * cached with the image. Hit testing returns zero near any of the four edges, and nested handlers
 * toggle selection by click and move the rectangle by drag while it is selected and unlocked.
 */
package fr.privenex.impact.roi.grobj;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.privenex.impact.roi.ICaptureRoiContext;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiRectangleInstance;
import fr.privenex.impact.roi.math.CapturePoint2D;
import fr.privenex.impact.roi.support.ICaptureRoiRectangleSupport;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Graphical objects dedicated to the handling of captureRoi rectangle
 *
 */
public class CaptureRoiRectangleGrObj extends ACaptureGrObj
{
    private final ICaptureRoiRectangleSupport rectangleSupport;
    /**
     * Calls invalidated whenever one of the four registered nodes changes; its dependencies are
     * removed in releaseResources.
     */
    private final AMultiInvalidationTrigger trigger;

    /**
     * Cached image, its draw-space origin, the rebuild flag and the view state the image was built
     * for.
     */
    private transient final ImageStruct struct = new ImageStruct();
    /**
     * Scratch snapshot of the current view state, refilled on every visible draw and compared with
     * the cached one.
     */
    private transient final DrawStruct drawstruct = new DrawStruct();

    /**
     * Snapshot of the coordinate-context fields that decide whether a cached image still fits the
     * view.
     */
    private class DrawStruct
    {
        public AffineTransform localTransform;
        public RectangularArea rectangularArea;
        public int height;
        public int width;
        public CoordContext.MarginDimension margins;

        /**
         * Called on the cached snapshot with the current one as argument. A null area, transform
         * or margins here means nothing has been cached yet, so it reports a change; otherwise any
         * difference in area, transform, margins, pixel height or width also reports a change.
         */
        public boolean changed(DrawStruct otherStruct)
        {
            if (rectangularArea == null)
            {
                return true;
            }
            if (localTransform == null)
            {
                return true;
            }
            if (margins == null)
            {
                return true;
            }
            if (!rectangularArea.equals(otherStruct.rectangularArea))
            {
                return true;
            }
            if (!localTransform.equals(otherStruct.localTransform))
            {
                return true;
            }
            if (!margins.equals(otherStruct.margins))
            {
                return true;
            }
            if (height != otherStruct.height)
            {
                return true;
            }
            if (width != otherStruct.width)
            {
                return true;
            }
            return false;
        }
    }

    private class ImageStruct
    {
        public BufferedImage image;
        public CapturePoint2D point2d;
        /**
         * Starts true so the first visible draw goes into the build branch; set back to false only
         * at the end of a completed build.
         */
        public boolean build = true;
        public DrawStruct drawstruct = new DrawStruct();
    }

    /**
     * Constructor with the support model
     *
     * @param support The support model associated with the captureRoi rectangle
     */
    public CaptureRoiRectangleGrObj(ICaptureRoiRectangleSupport support)
    {
        super(support.getVisibleNode());
        this.rectangleSupport = support;

        trigger = new AMultiInvalidationTrigger()
        {
            @Override
            public void invalidated()
            {
                // Any change to the instance, selection, lock or background colour makes the next
                // draw rebuild the image instead of reusing it.
                struct.build = true;
                notifyUpdate();
            }
        };
        trigger.addDependencies(new INodeBinding[]{support.getRoiRectangleInstanceNode()});
        trigger.addDependencies(new INodeBinding[]{support.getSelectedNode()});
        trigger.addDependencies(new INodeBinding[]{support.getLockedNode()});
        trigger.addDependencies(new INodeBinding[]{support.getBackgroundColorNode()});
    }

    /** {@inheritDoc} */
    @Override
    public void draw(Graphics2D g2d, CoordContext context)
    {
        if (!isVisible())
        {
            return;
        }

        // The current view state is captured first so it can be compared with the state the cached
        // image was built for.
        drawstruct.rectangularArea = context.getUserBounds();
        drawstruct.localTransform = context.getLocalTransform();
        drawstruct.height = context.getPixheight();
        drawstruct.width = context.getPixwidth();
        drawstruct.margins = context.getMargins();

        // Rebuilds on an explicit request, when no image exists (including after the off-screen
        // case below), or when the view changed; otherwise only the final drawImage runs.
        if (struct.build || struct.image == null || struct.drawstruct.changed(drawstruct))
        {
            // The cache snapshot is updated before any of the early returns below, so an aborted
            // build already counts as matching the current view.
            struct.drawstruct.rectangularArea = context.getUserBounds();
            struct.drawstruct.localTransform = context.getLocalTransform();
            struct.drawstruct.height = context.getPixheight();
            struct.drawstruct.width = context.getPixwidth();
            struct.drawstruct.margins = context.getMargins();

            Color bkcolor = rectangleSupport.getRoiContext().getRoiRenderingContext().getBackgroundColorNode().getValue();
            Color frcolor = rectangleSupport.getRoiContext().getRoiRenderingContext().getForegroundColorNode().getValue();
            ICaptureRoiRectangleInstance instance = rectangleSupport.getRoiRectangleInstanceNode().getValue();
            // Nothing is drawn while the instance node holds no rectangle.
            if (instance == null)
            {
                return;
            }
            RectangularArea rect = new RectangularArea(instance.getBoundingBox().getXMin(), instance.getBoundingBox().getYMin(), instance.getBoundingBox().getXMax(), instance.getBoundingBox().getYMax());
            // Clips the rectangle to the visible user bounds so the image never extends past the
            // view; for example a box spanning x 0..10 in a view spanning x 5..20 becomes x 5..10.
            if (!struct.drawstruct.rectangularArea.includes(rect))
            {

                if (struct.drawstruct.rectangularArea.intersects(rect))
                {
                    rect = new RectangularArea(
                            Math.max(instance.getBoundingBox().getXMin(), struct.drawstruct.rectangularArea.getXmin()),
                            Math.max(instance.getBoundingBox().getYMin(), struct.drawstruct.rectangularArea.getYmin()),
                            Math.min(instance.getBoundingBox().getXMax(), struct.drawstruct.rectangularArea.getXmax()),
                            Math.min(instance.getBoundingBox().getYMax(), struct.drawstruct.rectangularArea.getYmax())
                    );
                }
                else
                {
                    // Entirely outside the view: the cached image is dropped, so the next draw
                    // rebuilds instead of drawing an old one.
                    struct.image = null;
                    return;
                }
            }


            // Both corners, stored as two x,y pairs, are mapped from user to draw coordinates in
            // one call; min and abs then give the top-left corner and the size whatever the
            // orientation of the transform's axes.
            float[] rectPoint = new float[]{(float) rect.getXmin(), (float) rect.getYmin(), (float) rect.getXmax(), (float) rect.getYmax()};
            context.getUser2DrawTransform().transform(rectPoint, 0, rectPoint, 0, 2);
            float xmin     = Math.min(rectPoint[0], rectPoint[2]);
            float ymin     = Math.min(rectPoint[1], rectPoint[3]);
            float sizeWidth     = Math.abs(rectPoint[2] - rectPoint[0]);
            float sizeHeight    = Math.abs(rectPoint[3] - rectPoint[1]);
            if (Double.isInfinite(sizeWidth) || Double.isInfinite(sizeHeight))
            {
                return;
            }

            // Two extra pixels hold the foreground copy drawn one pixel right of and below the
            // background copy; for example a width of 99.6 gives Math.round(101.6) = 102.
            int imgWidth = Math.round(sizeWidth + 2.f);
            int imgHeight = Math.round(sizeHeight + 2.f);
            if (imgWidth <= 0 || imgHeight <= 0)
            {
                return;
            }

            if (Double.isInfinite(sizeWidth) || Double.isInfinite(sizeHeight))
            {
                return;
            }

            if (imgWidth * imgHeight > Integer.MAX_VALUE)
            {
                return;
            }

            // Image origin in draw coordinates, used by the final drawImage.
            struct.point2d = new CapturePoint2D(xmin, ymin);
            struct.image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);

            Graphics2D g2ddraw = struct.image.createGraphics();
            // Antialiasing is switched off, so the outline is drawn with hard pixel edges.
            g2ddraw.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g2ddraw.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
            g2ddraw.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // The support receives the rectangle in draw coordinates at its on-screen position,
            // while inside the image the outline is drawn at the local origin.
            Rectangle2D.Double shape = new Rectangle2D.Double(xmin, ymin, sizeWidth, sizeHeight);
            rectangleSupport.changeShape(shape);
            // A selected rectangle gets a 2-pixel stroke dashed in runs of 5, any other a plain
            // 2-pixel stroke.
            if (rectangleSupport.getSelectedNode().getValue())
            {
                float[] dash = {5.f};
                g2ddraw.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, dash, 0));
            }
            else
            {
                g2ddraw.setStroke(StrokeFactory.createStroke(2));
            }
            // The outline is drawn twice: first in the foreground colour offset by one pixel, then
            // in the background colour at the origin on top, which gives a two-colour edge.
            Rectangle2D.Double doubleSupported = new Rectangle2D.Double(1, 1, sizeWidth, sizeHeight);
            Rectangle2D.Double backSupported = new Rectangle2D.Double(0, 0, sizeWidth, sizeHeight);
            g2ddraw.setColor(frcolor);
            g2ddraw.draw(doubleSupported);
            g2ddraw.setColor(bkcolor);
            g2ddraw.draw(backSupported);
            g2ddraw.dispose();

            // Cleared only here, after the image has been fully painted.
            struct.build = false;
        }

        // The image is reused for as long as nothing above forces a rebuild; its origin is
        // truncated to int.
        g2d.drawImage(struct.image, (int)struct.point2d.getX(), (int)struct.point2d.getY(), null);
    }

    /** {@inheritDoc} */
    @Override
    public double getDistanceTo(CoordContext context, Point point)
    {
        // Acts as a hit test rather than a distance: 0 when the device point lies in the box
        // around any of the four edges, positive infinity otherwise or when there is no instance.
        ICaptureRoiRectangleInstance instance = rectangleSupport.getRoiRectangleInstanceNode().getValue();
        if (instance==null)
        {
            return Double.POSITIVE_INFINITY;
        }

        // Margin passed to buildBoundingBox around each edge.
        int lampOffset = 5;

        Point2D.Double iPoint = new Point2D.Double(point.getX(), point.getY());
        // Maps the pointer from device to draw coordinates, the space the edge corners reach
        // through the user-to-draw transform given to buildBoundingBox.
        context.getDev2DrawTransform().transform(iPoint, iPoint);
        if (CaptureRoiGrObjUtil.buildBoundingBox(instance.getInfLeftPoint(), instance.getSupLeftPoint(), context.getUser2DrawTransform(), lampOffset).isIn(iPoint.getX(), iPoint.getY()) ||
                CaptureRoiGrObjUtil.buildBoundingBox(instance.getSupLeftPoint(), instance.getSupRightPoint(), context.getUser2DrawTransform(), lampOffset).isIn(iPoint.getX(), iPoint.getY()) ||
                CaptureRoiGrObjUtil.buildBoundingBox(instance.getSupRightPoint(), instance.getInfRightPoint(), context.getUser2DrawTransform(), lampOffset).isIn(iPoint.getX(), iPoint.getY()) ||
                CaptureRoiGrObjUtil.buildBoundingBox(instance.getInfRightPoint(), instance.getInfLeftPoint(), context.getUser2DrawTransform(), lampOffset).isIn(iPoint.getX(), iPoint.getY()))
        {
            return 0;
        }

        return Double.POSITIVE_INFINITY;
    }

    @Override
    public void releaseResources() {
        // Detaching the trigger stops update requests from the four nodes, and the reference to
        // the cached image is released.
        super.releaseResources();
        trigger.removeAllDependencies();
        struct.image = null;
    }

    /**
     * grabNode handler for the captureRoiRectangleGrObj, here used to move the instance
     */
    public static class RoiRectangleGrabHandler implements IGrObjGrabHandler
    {
        private final ICaptureRoiContext captureRoiContext;
        /**
         * Pointer position at grab time; drag measures its offset from here, and release clears
         * it.
         */
        public Point2d posGrab;
        /**
         * Rectangle as it was at grab time; every drag rebuilds from this one, not from the latest
         * moved copy.
         */
        public ICaptureRoiRectangleInstance rectangleInstance;

        /**
         * Constructor with the captureRoi context
         *
         * @param captureRoiContext The captureRoi context
         */
        public RoiRectangleGrabHandler(ICaptureRoiContext captureRoiContext)
        {
            this.captureRoiContext = captureRoiContext;
        }

        /**
         * @return true only if the instance is selected and not locked
         */
        @Override
        public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers iCaptureModifiers)
        {
            // True only when the context is selected and not locked.
            return !(captureRoiContext.getLockedNode().getValue() || !captureRoiContext.getSelectedNode().getValue());
        }

        /**
         * Grab the instance, remember the studied instance and the last grabNode position
         */
        @Override
        public void grab(Point2d posGrab, AffineTransform dev2usrTx)
        {
            this.posGrab = posGrab;
            // Casts the context's current instance, so the context must hold a rectangle instance
            // when a grab starts.
            rectangleInstance = (ICaptureRoiRectangleInstance)captureRoiContext.getRoiInstanceNode().getValue();
        }

        /**
         * Change instance using same width and height and updating position (infLeftPoint and supRightPoint)
         *
         * @param usrpos The position of the grabNode
         */
        @Override
        public void drag(Point2d usrpos)
        {
            // Drags before any grab or after release are ignored.
            if (posGrab==null || rectangleInstance==null)
            {
                return ;
            }

            // Offsets run from the grab point to the current position, so moves never add up; for
            // example a grab at (10,10) on a box from (0,0) to (4,4), dragged to (12,13), gives
            // dx=2 and dy=3 and a new box from (2,3) to (6,7).
            final double dx = usrpos.getX() - posGrab.getX();
            final double dy = usrpos.getY() - posGrab.getY();
            ICaptureRoiRectangleInstance instance = CaptureRoiRectangleInstance.build(rectangleInstance.getInfLeftPoint().getX() + dx, rectangleInstance.getInfLeftPoint().getY() + dy, rectangleInstance.getSupRightPoint().getX() + dx, rectangleInstance.getSupRightPoint().getY() + dy);
            // Publishes the new instance to the context node; the size is kept because both
            // corners shift by the same offset.
            captureRoiContext.getRoiInstanceNode().setValue(instance);
        }

        /**
         * Clear the grab position and the grabbed instance
         */
        @Override
        public void release()
        {
            posGrab = null;
            rectangleInstance = null;
        }
    }

    /**
     * Click handler for the captreRoiRectangleGrObj, here used to (un)select instance
     */
    public static class SelectionRoiRectangleClickHandler implements IGrObjClickHandler
    {
        private final ICaptureRoiContext captureRoiContext;

        /**
         * Constructor with the captureRoi context
         *
         * @param captureRoiContext The captureRoi context
         */
        public SelectionRoiRectangleClickHandler(ICaptureRoiContext captureRoiContext)
        {
            this.captureRoiContext = captureRoiContext;
        }

        /**
         * @return Always true, the selection state is handle each time the simpleGrObj is clicked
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
            // Flips the context's selection flag on each click; isGrabEnabled reads that same kind
            // of context flag when deciding whether to accept drags.
            captureRoiContext.getSelectedNode().setValue(!captureRoiContext.getSelectedNode().getValue());
        }
    }
}
