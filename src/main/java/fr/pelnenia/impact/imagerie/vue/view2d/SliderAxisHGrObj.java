/*
 * Draws a horizontal slider under the bottom axis that shows which part of the zoom manager's
 * external frame the current frame covers, and lets the user move it. The draw, distance and grab
 * code each read both frames from the zoom manager and map the current range to a fraction of the
 * external range. From that fraction, draw works out a pixel rectangle and paints a background
 * strip and a rounded thumb. getDistanceTo uses the same rectangle for hit testing. Grab and drag
 * shift the saved fractions and write new bounds back, a single click toggles the axis's selected
 * flag, and a double click resets that axis's zoom. When the reverse test holds, the code works on
 * the frames' Y values instead of X.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.presenter.tools.graphic.CaptureModifiersUtil;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjClickHandler;
import fr.pelnenia.impact.presenter.tools.graphic.handler.base.IGrObjGrabHandler;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.RoundRectangle2D;

public class SliderAxisHGrObj extends ACaptureGrObj {

    /**
     * Thumb colour used when the X range is shown; yColorNode is the one used when the reverse
     * test holds.
     */
    private final IRONode<Color> xColorNode;
    private final IRONode<Color> yColorNode;
    /**
     * Supplies the current and external frames, the per-axis selection flags and the zoom setters
     * that the handlers call.
     */
    private final IViewZoomManager zoomMgr;

    public SliderAxisHGrObj(IRONode<Color> xColorNode, IRONode<Color> yColorNode, IViewZoomManager zoomMgr, final INode<Integer> cursorSelectedIndexNode) {
        this.xColorNode = xColorNode;
        this.yColorNode = yColorNode;
        this.zoomMgr = zoomMgr;
        // These dependencies should make the object repaint when either colour, the current frame
        // or a selection flag changes.
        this.addDependency(xColorNode);
        this.addDependency(yColorNode);
        this.addDependency(zoomMgr.getCurrentFrameNode());
        this.addDependency(zoomMgr.getSelectedSliderXNode());
        this.addDependency(zoomMgr.getSelectedSliderYNode());
        // Each handler gets the same zoom manager, so a drag, click or double click acts on the
        // frames this object paints.
        setGrabHandler(new SliderHGrabHandler(zoomMgr));
        setClickHandler(new SliderHClickHandler(zoomMgr, cursorSelectedIndexNode));
        setDoubleClickHandler(new SliderHZoomOutClickHandler(zoomMgr));

    }

    @Override
    public void draw(Graphics2D g, CoordContext context) {
        RectangularArea modelCurrentFrame = zoomMgr.getCurrentFrameNode().getValue();
        RectangularArea modelExternalFrame = zoomMgr.getExternalFrameNode().getValue();
        AffineTransform tf = g.getTransform();
// lets compute coordinates of basic components into pixels
        int scaleXDim = (int) getGridWidth(context, true);
        // Strip height is half the bottom margin, so the slider takes the upper half of the axis
        // band.
        int scaleYDim = (int) getGridHeight(context, true);
        RectangularArea rectangularArea = getSliderRectangularArea(context, modelCurrentFrame, modelExternalFrame, true);
        // A null area means the geometry came out as NaN, for example when the external range has
        // zero extent, so nothing is painted.
        if (rectangularArea == null) {
            return;
        }
        final boolean reverse = CaptureScaleGrObj.isReverse(context);
        paintBottomSLiderBackground(g, scaleXDim, scaleYDim,
                (int) context.getLmargin(), (int) context.getBmargin(),
                context.getDevDrawHeight(), rectangularArea, reverse);
        // Puts back the transform that was captured before painting.
        g.setTransform(tf);
    }


    private double getGridWidth(CoordContext context, boolean internal) {
        if (internal) {
            return (context.getPixwidth() - context.getRmargin());
        }
        return context.getLmargin() / 2.0;

    }

    private double getGridHeight(CoordContext context, boolean internal) {
        if (internal) {
            return context.getBmargin() / 2.0; // bmargin is the height of X Axes Scale
        }
        return context.getPixheight() - context.getTmargin();
    }

    /**
     * Maps the current range onto the pixel track from lmargin to scaleXDim. Example, direct:
     * external 0..100, current 25..50, lmargin 40, track end 440. Visible fraction 0.25, position
     * (25-0)/(100-25)=1/3, thumb width max(20, 0.25*400)=100, xp=40+(400-100)/3=140, xq=240. When
     * not direct, the position is measured from the max end instead: (100-50)/75=2/3, giving
     * xp=240.
     */
    private RectangularArea getSliderRectangularArea(CoordContext context, RectangularArea currentFrame, RectangularArea externalFrame, boolean internal) {
        double scaleXDim = getGridWidth(context, internal);
        double scaleYDim = getGridHeight(context, internal);
        final boolean reverse = CaptureScaleGrObj.isReverse(context);
        final boolean direct = CaptureScaleGrObj.isDirect(context, CaptureScaleGrObj.isHorizontal(context, true));
        double xmin = (reverse) ? currentFrame.getYmin() : currentFrame.getXmin();
        double xmax = (reverse) ? currentFrame.getYmax() : currentFrame.getXmax();
        double xdelta = (reverse) ? externalFrame.getYRange().getDelta() : externalFrame.getXRange().getDelta();
        double externalFrameXmin = (reverse) ? externalFrame.getYmin() : externalFrame.getXmin();
        double externalFrameXmax = (reverse) ? externalFrame.getYmax() : externalFrame.getXmax();


        // lets compute position to draw path on Axis
        double xStart = context.getLmargin();
        // If xdelta is zero this becomes NaN or infinite, and that carries through to the NaN
        // check below.
        double xDeltaPercent = (xmax - xmin) / xdelta;
        double xPos;

        if (direct) {
            // When the whole range is visible the denominator xdelta-(xmax-xmin) would be zero, so
            // the position is forced to 0 instead of dividing.
            xPos = (xDeltaPercent == 1.0) ? 0 : (xmin - externalFrameXmin) / (xdelta - (xmax - xmin));
        } else {
            xPos = (xDeltaPercent == 1.0) ? 0 : (externalFrameXmax - xmax) / (xdelta - (xmax - xmin));
        }

        // The 2-pixel top offset and the height minus 4 leave a 2-pixel gap above and below the
        // thumb.
        double yStart = 2;
        // A 20-pixel minimum keeps a tiny zoom grabbable. Positions are then spread over the track
        // length minus the thumb width, so xPos 0 and 1 put the thumb flush at each end.
        double xScrollDimension = Math.max(20, xDeltaPercent * (scaleXDim - xStart));
        double yScrollDimension = scaleYDim - 4;

        double xp = xStart + (scaleXDim - xStart - xScrollDimension) * xPos;
        double yp = yStart;
        double xq = xp + xScrollDimension;
        double yq = yp + yScrollDimension;

        if (Double.isNaN(xp) || Double.isNaN(xq) || Double.isNaN(yp) || Double.isNaN(yq)) {
            return null;
        }
        return new RectangularArea(xp, yp, xq, yq);
    }

    private void paintBottomSLiderBackground(Graphics2D g, int scaleXDim, int scaleYDim, int xLeftDelta, int yDelta, int height, RectangularArea rectangularArea, final boolean reverse) {
        // Painting works on a copy of the graphics, so the translation, colours and antialiasing
        // do not leak into the caller's context. The copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        // Shifts the origin left by the left margin and down into the bottom axis band, below the
        // drawing height.
        g2d.translate(-xLeftDelta, height + yDelta / 2);
        // paint background
        final Color bg = UiColorFactory.General.View.Scale.BACKGROUND;
        final Color fg = UiColorFactory.General.View.Scale.FOREGROUND;

        g2d.setColor(bg);
        // Background strip spans x from yDelta to scaleXDim and is scaleYDim tall.
        Polygon polygon = new Polygon();
        polygon.addPoint(yDelta, 0);
        polygon.addPoint(scaleXDim, 0);
        polygon.addPoint(scaleXDim, scaleYDim);
        polygon.addPoint(yDelta, scaleYDim);
        g2d.fill(polygon);

        // paint slider
        final double x = rectangularArea.getXmin();
        final double y = rectangularArea.getYmin();
        final double w = rectangularArea.getWidth();
        final double h = rectangularArea.getHeight();
        RoundRectangle2D.Double rr = new RoundRectangle2D.Double(x, y, w, h, 5, 5);

        // The flag and colour are picked for the same axis as the geometry, so a selected thumb
        // shows in a brighter shade with a white outline.
        final boolean selected = reverse ? zoomMgr.getSelectedSliderYNode().getValue() : zoomMgr.getSelectedSliderXNode().getValue();
        final Color color = reverse ? yColorNode.getValue() : xColorNode.getValue();
        g2d.setColor(selected ? color.brighter() : color);
        g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.fill(rr);
        if (selected) {
            g2d.setColor(Color.WHITE);
            g2d.draw(rr);

        }
        // paint axis on slider
        int xAxisCenter = (int) (x + (w / 2d));
        int yTop = 5;
        int yBottom = (int) h - 1;
        g2d.setColor(fg);
        g2d.drawLine(xAxisCenter, yTop, xAxisCenter, yBottom);
        g2d.drawLine(xAxisCenter - 2, yTop, xAxisCenter - 2, yBottom);
        g2d.drawLine(xAxisCenter + 2, yTop, xAxisCenter + 2, yBottom);
        g2d.dispose();
    }


    /**
     *
     * @param tp Pixel coordinates of the cursor
     * @return true if the cursor is over this object and the axis is zoomed, false else
     */
    @Override
    public boolean isOver(CoordContext context, Point tp) {
        // Beyond the base hit test, the slider only counts as hovered while its axis is zoomed.
        // Once the current extent equals the external extent by exact comparison, it ignores the
        // pointer.
        if (super.isOver(context, tp)) {
            RectangularArea modelCurrentFrame = zoomMgr.getCurrentFrameNode().getValue();
            RectangularArea modelExternalFrame = zoomMgr.getExternalFrameNode().getValue();
            final AffineTransform at = context.getLocalTransform();
            // Uses the local transform's reverse test to choose the Y or X extent, the same way
            // the handlers decide which axis to act on.
            if (TransformService.isReverse(at.getScaleX(), at.getShearX(), at.getShearY(), at.getScaleY())) {
                return modelExternalFrame.getDeltaY() != modelCurrentFrame.getDeltaY();
            } else {
                return modelExternalFrame.getDeltaX() != modelCurrentFrame.getDeltaX();
            }
        }
        return false;
    }


    /**
     * @param tp Pixel Coordinates of the cursor
     * @return the distance from the cursor to the slider, 0 if the cursor is inside it
     */
    @Override
    public double getDistanceTo(CoordContext context, Point tp) {
        RectangularArea modelCurrentFrame = zoomMgr.getCurrentFrameNode().getValue();
        RectangularArea modelExternalFrame = zoomMgr.getExternalFrameNode().getValue();

        RectangularArea rectangularArea = getSliderRectangularArea(context, modelCurrentFrame, modelExternalFrame, true);
        if (rectangularArea == null) {
            // Infinite distance means this object is never chosen as nearest when the rectangle
            // cannot be computed.
            return Double.POSITIVE_INFINITY;
        }
        // The slider rectangle is in strip-local coordinates, so it is moved down by drawHeight
        // plus half the bottom margin before comparing it with the pointer's pixel position.
        rectangularArea = rectangularArea.getTransformed(new AffineTransform(1.0, 0.0, 0.0, 1.0, 0.0, context.getDrawHeight() + (context.getBmargin() / 2.0)));
        double coef;
        if (rectangularArea.isInside(new Point2d(tp.getX(), tp.getY()))) {
            coef = 0;
        } else {
            coef = Math.sqrt(rectangularArea.getDistanceToBoundaryPow2(new Point2d(tp.getX(), tp.getY())));
        }
        return coef;
    }

    /**
     * Dragging keeps the current range's width and only shifts it inside the external range, using
     * state captured by grab and cleared by release.
     */
    private static class SliderHGrabHandler implements IGrObjGrabHandler {
        private final IViewZoomManager zoomMgr;
        /**
         * Chooses Y bounds instead of X. isHorizontalMirror flips the sign of the drag offset.
         */
        private boolean isReverse;
        private boolean isHorizontalMirror;
        /**
         * posGrab is the pointer X at grab time. minGrab and maxGrab are the current bounds as
         * fractions of the external extent.
         */
        private double posGrab;
        private double minGrab;
        private double maxGrab;

        public SliderHGrabHandler(IViewZoomManager zoomMgr) {
            this.zoomMgr = zoomMgr;
        }

        @Override
        public void release() {
            // Resetting to NaN makes a drag without a fresh grab produce NaN bounds instead of
            // reusing an old grab position.
            isReverse = false;
            isHorizontalMirror = false;
            posGrab = Double.NaN;
            minGrab = Double.NaN;
            maxGrab = Double.NaN;
        }

        @Override
        public boolean isGrabEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return true;
        }

        @Override
        public void grab(Point2d p, AffineTransform localTransform) {
            this.isReverse = TransformService.isReverse(localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY());
            this.isHorizontalMirror = TransformService.isHorizontalMirror(localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY());
            RectangularArea modelCurrentRectangularArea = zoomMgr.getCurrentFrameNode().getValue();
            RectangularArea modelExternalRectangularArea = zoomMgr.getExternalFrameNode().getValue();

            this.posGrab = p.getX();
            if (isReverse) {
                // Example: external Y 0..100, current 25..50 gives minGrab 0.25 and maxGrab 0.5.
                this.minGrab = (modelCurrentRectangularArea.getYmin() - modelExternalRectangularArea.getYmin()) / modelExternalRectangularArea.getDeltaY();
                this.maxGrab = (modelCurrentRectangularArea.getYmax() - modelExternalRectangularArea.getYmin()) / modelExternalRectangularArea.getDeltaY();
            } else {
                this.minGrab = (modelCurrentRectangularArea.getXmin() - modelExternalRectangularArea.getXmin()) / modelExternalRectangularArea.getDeltaX();
                this.maxGrab = (modelCurrentRectangularArea.getXmax() - modelExternalRectangularArea.getXmin()) / modelExternalRectangularArea.getDeltaX();
            }
        }

        @Override
        public void drag(Point2d p) {
//           Set position
            RectangularArea modelExternalRectangularArea = zoomMgr.getExternalFrameNode().getValue();
            // The pointer offset from the grab point is added directly to the saved fractions, so
            // it is treated as a fraction of the external extent.
            double curPosRelative = p.getX();
            curPosRelative = (isHorizontalMirror) ? posGrab - curPosRelative : curPosRelative - posGrab;
            // Clamping to [-minGrab, 1-maxGrab] keeps both new fractions within 0..1. With
            // 0.25..0.5, an offset of 0.6 is cut to 0.5, giving 0.75..1.0.
            curPosRelative = MathUtil.clamp(curPosRelative, -minGrab, 1 - maxGrab);

            double minPosRelative = minGrab + curPosRelative;
            double maxPosRelative = maxGrab + curPosRelative;

// update zoom Interval
            if (isReverse) {
                // Fractions are turned back into model values against the external frame read at
                // this drag. With 0..100 and 0.75..1.0 the new bounds are 75..100.
                zoomMgr.setZoomedYBounds(new Interval(minPosRelative * modelExternalRectangularArea.getDeltaY() + modelExternalRectangularArea.getYmin(),
                        maxPosRelative * modelExternalRectangularArea.getDeltaY() + modelExternalRectangularArea.getYmin()));

            } else {
                zoomMgr.setZoomedXBounds(new Interval(minPosRelative * modelExternalRectangularArea.getDeltaX() + modelExternalRectangularArea.getXmin(),
                        maxPosRelative * modelExternalRectangularArea.getDeltaX() + modelExternalRectangularArea.getXmin()));
            }

        }
    }

    private static class SliderHClickHandler implements IGrObjClickHandler {
        private final IViewZoomManager zoomMgr;
        private final INode<Integer> cursorSelectedIndexNode;

        public SliderHClickHandler(IViewZoomManager zoomMgr, INode<Integer> cursorSelectedIndexNode) {
            this.zoomMgr = zoomMgr;
            this.cursorSelectedIndexNode = cursorSelectedIndexNode;
        }

        @Override
        public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return true;
        }

        @Override
        public void click(Point2d p, AffineTransform localTransform) {
            // Each click flips the selected flag of the slider for the axis chosen by the reverse
            // test.
            boolean selected;
            boolean reverse = TransformService.isReverse(localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY());
            if (reverse) {
                selected = zoomMgr.getSelectedSliderYNode().getValue();
                selected = !selected;
                zoomMgr.getSelectedSliderYNode().setValue(selected);
            } else {
                selected = zoomMgr.getSelectedSliderXNode().getValue();
                selected = !selected;
                zoomMgr.getSelectedSliderXNode().setValue(selected);
            }
            // Selecting the slider clears the cursor selection index to null. Deselecting leaves
            // that index unchanged.
            if (selected) {
                cursorSelectedIndexNode.setValue(null);
            }
        }
    }

    private static class SliderHZoomOutClickHandler implements IGrObjClickHandler {
        private final IViewZoomManager zoomMgr;

        public SliderHZoomOutClickHandler(IViewZoomManager zoomMgr) {
            this.zoomMgr = zoomMgr;
        }

        @Override
        public boolean isClickEnabled(CaptureModifiersUtil.ICaptureModifiers modifiers) {
            return true;
        }

        @Override
        public void click(Point2d p, AffineTransform localTransform) {
            // A double click resets the zoom of only the axis this slider shows, picked by the
            // same reverse test.
            boolean reverse = TransformService.isReverse(localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY());
            if (reverse) {
                zoomMgr.resetZoomY();
            } else {
                zoomMgr.resetZoomX();
            }
        }
    }
}
