/*
 * Immutable axis-aligned rectangle given by its two corners, with size helpers and a point test.
 * Widths use the absolute difference, so swapped corners still report a positive size, while isIn
 * compares against the bounds exactly as given.
 */
package fr.privenex.impact.roi;

public class CaptureBoundingBox implements ICaptureBoundingBox{
	public final double xMin;
	public final double yMin;
	public final double xMax;
	public final double yMax;
	
	
	public static ICaptureBoundingBox buildDefault(){
		// All-zero box of size 0: isIn(0,0) is true inclusively but false exclusively.
		return new CaptureBoundingBox(0.0d,0.0d,0.0d,0.0d);
	}
	public static ICaptureBoundingBox build(double xMin,double yMin,double xMax,double yMax){
		return new CaptureBoundingBox(xMin,yMin,xMax,yMax);
	}
	
	public CaptureBoundingBox(double xMin,double yMin,double xMax,double yMax){
		this.xMin=xMin;
		this.yMin=yMin;
		this.xMax=xMax;
		this.yMax=yMax;
	}
	@Override
	public double getHalfDeltaX() {
		return getDeltaX()/2.0d;
	}

	@Override
	public double getHalfDeltaY() {
		return getDeltaY()/2.0d;
	}

	@Override
	public double getDeltaX() {
		// For xMin 2 and xMax 6 this gives 4, and getHalfDeltaX gives 2.
		return Math.abs(xMax-xMin);
	}

	@Override
	public double getDeltaY() {
		return Math.abs(yMax-yMin);
	}

	@Override
	public double getXMin() {
		return xMin;
	}

	@Override
	public double getYMin() {
		return yMin;
	}

	@Override
	public double getXMax() {
		return xMax;
	}

	@Override
	public double getYMax() {
		return yMax;
	}
	@Override
	public boolean isIn(double x, double y) {
		return isIn(x, y, true);
	}
	@Override
	public boolean isIn(double x, double y, boolean inclusive) {
		if(inclusive){
			// If xMin exceeds xMax, no x satisfies both tests, so such a box contains no point.
			return x>=xMin && x<=xMax && y>=yMin && y<=yMax;
		}else{
			return x>xMin && x<xMax && y>yMin && y<yMax;
		}
	}

}
