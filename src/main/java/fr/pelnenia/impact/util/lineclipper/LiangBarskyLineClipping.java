/*
 * Clips a segment to an axis-aligned rectangle by the Liang–Barsky parametric method. The segment
 * is p1 + t·(p2 − p1) for t in [0,1], and each of the four rectangle edges narrows the kept
 * parameter range [tE, tL]. clipLine resets the range, tests the edges in turn, and returns the
 * segment between the final parameters, or null once any edge test rejects it.
 */
package fr.pelnenia.impact.util.lineclipper;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class LiangBarskyLineClipping implements ILineClipper {

	/**
	 * Reset by each clipLine call and narrowed by clip, so overlapping calls on one instance would
	 * mix their ranges.
	 */
	public double tE = 0;
	public double tL = 1;

	private static class Point{		
		public double x,y;
	}

	/**
	 * p is the direction component against one edge and q is the signed distance from the start to
	 * it. For p > 0 the segment enters and r may raise tE; for p < 0 it leaves and r may lower tL;
	 * p == 0 is parallel and is rejected when q > 0. Example: p1.x = −5, dx = 10, xmin = 0 gives r
	 * = 0.5, so tE = 0.5.
	 */
	private boolean clip(double p, double q) {
		if(Double.compare(p,0)>0){
			double r = q/p;
			if(Double.compare(r,tL)>0){
				return false;
			}else{
				if(Double.compare(r,tE)>0){
					if(Double.compare(r,0)>=0){
						tE = r;
					}
				}
			}
		}else if (Double.compare(p,0)<0){
			double r = q/p;
			if(Double.compare(r,tE)<0){
				return false;
			}else{
				if(Double.compare(r,tL)<0){
					if(Double.compare(r,1)<=0){
						tL = r;
					}
				}
			}
		}else if (Double.compare(q,0)>0){
			return false;
		}
		return true;
	}

	@Override
	public Line2D clipLine(Rectangle2D rectangle, Point2D res1, Point2D res2) {
		boolean lineClipped = false;
		Point p1 = new Point();
		p1.x=res1.getX(); p1.y=res1.getY();
		Point p2 = new Point();
		p2.x=res2.getX(); p2.y=res2.getY();
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		double cXmin = rectangle.getMinX();
		double cXmax = rectangle.getMaxX();
		double cYmin = rectangle.getMinY();
		double cYmax = rectangle.getMaxY();

		// A zero-length segment inside the rectangle is returned as is. One outside falls through,
		// and clip's parallel case rejects it.
		if (dx == 0 && dy == 0	&& p1.x >= cXmin && p1.y >= cYmin && p1.x <= cXmax	&& p1.y <= cYmax){
			return new Line2D.Double(p1.x, p1.y, p2.x, p2.y);			
		}

		tE=0;
		tL=1;

		if (clip(dx, cXmin - p1.x)) {
			if (clip(-dx, p1.x - cXmax)) {
				if (clip(dy, cYmin - p1.y)) {
					if (clip(-dy, p1.y - cYmax)) {
						lineClipped = true;
						// p2 is computed before p1 moves because both formulas start from the
						// original p1.
						if(Double.compare(tL,1)<0){
							p2.x = p1.x + tL * dx;
							p2.y = p1.y + tL * dy;
						}
						if(Double.compare(tE,0)>0){
							p1.x += tE * dx;
							p1.y += tE * dy;
						}					
					}
				}
			}
		}

		if (lineClipped) {
			return new Line2D.Double(p1.x, p1.y, p2.x, p2.y);			
		}else{
			return null;
		}    
	}
}
