/*
 * Draws a vertical cursor at one x value of a graph, with a text label placed above or below it
 * and to its right or left. It also reports the cursor's bounds, its value after a drag and the
 * mouse pointer to show over it. Label placement is computed by the private getLabelShape, which
 * writes into the rectangle, anchor point and alignment inherited from AHVGraphCursorDesign. The
 * bounds, visibility and label queries therefore all leave that shared state behind. getCapture
 * freezes the current value, styling and vertical label side into a static Capture, which can
 * redraw the same cursor later without touching the live design.
 */
package fr.pelnenia.impact.imagerie.vue.common.cursors;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.core.graph.IDataProgress;
import fr.pelnenia.civavisu.core.graph.capture.ICapture;
import fr.pelnenia.civavisu.core.graph.curseur.EPositionLabel;
import fr.pelnenia.civavisu.core.ui.CvView;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g1d.Interval;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.logging.Level;

/**
 * Class for cursor design in graphs.
 *
 */
public class VGraphCursorDesign extends AHVGraphCursorDesign {

    /**
     * Used as the argument of each getUser2DrawTransform call in the outer class. Capture holds
     * its own, so a snapshot never shares it with the live design.
     */
    private final AffineTransform transformCache = new AffineTransform();

    /**
     * Shortcut that keeps the value label visible.
     */
    public VGraphCursorDesign(IValueNode<Double> cursorLocationNode, IUnitNode unitNode, Color color, boolean isVisible, int[] buttons) {
        this(cursorLocationNode, unitNode, color, isVisible, true, buttons);
    }

    public VGraphCursorDesign(IValueNode<Double> cursorLocationNode, IUnitNode unitNode, Color color, boolean isVisible, boolean isLabelVisible, int[] buttons) {
        // Labels start above the line and to its right, and ensureLabelVisibility may move them
        // later.
        super(cursorLocationNode, unitNode, color, isVisible, isLabelVisible, EPositionLabel.POSITION_LABEL_UP, EPositionLabel.POSITION_LABEL_RIGHT, buttons, false);
    }

    /**
     * The Label must be visible and not to close the end of graphe
     */
    @Override
    public void ensureLabelVisibility(final Shape shapeToAvoid, EPositionLabel lastPosLabel) {
        // Nothing happens without a context or a shape to avoid. The label is first measured on
        // its current vertical side, with lastPosLabel as the horizontal hint. If that box is
        // clear, only the horizontal position is updated, and only when it changed. On a collision
        // the opposite vertical side is tried and taken when clear. When both sides collide, the
        // label still switches side if the horizontal hint changed, and otherwise nothing moves.
        final CoordContext ctx = getCurrentCoordContext();
        if (ctx != null && shapeToAvoid != null) {
            final Rectangle2D labelShapeCurrent = getLabelShape(ctx, positionLabelUpDown, lastPosLabel);
            if (// New position OK
                    labelShapeCurrent == null || !shapeToAvoid.intersects(labelShapeCurrent)) {
                if (positionLabelRightLeft != lastPosLabel) {
                    setPositionLabel(positionLabelUpDown, lastPosLabel);
                }
            } else {
                // intersection detected
                final EPositionLabel testedPositionLabel = (positionLabelUpDown == EPositionLabel.POSITION_LABEL_UP) ? EPositionLabel.POSITION_LABEL_DOWN : EPositionLabel.POSITION_LABEL_UP;
                final Rectangle2D labelShapeOtherPositon = getLabelShape(ctx, testedPositionLabel, lastPosLabel);
                if (
                // New position OK
                labelShapeOtherPositon == null || !shapeToAvoid.intersects(labelShapeOtherPositon)) {
                    setPositionLabel(testedPositionLabel, lastPosLabel);
                } else if (
                // Still intersecting, but the horizontal position changed
                positionLabelRightLeft != lastPosLabel) {
                    setPositionLabel(testedPositionLabel, lastPosLabel);
                }
            }
        }
    }

    public ICapture getCapture(CoordContext ctx) {
        FontMetrics fmLabel = getDestinationComponent().getFontMetrics(fontLabel);
        // Only the vertical label side is frozen here, and the font metrics are read from the
        // destination component at this moment.
        return new VGraphCursorDesign.Capture((Double) curseurNode.getValue(), ctx, getColor(), getStroke(), isLabelVisible(), formatter, positionLabelUpDown, fmLabel);
    }

    private Rectangle2D getLabelShape(CoordContext ctx, EPositionLabel position, EPositionLabel lastPosLabel) {
        final Double cursPos;
        // Reset before any early return, so a null result always leaves the alignment at NONE.
        currentAlignment = AHVGraphCursorDesign.Alignment.NONE;
        if (curseurNode == null || (cursPos = (Double) curseurNode.getValue()) == null || ctx == null) {
            return null;
        }
        final Double xd = cursPos;
        final AffineTransform tx = ctx.getUser2DrawTransform(transformCache);
        if (tx == null) {
            return null;
        }
        try {
            CvView icf = getDestinationComponent();
            if (icf == null) {
                return null;
            }
            FontMetrics fmLabel = icf.getFontMetrics(fontLabel);
            final double x3;
            x3 = xd;
            // fh holds the pixel width of the value formatted with its unit, and fa the text line
            // height. When showLabel is set, fa is doubled.
            int fh = fmLabel.stringWidth(this.formatter.formatWithUnit((Double) curseurNode.getValue()));
            int fa = fmLabel.getAscent() + fmLabel.getDescent();
            if (this.showLabel) {
                fa = 2 * fa;
            }
            final int topMargin = 2;
            final int bottomMargin = 2;
            final int spaceArrow = 3;
            // Example: ascent plus descent of 14 with showLabel on gives fa 28 and a label height
            // of 28 + 2 + 3 + 2 = 35.
            final int labelHeight = fa + topMargin + spaceArrow + bottomMargin;

            Point2d pt2 = null;
            // The anchor is the line end at Ymin for an upper label or at Ymax for a lower one, in
            // user units before the transform to draw pixels.
            switch (position) {
                case POSITION_LABEL_UP :
                    pt2 = new Point2d(x3, ctx.getYmin());
                    break;
                case POSITION_LABEL_DOWN :
                    pt2 = new Point2d(x3, ctx.getYmax());
                    break;
                default :
                    assert (false);
                    break;

            }
            pt2 = pt2.getTransformed(tx);
            // Label Width
            final int labelWidth = 4 + fh + 4;
            // The box starts one pixel right of the line and is fh plus 4 pixels of padding on
            // each side wide.
            Interval iHorizontal = new Interval(pt2.getX() + 1, pt2.getX() + labelWidth);
            // Case a) The end of label right side is out of the right axis or Case b) label placed on the left
            if (iHorizontal.getMax() > ctx.getDrawWidth() || lastPosLabel == EPositionLabel.POSITION_LABEL_LEFT) {
                // I'd like to shift cursor label on the left
                Interval iReverse = iHorizontal.getTranslated(-iHorizontal.getDelta());
                // The left-shifted box is accepted only if it does not start before 0, so a label
                // too wide for either side stays on the right. Example: with anchor x 500, text
                // width 40 and draw width 520, the box spans 501 to 548, which passes 520, so the
                // shift is tried.
                if (iReverse.getMin() >= 0) {
                    iHorizontal = iReverse;
                }
            }
            Interval iVertical = new Interval(pt2.getY(), pt2.getY() + labelHeight + 4 + 4);
            // The end of label bottom side is out of axis
            if (iVertical.getMax() > ctx.getDrawHeight()) {
                // Unlike the horizontal case, the upward shift is applied without checking that
                // the box stays at or below 0.
                iVertical = iVertical.getTranslated(-iVertical.getDelta());
            }
            // px is clamped to at least 2. px and py sit 2 pixels inside the intervals, and pw and
            // ph are the interval lengths less 2.
            final int px = (int) (iHorizontal.getMin() + 2 < 2 ? 2 : iHorizontal.getMin() + 2);
            final int py = (int) (iVertical.getMin() + 2);
            final int pw = (int) (iHorizontal.getLength() - 2);
            final int ph = (int) (iVertical.getLength() - 2);
            // Every measurement that gets this far stores the draw-space anchor in the inherited
            // point.
            lastCurseurPoint.x = (int) pt2.getX();
            lastCurseurPoint.y = (int) pt2.getY();
            // pt2.y is below py only when the box was not shifted up. If the anchor is also more
            // than half a box below the top, the box is centred on it: its top is py - (ph/2 + 2),
            // which equals the anchor y minus ph/2.
            if (pt2.getY() > ph / 2 && pt2.getY() < py) {
                currentAlignment = AHVGraphCursorDesign.Alignment.CENTERED;
                labelShape.setRect(px, py - (ph / 2 + 2), pw, ph);
            } else if (pt2.getX() > px && px > 2) {
                currentAlignment = AHVGraphCursorDesign.Alignment.LEFT;
                labelShape.setRect((int) (pt2.getX() - pw) - 2, py, pw, ph);
            } else {
                // Otherwise the box stays where the interval checks put it, with alignment NONE.
                labelShape.setRect(px, py, pw, ph);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, errors.getString("errValue"), e);
            // Any failure during measurement is logged with a localized message and rethrown
            // wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
        // The inherited labelShape rectangle itself is returned and rewritten by each call, so a
        // caller that keeps it sees later results.
        return labelShape;
    }

    @Override
    public Rectangle2D getCurseurBounds(CoordContext ctx) {
        // Tracé du curseur proprement dit.
        final Shape lineShape = getLineShape(ctx);
        // Starts from the line bounds, then merges the label box for the upper and the lower side
        // at the current horizontal position. Measuring twice leaves the inherited alignment and
        // anchor as set by the lower side.
        Rectangle2D ret = getBoundRect(lineShape);
        // Tracé du label
        final Rectangle2D labelShapeUp = getLabelShape(ctx, EPositionLabel.POSITION_LABEL_UP, positionLabelRightLeft);
        if (labelShapeUp != null) {
            if (ret != null) {
                Rectangle2D.union(ret, labelShapeUp, ret);
            } else {
                ret = labelShapeUp;
            }
        }
        final Rectangle2D labelShapeDown = getLabelShape(ctx, EPositionLabel.POSITION_LABEL_DOWN, positionLabelRightLeft);
        if (labelShapeDown != null) {
            if (ret != null) {
                Rectangle2D.union(ret, labelShapeDown, ret);
            } else {
                ret = labelShapeDown;
            }
        }
        return ret;
    }

    /**
     * Immutable snapshot of one cursor. The value, context, colour, stroke, formatter, label side
     * and font metrics are fixed at construction, and every shape is recomputed from them at draw
     * time, with no preprocessing pass.
     */
    private static class Capture implements ICapture {

        private final AffineTransform transformCache = new AffineTransform();
        private final Double cursval;
        private final CoordContext ctx;
        private final Color color;
        private final Stroke stroke;
        private final boolean isLabelVisible;
        private final IUnitFormatter labelFormatter;
        private final EPositionLabel positionLabel;
        private final FontMetrics fmLabel;

        public Capture(Double cursval, CoordContext ctx, Color color, Stroke stroke, boolean isLabelVisible,
                IUnitFormatter unitFormatter, EPositionLabel positionLabel, FontMetrics fmLabel) {
            this.cursval = cursval;
            this.ctx = ctx;
            this.color = color;
            this.stroke = stroke;
            this.isLabelVisible = isLabelVisible;
            this.labelFormatter = unitFormatter;
            this.positionLabel = positionLabel;
            this.fmLabel = fmLabel;
        }

        @Override
        public boolean needPreProcessing() {
            return false;
        }

        @Override
        public boolean preProcess(IDataProgress dv) throws InterruptedException {
            return false;
        }

        @Override
        public void draw(Graphics2D g) {
            // Drawing uses a copy of the graphics, so colour and stroke changes never reach the
            // caller's context, and the finally block disposes the copy even when drawing throws.
            final Graphics2D g2d = (Graphics2D) g.create();
            try {
                drawCursorLine(g2d);
                drawCursorLabel(g2d);
            } finally {
                g2d.dispose();
            }
        }

        private Shape drawCursorLine(Graphics2D g2d) {
            final Shape lineShape = getLineShape();
            if (lineShape == null) {
                return null;
            }
            // A null colour or stroke keeps whatever the incoming graphics already had.
            if (color != null) {
                g2d.setColor(color);
            }
            if (stroke != null) {
                g2d.setStroke(stroke);
            }
            g2d.draw(lineShape);
            return lineShape;
        }

        private Rectangle2D drawCursorLabel(Graphics2D g2d) {
            if (!isLabelVisible) {
                return null;
            }
            final Rectangle2D labelShape = getLabelShape();
            if (labelShape == null) {
                return null;
            }
            // A second copy keeps the white fill and the font change apart from the line's
            // graphics.
            final Graphics2D g2dLbl = (Graphics2D) g2d.create();
            try {
                String val = AHVGraphCursorDesign.valueToLabel(cursval, labelFormatter);
                // Remplissage de blanc du rectangle du label
                g2dLbl.setPaintMode();
                final Color oldColor = g2dLbl.getColor();
                g2dLbl.setColor(Color.WHITE);
                g2dLbl.fill(labelShape);
                // The saved colour is put back, so with a null cursor colour the text uses the
                // graphics' original colour rather than white.
                g2dLbl.setColor(oldColor);
                final float x = (float) (labelShape.getX() + 2);
                // Text starts 2 pixels inside the left edge, with its baseline 2 pixels above the
                // bottom edge.
                final float y = (float) (labelShape.getY() + labelShape.getHeight() - 2);
                if (color != null) {
                    g2dLbl.setColor(color);
                }
                // Dessin du texte du label
                g2dLbl.setFont(fontLabel);
                g2dLbl.drawString(val, x, y);
            } finally {
                g2dLbl.dispose();
            }

            return labelShape;
        }

        private Shape getLineShape() {
            if (cursval == null || ctx == null) {
                return null;
            }
            AffineTransform tx = ctx.getUser2DrawTransform(transformCache);
            if (tx == null) {
                return null;
            }
            final Double xd = cursval;
            // The segment runs at the captured value from Ymin to Ymax in user units. After the
            // transform each end is clamped into the draw area, so a value off the visible range
            // gives a line pinned to the nearest edge.
            Segment2d line = new Segment2d(new Point2d(xd, ctx.getYmin()), new Point2d(xd, ctx.getYmax()));
            line = line.getTransformed(tx);
            Interval horizontalDrawInterval = new Interval(0, ctx.getDrawWidth());
            double x1 = horizontalDrawInterval.getNearestInside(line.getOrigine().getX());
            double x2 = horizontalDrawInterval.getNearestInside(line.getExtremite().getX());

            Interval verticalDrawInterval = new Interval(0, ctx.getDrawHeight());
            double y1 = verticalDrawInterval.getNearestInside(line.getOrigine().getY());
            double y2 = verticalDrawInterval.getNearestInside(line.getExtremite().getY());

            final Line2D lineCurseur = new Line2D.Float((float) x1, (float) y1, (float) x2, (float) y2);

            return lineCurseur;
        }

        private Rectangle2D getLabelShape() {
            final Rectangle2D labelShape;
            if (cursval == null || ctx == null) {
                return null;
            }

            AffineTransform tx = ctx.getUser2DrawTransform(transformCache);
            if (tx == null) {
                return null;
            }
            // Unlike the live design, this box has no one-pixel gap and a single text line. It is
            // also shifted left on right overflow without checking that it stays at or above 0.
            final double x3 = cursval;
            String label = AHVGraphCursorDesign.valueToLabel(x3, labelFormatter);
            int fh = fmLabel.stringWidth(label);
            int fa = fmLabel.getAscent() + fmLabel.getDescent();
            labelShape = new Rectangle2D.Double();

            Point2d pt2 = null;
            switch (positionLabel) {
                case POSITION_LABEL_UP :
                    pt2 = new Point2d(x3, ctx.getYmin());
                    break;
                case POSITION_LABEL_DOWN :
                    pt2 = new Point2d(x3, ctx.getYmax());
                    break;
                default :
                    assert (false);
                    break;
            }

            pt2 = pt2.getTransformed(tx);

            Interval iHorizontal = new Interval(pt2.getX(), pt2.getX() + 4 + fh + 4);
            // The end of label right side is out of the axis
            if (iHorizontal.getMax() > ctx.getDrawWidth()) {
                iHorizontal = iHorizontal.getTranslated(-iHorizontal.getDelta());
            }
            Interval iVertical = new Interval(pt2.getY(), pt2.getY() + 4 + fa + 4);
            // The end of label bottom side is out of axis
            if (iVertical.getMax() > ctx.getDrawHeight()) {
                iVertical = iVertical.getTranslated(-iVertical.getDelta());
            }

            // The frame sits 2 pixels inside the intervals on each side. With text width 40 the
            // interval spans x to x + 48 and the frame starts at x + 2. Each call builds a new
            // rectangle.
            labelShape.setFrame(iHorizontal.getMin() + 2, iVertical.getMin() + 2, iHorizontal.getLength() - 4, iVertical.getLength() - 4);

            return labelShape;
        }
    }

    @Override
    public Rectangle2D getLabelShape(CoordContext ctx) {
        // Measures at the current label sides, with the same effects on alignment and anchor as
        // the private overload.
        return getLabelShape(ctx, positionLabelUpDown, positionLabelRightLeft);
    }

    @Override
    public Segment2d getSegmentForShape(double t, CoordContext coord) {
        // Returns the segment in user units, untransformed, at value t across the full y range.
        Segment2d ret = new Segment2d(new Point2d(t, coord.getYmin()), new Point2d(t, coord.getYmax()));
        return ret;
    }

    @Override
    public double getDraggedCursVal(CoordContext ctx, Point2D p) {
        final AffineTransform coordTransf = ctx.getDev2UserTransform();
        // The transform writes into p itself, so the caller's point comes back converted.
        coordTransf.transform(p, p);
        double cursValue = p.getX();
        double xmax = ctx.getXmax();
        double xmin = ctx.getXmin();
        // For xmin below xmax, the ratio places the value against the range. Above xmax it exceeds
        // 1 and the value snaps to xmax. Below xmin it lies between 0 and 1 and snaps to xmin.
        // Inside the range it is 0 or negative and the value is kept. Example with range 0 to 10:
        // 12 gives 6 and becomes 10, -2 gives about 0.17 and becomes 0, and 5 gives -1 and stays
        // 5.
        double lmargin = (cursValue - xmin) / (cursValue - xmax);
        if (lmargin > 1.0) {
            cursValue = xmax;
        } else if (lmargin > 0) {
            cursValue = xmin;
        }
        return cursValue;
    }

    @Override
    public double normalizeLength(double l, CoordContext coord) {
        double ux = coord.getXmax();
        double ux0 = coord.getXmin();
        // Swapping makes the span positive on a reversed axis.
        if (ux < ux0) {
            double tmp = ux;
            ux = ux0;
            ux0 = tmp;
        }
        final double deltaX = ux - ux0;

        double res = deltaX;
        // A span under 0.1 is raised to 0.1, which avoids dividing by zero on a flat axis.
        if (res < 0.1) {
            res = 0.1;
        }
        // Scales the user-unit length by the plotted width per unit of span. Example: pixwidth
        // 600, margins 50 and 50 and range 0 to 50 give 500 / 50 = 10, so a length of 2 returns
        // 20.
        return l * (coord.getPixwidth() - coord.getLmargin() - coord.getRmargin()) / res;
    }

    public Cursor getCurrentCursor(CoordContext coord) {
        // The pointer changes only when cursor management is on, the value is settable and the
        // cursor is visible.
        if (!cursorMgt || !settableValue || !isVisible()) {
            return null;
        }
        if (coord == null) {
            return null;
        }
        AffineTransform tx = coord.getUser2DrawTransform(transformCache);
        if (tx == null) {
            return null;
        }
        // A null mouse position skips the hover test and returns null.
        final Point p = getDestinationComponent().getMousePosition();
        if (p != null) {
            if (isOver(coord, p)) {
                // The unit x vector, mapped to draw space, shows which screen direction the value
                // axis runs. Mostly horizontal gives the east-resize pointer, otherwise
                // north-resize. Example: a transform that scales x by 2 maps it to (2, 0), which
                // gives east-resize.
                final Vector2d v = new Vector2d(1, 0);
                final Vector2d vTx = v.getTransformed(tx);
                if (Math.abs(vTx.getX()) > Math.abs(vTx.getY())) {
                    return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                }
                return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            }
        }
        return null;
    }
}
