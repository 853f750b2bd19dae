// Replacement for the outside library fr.pelnenia.visudck (2D visual components): geometry helpers for regions of interest.
package fr.pelnenia.visudck.core.graph.roi.roigrobj;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

/**
 * Geometry helpers for regions of interest drawn as AWT shapes.
 */
public final class AWTRoiProcessUtilities {

	private AWTRoiProcessUtilities() {
	}

	/**
	 * The shortest segment joining the line to the outline of the shape, the outline clipped to
	 * the rectangle [xmin, xmax] x [ymin, ymax]: {xOnLine, yOnLine, xOnShape, yOnShape}, or null
	 * when the shape has no point in the rectangle.
	 */
	public static float[] findShortestPath(Line2D.Double line, Shape shape, double xmin, double xmax, double ymin, double ymax) {
		double best = Double.POSITIVE_INFINITY;
		float[] result = null;
		double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_CLOSE) {
				continue;
			}
			double x = c[0];
			double y = c[1];
			if (x < xmin || x > xmax || y < ymin || y > ymax) {
				continue;
			}
			double[] p = closestOnSegment(line, x, y);
			double d = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
			if (d < best) {
				best = d;
				result = new float[] {(float) p[0], (float) p[1], (float) x, (float) y};
			}
		}
		return result;
	}

	private static double[] closestOnSegment(Line2D.Double line, double x, double y) {
		double dx = line.x2 - line.x1;
		double dy = line.y2 - line.y1;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0 ? 0 : ((x - line.x1) * dx + (y - line.y1) * dy) / len2;
		t = Math.max(0, Math.min(1, t));
		return new double[] {line.x1 + t * dx, line.y1 + t * dy};
	}
}
