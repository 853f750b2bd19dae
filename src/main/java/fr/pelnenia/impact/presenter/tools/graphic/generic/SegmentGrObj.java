/*
 * Draws a line segment held in a value node, optionally with a second colour offset one draw unit
 * to its side and with a soft highlight band, and measures the distance from a device point to it
 * for picking. Both draw and getDistanceTo map the segment from user to draw coordinates through
 * the CoordContext, so the offsets and widths below are in draw units. The layers are painted in a
 * fixed order: the secondary line, then the highlight band, then the main line on top of both. The
 * visibility node goes to the superclass, and the segment, colour, stroke and highlight nodes are
 * registered with addDependency.
 */
package fr.pelnenia.impact.presenter.tools.graphic.generic;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.StrokeFactory;
import fr.pelnenia.impact.presenter.tools.graphic.base.ACaptureGrObj;
import fr.pelnenia.xtools.geom.g2d.Droite2d;
import fr.pelnenia.xtools.geom.g2d.GeomUtils;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g2d.Segment2d;
import fr.pelnenia.xtools.geom.g2d.Vector2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class SegmentGrObj extends ACaptureGrObj {

	/**
	 * One shared node holding a 1.0f stroke, used when no stroke node is given.
	 */
	private static final IRONode<Stroke> DEFAULT_STROKE_NODE = NodeFactory.getInstance().createExternalNode(StrokeFactory.createStroke(1.0f));
	private final IRONode<Segment2d> segmentNode;
	/**
	 * colorBisNode may be null, in which case draw paints no secondary line.
	 */
	private final IRONode<Color> colorNode, colorBisNode;
	private final IRONode<Stroke> strokeNode;
    private final IRONode<Boolean> highlightNode;

	public SegmentGrObj(IRONode<Segment2d> segmentNode, IRONode<Color> colorNode,  IRONode<Color> colorBisNode, INode<Boolean> visibleNode) {
	    this(segmentNode, colorNode, colorBisNode, DEFAULT_STROKE_NODE, visibleNode);
	}

    public SegmentGrObj(IRONode<Segment2d> segmentNode, IRONode<Color> colorNode,  IRONode<Color> colorBisNode, IRONode<Stroke> strokeNode, IRONode<Boolean> visibleNode) {
        // Highlighting defaults to a constant false node, so the band is not drawn for objects
        // built this way.
        this(segmentNode, colorNode, colorBisNode, strokeNode, NodeFactory.getInstance().getFalseConstNode(), visibleNode);
    }

    public SegmentGrObj(IRONode<Segment2d> segmentNode, IRONode<Color> colorNode,  IRONode<Color> colorBisNode, IRONode<Stroke> strokeNode, IRONode<Boolean> highlightNode, IRONode<Boolean> visibleNode) {
        super(visibleNode);
        this.segmentNode = segmentNode;
        this.colorNode = colorNode;
        this.colorBisNode = colorBisNode;
        this.strokeNode = strokeNode;
        this.highlightNode = highlightNode;
        addDependency(segmentNode);
        addDependency(colorNode);
        addDependency(strokeNode);
        addDependency(highlightNode);
    }



	@Override
	public void draw(Graphics2D g2d, CoordContext context)
	{
		if (!this.isVisible()) {
			return;
		}

		Segment2d userSegment = this.segmentNode.getValue();
		if (userSegment == null) {
			return;
		}

		// transformation de coordonnees utilisateur en coordonnees dessin
		userSegment = userSegment.getTransformed(context.getUser2DrawTransform());

		double x1 = userSegment.getOrigine().getX();
		double y1 = userSegment.getOrigine().getY();
		double x2 = userSegment.getExtremite().getX();
		double y2 = userSegment.getExtremite().getY();

		// Copy of the current Graphics2D object
		Graphics2D g2dOri = (Graphics2D) g2d.create();

		Color color = this.colorNode.getValue();
		Stroke stroke = this.strokeNode.getValue();
		// The node value is unboxed into a primitive boolean here.
		boolean highLight = this.highlightNode.getValue();

		if(colorBisNode != null){

		    // Couleur secondaire decalee
            Color colorBisNodeValue = this.colorBisNode.getValue();
            // The normal comes from the line through the two endpoints. The secondary line is the
            // segment shifted one draw unit along it, so it shows as a thin coloured edge beside
            // the main line, which is drawn later and overlaps it.
            Vector2d normal = new Droite2d(userSegment.getOrigine(), userSegment.getExtremite()).getNormal();
            double decal = 1; // en coordonnees dessin
            Segment2d userSegmentDecale = userSegment.getTranslated(normal.mult(decal));
            Point2d p1decale = userSegmentDecale.getOrigine();
            Point2d p2decale = userSegmentDecale.getExtremite();

            g2dOri.setColor(colorBisNodeValue);
            g2dOri.setStroke(stroke);
            g2dOri.drawLine((int)p1decale.getX(), (int)p1decale.getY(), (int)p2decale.getX(), (int)p2decale.getY());

		}

		if(highLight) {
		    Point2d p1 = userSegment.getOrigine();
		    // The matrix maps (x, y) to (-y, x), a quarter turn: a segment direction of (1, 0)
		    // gives the normal (0, 1).
		    AffineTransform rotation90 = new AffineTransform(0,1,-1,0,0,0);
		    Vector2d normal = userSegment.getVecteur().getNormalized().getTransformed(rotation90); // normal par rapport au segment
		    // p11 and p12 lie 10 draw units on either side of the origin along the normal; for a
		    // segment from (0,0) to (10,0) they are (0,-10) and (0,10).
		    Point2d p11 = p1.getTranslated(normal.mult(-10));
		    Point2d p12 = p1.getTranslated(normal.mult(+10));
		    // The gradient runs across the segment. It is transparent at both ends of that 20-unit
		    // span and at alpha 127 on the line itself, so the band fades out on both sides.
		    Paint painter = new LinearGradientPaint((float)p11.getX(), (float)p11.getY(), (float)p12.getX(), (float)p12.getY(), new float[] {0.0f, 0.5f, 1.0f},
		            new Color[] {
		                new Color(color.getRed(),color.getGreen(), color.getBlue(),  0),
		                new Color(color.getRed(),color.getGreen(), color.getBlue(),  127), // semi transparent
		                new Color(color.getRed(),color.getGreen(), color.getBlue(),  0)});
		    g2dOri.setPaint(painter);
		    // The 20-unit width matches the gradient span, and butt caps keep the band from
		    // extending past the segment ends.
		    g2dOri.setStroke(new BasicStroke(20, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 0, null, 0));
		    g2dOri.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
		}

                // Couleur principale
		g2dOri.setColor(color);
		// The main line is drawn last so it stays fully visible on top of the highlight and the
		// offset line.
		g2dOri.setStroke(stroke);
                g2dOri.drawLine((int)x1, (int)y1, (int)x2, (int)y2);

		g2dOri.dispose();
	}



	@Override
	public double getDistanceTo(CoordContext context, Point devPoint) {

		Segment2d userSegment = this.segmentNode.getValue();
		if (userSegment == null) {
			// Infinity keeps an object with no segment from winning any nearest-distance
			// comparison.
			return java.lang.Double.POSITIVE_INFINITY;
		}

		// transformation de coordonnees utilisateur en coordonnees dessin
		userSegment = userSegment.getTransformed(context.getUser2DrawTransform());

		// transformation de coordonnees peripherique en coordonnees dessin
        Point2d drawPoint = new Point2d(devPoint.getX(), devPoint.getY()).getTransformed(context.getDev2DrawTransform());

        // Only the segment geometry and the point are passed, so the stroke width and the
        // highlight band play no part in the distance.
        return GeomUtils.getDistance(userSegment, drawPoint);
	}
}
