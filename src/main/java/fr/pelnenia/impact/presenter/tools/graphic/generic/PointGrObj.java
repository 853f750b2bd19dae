/*
 * Draws one point as a crosshair in draw coordinates or, when it lies more than one pixel outside
 * the drawing area, as a thick arrow pinned to the nearest border and aimed at the point. The
 * point and color are read from nodes on each call, and visibility comes from the base class.
 * getDistanceTo measures, in draw space, how far a device-space position is from the point.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * Graphic Object corresponding to a point.
 */
public class PointGrObj extends ACaptureGrObj {

	/**
	 * The cross spans this many pixels per axis; arrows use twice it for the shaft and half for
	 * each barb.
	 */
	private final static int CROSS_SIZE = 9;
	private final static Stroke THIN_STROKE = StrokeFactory.createStroke(1f);
	private final static Stroke LARGE_STROKE = StrokeFactory.createStroke(3f);

	private final IRONode<Point2d> pointNode;
	private final IRONode<Color> colorNode;

	/**
	 * Constructor.
	 *
	 * @param pointNode
	 *            the node associated with the point to display
	 * @param colorNode
	 *            the node associated with the color of the point
	 * @param visibleNode
	 *            the node associated with the visibility of the point
	 */
	public PointGrObj(IRONode<Point2d> pointNode, IRONode<Color> colorNode, IRONode<Boolean> visibleNode) {
		super(visibleNode);
		this.pointNode = pointNode;
		this.colorNode = colorNode;
		addDependency(pointNode);
		addDependency(colorNode);
	}

	@Override
	public void draw(Graphics2D g, CoordContext ct) {
		if (!isVisible())
			return;

		// A null value is skipped, as in getDistanceTo, which tolerates one.
		Point2d userPt = pointNode.getValue();
		if (userPt == null)
			return;
		Point2d drawPt = userPt.getTransformed(ct.getUser2DrawTransform());
		double x = drawPt.getX();
		double y = drawPt.getY();

		/* Initialize the window clipping, with a margin of +/-1 */
		double xMin = 0.0;
		double xMax = ct.getDrawWidth() - 1.0;
		double yMin = 0.0;
		double yMax = ct.getDrawHeight() - 1.0;

		// Works on a copy, so the color and stroke set below stay off the caller's Graphics2D
		// until the dispose at the end.
		g = (Graphics2D) (g.create());
		g.setColor(colorNode.getValue());

		/* Compute the look of the graphic object depending on its position: completely visible, partially visible or invisible */
		int foundX = 0;
		int foundY = 0;
		if (x < xMin - 1.0) {
			x = xMin;
			foundX = -1;
		} else if (x > xMax + 1.0) {
			x = xMax;
			foundX = 1;
		}

		if (y < yMin - 1.0) {
			y = yMin;
			foundY = -1;
		} else if (y > yMax + 1.0) {
			y = yMax;
			foundY = 1;
		}

		// Inside the margin, x = 10.2 gives a horizontal arm from 6 to 15.
		if (foundX == 0 && foundY == 0) {
			g.setStroke(THIN_STROKE);
			g.drawLine((int) (x + 0.5 - CROSS_SIZE * 0.5), (int) (y + 0.5), (int) (x + 0.5 + CROSS_SIZE * 0.5), (int) (y + 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5 - CROSS_SIZE * 0.5), (int) (x + 0.5), (int) (y + 0.5 + CROSS_SIZE * 0.5));
		} else if (foundX == 0 && foundY != 0) {
			g.setStroke(LARGE_STROKE);
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x + 0.5), (int) (y - foundY * CROSS_SIZE * 2 + 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x + 0.5 - CROSS_SIZE * 0.5), (int) (y - foundY * CROSS_SIZE * 0.5 + 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x + 0.5 + CROSS_SIZE * 0.5), (int) (y - foundY * CROSS_SIZE * 0.5 + 0.5));
		} else if (foundX != 0 && foundY == 0) {
			g.setStroke(LARGE_STROKE);
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x - foundX * CROSS_SIZE * 2 + 0.5), (int) (y + 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x - foundX * CROSS_SIZE * 0.5 + 0.5), (int) (y + 0.5 - CROSS_SIZE * 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x - foundX * CROSS_SIZE * 0.5 + 0.5), (int) (y + 0.5 + CROSS_SIZE * 0.5));
		} else {
			g.setStroke(LARGE_STROKE);
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x - foundX * CROSS_SIZE + 0.5), (int) (y - foundY * CROSS_SIZE + 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x - foundX * CROSS_SIZE * 0.5 + 0.5), (int) (y + 0.5));
			g.drawLine((int) (x + 0.5), (int) (y + 0.5), (int) (x + 0.5), (int) (y - foundY * CROSS_SIZE * 0.5 + 0.5));

		}
		g.dispose();
	}

	@Override
	public double getDistanceTo(CoordContext ct, Point p) {
		Point2d pt = pointNode.getValue();
		if (pt == null) {
			return Double.POSITIVE_INFINITY;
		}
		// The device position is moved to draw space so both ends share one space; unlike draw,
		// the point is not clamped here.
		return GeomUtils.getDistance(pt.getTransformed(ct.getUser2DrawTransform()),
				new Point2d(p.getX(), p.getY()).getTransformed(ct.getDev2DrawTransform()));
	}
}
