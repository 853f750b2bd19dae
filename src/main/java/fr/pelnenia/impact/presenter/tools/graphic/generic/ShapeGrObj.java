/*
 * Paints an arbitrary Java2D Shape held in a value node and computes the distance from a device
 * point to it for picking. The shape is transformed from user to draw coordinates on every call.
 * draw paints it with separate outline and fill colours according to the drawing-mode node and,
 * when a callback was supplied, first hands it the transformed shape. For picking, the filled
 * modes report 0 inside the shape; otherwise the private distance helper walks a flattened outline
 * and keeps the smallest point-to-segment distance.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.privenex.impact.roi.support.ICaptureRoiSupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

public class ShapeGrObj extends ACaptureGrObj {

    private static final IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1.0f));

	private final IRONode<Shape>       shapeNode;
	private final IRONode<Color>       colorNode;
    private final IRONode<Color>       fillColorNode;

    private final IRONode<Stroke>      strokeNode;
    private final IRONode<DrawingMode> drawingModeNode;
    /**
     * Optional; the shorter constructors pass null, which turns off the notification in draw.
     */
    private final ICaptureRoiSupport.IShapeCallback callback;

    public ShapeGrObj(IRONode<Shape> shapeNode, IRONode<Color> colorNode, IRONode<DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
        // The outline colour node doubles as the fill colour node, so FILL and EDGED fill with the
        // full outline colour; the shared 1.0f stroke is used.
        this(shapeNode, colorNode, colorNode, DEFAULT_STROKE_NODE, drawingModeNode, visibleNode);
    }

    public ShapeGrObj(
            IRONode<Shape> shapeNode,
            IRONode<Color> colorNode,
            IRONode<Color> fillColorNode,
            IRONode<Stroke> strokeNode,
            IRONode<DrawingMode> drawingModeNode,
            IRONode<Boolean> visibleNode) {

        this(shapeNode, colorNode, fillColorNode, strokeNode, drawingModeNode, visibleNode, null);
    }


    public ShapeGrObj(IRONode<Shape> shapeNode,
                      IRONode<Color> colorNode,
                      IRONode<Color> fillColorNode,
                      IRONode<Stroke> strokeNode,
                      IRONode<DrawingMode> drawingModeNode,
                      IRONode<Boolean> visibleNode,
                      ICaptureRoiSupport.IShapeCallback cb) {

        super(visibleNode);
        this.shapeNode = shapeNode;
        this.colorNode = colorNode;
        this.fillColorNode = fillColorNode;
        this.strokeNode = strokeNode;
        this.drawingModeNode = drawingModeNode;
        this.callback = cb;
        this.addDependency(shapeNode);
        this.addDependency(colorNode);
        this.addDependency(fillColorNode);
        this.addDependency(strokeNode);
        this.addDependency(drawingModeNode);
    }



    @Override
    public void draw(Graphics2D g2d, CoordContext context)
    {

        Color color = this.colorNode.getValue();
        // A null outline colour suppresses drawing entirely, even in FILL mode, where only the
        // fill colour would be painted.
        if (!this.isVisible() || color == null) {
            return;
        }

        Shape userShape = this.shapeNode.getValue();
        if (userShape == null) {
            return;
        }

        // transformation de coordonnees utilisateur en coordonnees dessin
        Shape drawShape = context.getUser2DrawTransform().createTransformedShape(userShape);

        // Copy of the current Graphics2D object
        Graphics2D g2dOri = (Graphics2D) g2d.create();

        Color fillColor = this.fillColorNode.getValue();

        Stroke stroke = this.strokeNode.getValue();

        DrawingMode mode = this.drawingModeNode.getValue();

        // notifie le callback de la forme en coordonnees dessin
        if(this.callback != null)
            this.callback.changeShape(drawShape);

        // The callback has already received the shape by this point, so it is notified even when
        // this switch then throws for a null or unlisted mode.
        switch(mode) {

            // EDGED fills and then falls through to OUTLINE, drawing the stroke over the fill.
            case EDGED:
                g2dOri.setColor(fillColor);
                g2dOri.fill(drawShape);
                // pas de break

            case OUTLINE:
                g2dOri.setColor(color);
                g2dOri.setStroke(stroke);
                g2dOri.draw(drawShape);
                break;

            case FILL:
                g2dOri.setColor(fillColor);
                g2dOri.fill(drawShape);
                break;

            default:
                throw new UnsupportedOperationException();
        }

        g2dOri.dispose();
    }

    @Override
    public double getDistanceTo(CoordContext context, Point devPoint) {

        Shape userShape = this.shapeNode.getValue();
        if (userShape == null) {
            return java.lang.Double.POSITIVE_INFINITY;
        }

        // transformation de coordonnees utilisateur en coordonnees dessin
        Shape drawShape = context.getUser2DrawTransform().createTransformedShape(userShape);

        Point2D drawPoint = new Point2D.Double();
        // The device point is mapped into draw coordinates so it can be compared with drawShape.
        context.getDev2DrawTransform().transform(new Point2D.Double(devPoint.getX(), devPoint.getY()), drawPoint);

        DrawingMode mode = this.drawingModeNode.getValue();

        // Only the filled modes treat the interior as a hit; in OUTLINE a point inside is measured
        // to the nearest edge.
        if ((mode == DrawingMode.FILL || mode == DrawingMode.EDGED)) {
            if (drawShape.contains(drawPoint.getX(), drawPoint.getY())) {
                return 0.0;
            }
        }
        return distance(drawPoint, drawShape);
    }

    /**
     * The point passed in is in draw coordinates, the same space as drawShape.
     */
    private static double distance(Point2D devPoint, Shape drawShape) {

        // The flattening iterator replaces curves with line segments that deviate at most 0.1 draw
        // units from them, so only MOVETO, LINETO and CLOSE reach the switch below.
        double flatness = 0.1;
        PathIterator pathIterator = drawShape.getPathIterator(null, flatness);
        Line2D segment = new Line2D.Double();

        // Squared distances are compared and the root is taken once at the end; a shape with no
        // drawable edge returns infinity.
        double distSQ = Double.POSITIVE_INFINITY;
        double lastOnX = Double.NaN;
        double lastOnY = Double.NaN;
        // Start of the current subpath, reused when SEG_CLOSE draws the closing edge back to it.
        double firstOnX = Double.NaN;
        double firstOnY = Double.NaN;
        double[] coords = new double[6];

        while (!pathIterator.isDone()) {

            boolean draw;
            double onX, onY;
            int segmentType = pathIterator.currentSegment(coords);
            switch (segmentType) {

                case PathIterator.SEG_MOVETO:
                    // A MOVETO starts a new subpath without contributing an edge.
                    draw = false;
                    onX = coords[0];
                    onY = coords[1];
                    firstOnX = onX;
                    firstOnY = onY;
                    break;

                case PathIterator.SEG_CLOSE:
                    draw = true;
                    onX = firstOnX;
                    onY = firstOnY;
                    break;

                case PathIterator.SEG_LINETO:
                    draw = true;
                    onX = coords[0];
                    onY = coords[1];
                    break;

                default: throw new UnsupportedOperationException();
            }

            if (draw) {
                // Each edge runs from the previous point to the current one. For the closed square
                // (0,0), (10,0), (10,10), (0,10) and the point (15,5), the edges give squared
                // distances 50, 25, 50 and 225, so the result is 5.
                segment.setLine(lastOnX, lastOnY, onX, onY);
                double dist = segment.ptSegDistSq(devPoint);
                if (dist < distSQ) { distSQ = dist; }
            }
            // SEG_CLOSE ne deplace pas le dernier point
            if (segmentType != PathIterator.SEG_CLOSE) {
                lastOnX = onX;
                lastOnY = onY;
            }
            pathIterator.next();
        }
        return Math.sqrt(distSQ);
    }
}
