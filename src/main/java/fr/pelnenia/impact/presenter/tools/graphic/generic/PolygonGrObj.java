package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Polygon;
import fr.pelnenia.xtools.geom.g2d.RectangularArea;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.privenex.impact.roi.support.ICaptureRoiSupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Graphic object corresponding to a polygon.
 */
public class PolygonGrObj extends ACaptureGrObj {

	private final static IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1f));

	private final IRONode<Polygon> polygonNode;
	private final IRONode<Color> colorNode;
	private final IRONode<Color> fillColorNode;
	private final IRONode<Stroke> strokeNode;
	private final IRONode<ACaptureGrObj.DrawingMode> drawingModeNode;

	private final ICaptureRoiSupport.IShapeCallback callback;

	/**
	 * Constructor.
	 * 
	 *
	 * @param polygonNode
	 *            the node associated with the polygon to display
	 * @param colorNode
	 *            the node associated with the color to display the polygon
	 * @param drawingModeNode
	 *            where the polygon should be filled
	 * @param visibleNode
	 *            the node associated with the visibility of the polygon
	 */
	public PolygonGrObj(IRONode<Polygon> polygonNode, IRONode<Color> colorNode,
			IRONode<ACaptureGrObj.DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
		this(polygonNode, colorNode, colorNode, DEFAULT_STROKE_NODE, drawingModeNode, visibleNode);
	}

	/**
	 * Constructor.
	 * 
	 *
	 * @param polygonNode
	 *            the node associated with the polygon to display
	 * @param colorNode
	 *            the node associated with the color to display the polygon edges
	 * @param fillColorNode
	 *            the node associated with the color of the filled polygon
	 * @param strokeNode
	 *            the node associated with the stroke of the polygon edges
	 * @param drawingModeNode
	 *            the node associated with the drawing mode (fill or edged)
	 * @param visibleNode
	 *            the node associated with the visibility of the polygon
	 */
	public PolygonGrObj(IRONode<Polygon> polygonNode, IRONode<Color> colorNode, IRONode<Color> fillColorNode,
			IRONode<Stroke> strokeNode, IRONode<ACaptureGrObj.DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode) {
		// No callback, so the shape is drawn exactly as built from the polygon.
		this(polygonNode, colorNode, fillColorNode, strokeNode, drawingModeNode, visibleNode, null);
	}

	/**
	 * Constructor.
	 *
	 * @param polygonNode
	 *            the node associated with the polygon to display
	 * @param colorNode
	 *            the node associated with the color to display the polygon edges
	 * @param fillColorNode
	 *            the node associated with the color of the filled polygon
	 * @param strokeNode
	 *            the node associated with the stroke of the polygon edges
	 * @param drawingModeNode
	 *            the node associated with the drawing mode (fill or edged)
	 * @param visibleNode
	 *            the node associated with the visibility of the polygon
	 * @param callback
	 *            an optional user callback
	 */
	public PolygonGrObj(IRONode<Polygon> polygonNode, IRONode<Color> colorNode, IRONode<Color> fillColorNode,
			IRONode<Stroke> strokeNode, IRONode<ACaptureGrObj.DrawingMode> drawingModeNode, IRONode<Boolean> visibleNode,
			ICaptureRoiSupport.IShapeCallback callback) {
		super(visibleNode);
		this.polygonNode = polygonNode;
		this.colorNode = colorNode;
		this.fillColorNode = fillColorNode;
		this.strokeNode = strokeNode;
		this.drawingModeNode = drawingModeNode;
		this.callback = callback;

		addDependency(polygonNode);
		addDependency(colorNode);
		addDependency(fillColorNode);
		addDependency(strokeNode);
		addDependency(drawingModeNode);
	}

	@Override
	public void draw(Graphics2D g, CoordContext ct) {
		Color color = colorNode.getValue();

		// A null edge colour hides the polygon in every mode, even FILL, which never uses it.
		if (!isVisible() || color == null)
			return;

		Polygon polygon = polygonNode.getValue();
		if (polygon == null)
			return;

		// Everything below works in draw coordinates.
		polygon = polygon.getTransformed(ct.getUser2DrawTransform());
		g = (Graphics2D) (g.create());

		Color fillColor = fillColorNode.getValue();
		Stroke stroke = strokeNode.getValue();
		ACaptureGrObj.DrawingMode drawingMode = drawingModeNode.getValue();

		PolygonShape shape = new PolygonShape(polygon);

		if (callback != null) {
			// The callback receives the shape before drawing and may change it.
			callback.changeShape(shape);
		}

		// A null drawing mode fails here with a NullPointerException.
		switch (drawingMode) {
			case EDGED: {
				g.setColor(fillColor);
				// No break on purpose: EDGED fills first, then falls through to OUTLINE to stroke
				// the edges over the fill.
				g.fill(shape);
			}

			case OUTLINE:
				g.setColor(color);
				g.setStroke(stroke);
				g.draw(shape);
				break;

			case FILL: {
				g.setColor(fillColor);
				g.fill(shape);
				break;
			}

			default:
				throw new UnsupportedOperationException();
		}
		g.dispose();
	}

	/**
	 * A shape designed from a polygon. Contains methods from the interface {@link Shape}.
	 */
	public static class PolygonShape implements Shape {

		private final Polygon polygon;
		private RectangularArea bounds;

		public PolygonShape(Polygon polygon) {
			super();
			this.polygon = polygon;
		}

		@Override
		public Rectangle getBounds() {
			// Bounds are computed lazily once and cached, since the polygon never changes.
			if (bounds == null)
				bounds = polygon.getBounds();
			// Casting truncates, so the integer rectangle may be smaller than the real bounds by
			// up to one pixel on each side.
			return new Rectangle((int) bounds.getXmin(), (int) bounds.getYmin(), (int) bounds.getWidth(),
					(int) bounds.getHeight());
		}

		@Override
		public Rectangle2D getBounds2D() {
			if (bounds == null)
				bounds = polygon.getBounds();
			return new Rectangle2D.Double(bounds.getXmin(), bounds.getYmin(), bounds.getWidth(), bounds.getHeight());
		}

		@Override
		public boolean contains(double x, double y) {
			Point2d pt = new Point2d(x, y);
			// Points exactly on an edge count as outside.
			switch (polygon.getPosition(pt)) {
				case INSIDE:
					return true;
				case EDGE:
				case OUTSIDE:
					return false;
			}

			throw new UnsupportedOperationException();
		}

		@Override
		public boolean contains(Point2D p) {
			return contains(p.getX(), p.getY());
		}

		@Override
		public boolean intersects(double x, double y, double w, double h) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean intersects(Rectangle2D r) {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean contains(double x, double y, double w, double h) {
			// Only the four corners are tested, so a rectangle crossing a concave notch can still
			// be reported as contained.
			return contains(x, y) && contains(x + w, y) && contains(x, y + h) && contains(x + w, y + h);
		}

		@Override
		public boolean contains(Rectangle2D r) {
			return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		}

		@Override
		public PathIterator getPathIterator(final AffineTransform at) {

			final Polygon trPolygon;
			if (at != null) {
				// With a null transform the polygon is used as it is.
				trPolygon = polygon.getTransformed(at);
			} else {
				trPolygon = polygon;
			}

			PathIterator retour = new PathIterator() {
				public int index = 0;

				@Override
				public void next() {
					++index;
				}

				@Override
				public boolean isDone() {
					// Yields getNbPoints() vertices and then one extra step for SEG_CLOSE, so it
					// ends when index passes the point count.
					return index > trPolygon.getNbPoints();
				}

				@Override
				public int getWindingRule() {
					return WIND_EVEN_ODD;
				}

				@Override
				public int currentSegment(double[] coords) {
					// Once past the last vertex the path returns SEG_CLOSE, which ignores coords.
					if (index >= trPolygon.getNbPoints())
						return SEG_CLOSE;
					final Point2d pt = trPolygon.getPoint(index);
					coords[0] = pt.getX();
					coords[1] = pt.getY();
					return index == 0 ? SEG_MOVETO : SEG_LINETO;
				}

				@Override
				public int currentSegment(float[] coords) {
					if (index >= trPolygon.getNbPoints())
						return SEG_CLOSE;
					final Point2d pt = trPolygon.getPoint(index);
					coords[0] = (float) pt.getX();
					coords[1] = (float) pt.getY();
					return index == 0 ? SEG_MOVETO : SEG_LINETO;
				}
			};

			return retour;
		}

		@Override
		public PathIterator getPathIterator(AffineTransform at, double flatness) {
			// Polygons have only straight segments, so flatness does not matter.
			return getPathIterator(at);
		}
	}

	@Override
	public double getDistanceTo(CoordContext ct, Point p) {
		Polygon polygon = polygonNode.getValue();
		if (polygon == null) {
			return Double.POSITIVE_INFINITY;
		}
		polygon = polygon.getTransformed(ct.getUser2DrawTransform());
		Point2d drawP = new Point2d(p.getX(), p.getY()).getTransformed(ct.getDev2DrawTransform());

		DrawingMode drawingMode = drawingModeNode.getValue();
		// In filled modes a click inside or on the edge is a direct hit.
		if (drawingMode == DrawingMode.FILL || drawingMode == DrawingMode.EDGED) {
			Polygon.Position position = polygon.getPosition(drawP);
			if (position == Polygon.Position.INSIDE || position == Polygon.Position.EDGE) {
				return 0d;
			}
			/* Else keep going */
		}

		double minDist = Double.POSITIVE_INFINITY;
		// Otherwise the distance is the smallest over all edges; getSegment(i) is taken as the
		// edge from point i for every i, including the closing one.
		for (int i = 0; i < polygon.getNbPoints(); ++i) {
			Segment2d segment = polygon.getSegment(i);
			double dist = GeomUtils.getDistance(segment, drawP);
			if (dist < minDist) {
				minDist = dist;
			}
		}
		return minDist;

	}
}
