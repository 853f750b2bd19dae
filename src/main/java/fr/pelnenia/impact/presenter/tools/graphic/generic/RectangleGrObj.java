/*
 * Renders a rectangle held in a value node onto a Graphics2D, and measures how far a device point
 * lies from it so the object can be picked. Every value is read from its node at call time. The
 * rectangle is mapped from user to draw coordinates through the CoordContext, then painted with
 * the colour and stroke nodes in the way the drawing-mode node selects. The visibility node goes
 * to the superclass, which draw consults through isVisible, and the other four nodes are
 * registered with addDependency.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

public class RectangleGrObj extends ACaptureGrObj {

    /**
     * One shared node holding a 1.0f stroke, used by every instance built without an explicit
     * stroke node.
     */
    private static final IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1.0f));

	private final IRONode<RectangularArea> rectangleNode;
	private final IRONode<Color> colorNode;
	private final IRONode<Stroke> strokeNode;
	private final IRONode<DrawingMode> drawingModeNode;


	/**
	 * @param rectangleNode : rectangle en coordonnees utilisateur.
	 * @param colorNode
	 * @param drawingModeNode
	 * @param visibleNode
	 */
    public RectangleGrObj(IRONode<RectangularArea> rectangleNode, IRONode<Color> colorNode, IRONode<DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
        this(rectangleNode, colorNode, DEFAULT_STROKE_NODE, drawingModeNode, visibleNode);
    }



	/**
	 * @param rectangleNode
	 * @param colorNode
	 * @param strokeNode
	 * @param drawingModeNode
	 * @param visibleNode
	 */
	public RectangleGrObj(IRONode<RectangularArea> rectangleNode, IRONode<Color> colorNode, IRONode<Stroke> strokeNode, IRONode<DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
		super(visibleNode);
		this.rectangleNode = rectangleNode;
		this.colorNode = colorNode;
		this.strokeNode = strokeNode;
		this.drawingModeNode = drawingModeNode;
                addDependency(rectangleNode);
                addDependency(colorNode);
                addDependency(strokeNode);
                addDependency(drawingModeNode);
	}


	@Override
	public void draw(Graphics2D g2d, CoordContext context)
	{
		if (!this.isVisible()) {
			return;
		}

		RectangularArea userRectangle = this.rectangleNode.getValue();
		// With no rectangle there is nothing to paint; getDistanceTo treats the same case as
		// infinitely far.
		if (userRectangle == null) {
		    return;
		}

		// transformation de coordonnees utilisateur en coordonnees dessin
		RectangularArea drawRectangle = userRectangle.getTransformed(context.getUser2DrawTransform()).getDirect();


		// The int casts truncate, so a draw value of 12.7 becomes 12; the origin and the sizes dx
		// and dy are truncated separately from each other.
		int x  = (int) drawRectangle.getXmin();
		int y  = (int) drawRectangle.getYmin();
		int dx = (int) drawRectangle.getDeltaX();
		int dy = (int) drawRectangle.getDeltaY();

		// Copy of the current Graphics2D object
		Graphics2D g2dOri = (Graphics2D) g2d.create();

		// The colour node must yield a non-null colour here, since its components are read on the
		// next line.
		Color color = this.colorNode.getValue();
		// The fill shade keeps the RGB of the outline colour with a fifth of its alpha, by integer
		// division: alpha 255 gives 51, alpha 4 gives 0.
		Color colorLight = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha()/5);

		Stroke stroke = this.strokeNode.getValue();

		DrawingMode mode = this.drawingModeNode.getValue();
		// A null mode makes the switch throw NullPointerException; a mode not listed reaches the
		// default branch.
		switch (mode) {

		// EDGED fills with the light shade and then falls into OUTLINE, so the outline is painted
		// over the fill.
		case EDGED:
		    g2dOri.setColor(colorLight);
			g2dOri.fillRect(x, y, dx, dy);
            // pas de break

		case OUTLINE:
		    g2dOri.setColor(color);
			g2dOri.setStroke(stroke);
			g2dOri.drawRect(x, y, dx, dy);
			break;

		case FILL:
		    g2dOri.setColor(colorLight);
			g2dOri.fillRect(x, y, dx, dy);
			break;

		default:
			throw new UnsupportedOperationException();
		}

		// Releases the copy; g2d itself keeps its own colour and stroke.
		g2dOri.dispose();
	}



    @Override
    public double getDistanceTo(CoordContext context, Point devPoint) {

        RectangularArea userRectangle = this.rectangleNode.getValue();
        if (userRectangle == null) {
            return java.lang.Double.POSITIVE_INFINITY;
        }
        RectangularArea drawRectangle = userRectangle.getTransformed(context.getUser2DrawTransform());

        Point2d drawPoint = new Point2d(devPoint.getX(), devPoint.getY()).getTransformed(context.getDev2DrawTransform());

        DrawingMode mode = this.drawingModeNode.getValue();

        // Only the filled modes count the interior as a hit at distance 0; in OUTLINE a point
        // inside is measured to the nearest edge like a point outside.
        if ((mode == DrawingMode.FILL || mode == DrawingMode.EDGED)) {
            if (drawRectangle.isInside(drawPoint)) {
                return 0.0;
            }
        }
        // getDistanceToBoundaryPow2 yields a squared distance, hence the square root.
        return Math.sqrt(drawRectangle.getDistanceToBoundaryPow2(drawPoint));
    }
}
