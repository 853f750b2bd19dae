package fr.pelnenia.impact.core.swing.button.shape;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Outlines shared by the directional button drawings (arrow to the right or left, rounded on one
 * side only).
 */
final class ArrowOutlines {

	private ArrowOutlines() {
	}

	/**
	 * Rounded rectangle whose right end is a point; the point takes a third of the height.
	 */
	static Shape next(double w, double h, double inset, double arc) {
		// The point is a third of the height. For example, h = 30 gives tip = 10, and the point
		// sits at (w - inset, 15).
		double tip = h / 3;
		Path2D.Double p = new Path2D.Double();
		p.moveTo(inset + arc / 2, inset);
		// The slanted edges start half an inset in, so they keep joining the shrunk top and bottom
		// edges.
		p.lineTo(w - tip - inset / 2, inset);
		p.lineTo(w - inset, h / 2);
		p.lineTo(w - tip - inset / 2, h - inset);
		p.lineTo(inset + arc / 2, h - inset);
		// The control point on the corner gives a rounded corner reaching arc / 2 along each side.
		p.quadTo(inset, h - inset, inset, h - inset - arc / 2);
		p.lineTo(inset, inset + arc / 2);
		p.quadTo(inset, inset, inset + arc / 2, inset);
		p.closePath();
		return p;
	}

	/**
	 * Mirror of {@link #next}: the point is on the left.
	 */
	static Shape previous(double w, double h, double inset, double arc) {
		double tip = h / 3;
		Path2D.Double p = new Path2D.Double();
		// Mirrors next: x becomes w - x, and the rounded corners are on the right.
		p.moveTo(w - inset - arc / 2, inset);
		p.lineTo(tip + inset / 2, inset);
		p.lineTo(inset, h / 2);
		p.lineTo(tip + inset / 2, h - inset);
		p.lineTo(w - inset - arc / 2, h - inset);
		p.quadTo(w - inset, h - inset, w - inset, h - inset - arc / 2);
		p.lineTo(w - inset, inset + arc / 2);
		p.quadTo(w - inset, inset, w - inset - arc / 2, inset);
		p.closePath();
		return p;
	}

	/**
	 * Rectangle rounded on the top corners only (the bottom edge joins the button below).
	 */
	static Shape up(double w, double h, double inset, double arc) {
		Area a = new Area(new RoundRectangle2D.Double(inset, inset, w - 2 * inset, h - 2 * inset, arc, arc));
		// The bottom half is filled as a rectangle, which squares the bottom corners.
		a.add(new Area(new Rectangle2D.Double(inset, h / 2, w - 2 * inset, h / 2 - inset)));
		return a;
	}

	/**
	 * Rectangle rounded on the bottom corners only.
	 */
	static Shape down(double w, double h, double inset, double arc) {
		Area a = new Area(new RoundRectangle2D.Double(inset, inset, w - 2 * inset, h - 2 * inset, arc, arc));
		// The top half is filled as a rectangle, which squares the top corners.
		a.add(new Area(new Rectangle2D.Double(inset, inset, w - 2 * inset, h / 2 - inset)));
		return a;
	}
}
