/*
 * Clips the segment from p1 to p2 to a rectangle and returns the part that is kept as a Line2D.
 */
package fr.pelnenia.impact.util.lineclipper;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface ILineClipper {
	
	public Line2D clipLine(Rectangle2D rectangle, Point2D p1, Point2D p2);
}
