package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Rectangular ROI read from string attributes; every numeric setter parses with Double.parseDouble
 * and throws on malformed text.
 */
public class RectangleRoiInstanceRelecture {
	
	private Point center;
	
	private Point origin;
	
	private double halfWidth;

	private double halfHeight;
	
	private double xRangeMin;

	private double xRangeMax;

	private double yRangeMin;

	private double yRangeMax;

	private double angle;	

	/**
	 * @return the center
	 */
	public Point getCenter() {
		return center;
	}

	/**
	 * @param _center the center to set
	 */
	public void setCenter(String _center) {
		center = new Point(_center);
	}

	/**
	 * @return the origin
	 */
	public Point getOrigin() {
		return origin;
	}

	/**
	 * @param _origin the origin to set
	 */
	public void setOrigin(String _origin) {
		// Origin stays null until this setter is called, which the converter relies on to detect
		// an absent origin.
		origin = new Point(_origin);
	}

	/**
	 * @return the halfWidth
	 */
	public double getHalfWidth() {
		return halfWidth;
	}

	/**
	 * @param _halfWidth the halfWidth to set
	 */
	public void setHalfWidth(String _halfWidth) {
		this.halfWidth = Double.parseDouble(_halfWidth);
	}

	/**
	 * @return the halfHeight
	 */
	public double getHalfHeight() {
		return halfHeight;
	}

	/**
	 * @param _halfHeight the halfHeight to set
	 */
	public void setHalfHeight(String _halfHeight) {
		this.halfHeight = Double.parseDouble(_halfHeight);
	}

	/**
	 * @return the xRangeMin
	 */
	public double getxRangeMin() {
		return xRangeMin;
	}

	/**
	 * @param _xRangeMin the xRangeMin to set
	 */
	public void setxRangeMin(String _xRangeMin) {
		this.xRangeMin = Double.parseDouble(_xRangeMin);
	}

	/**
	 * @return the xRangeMax
	 */
	public double getxRangeMax() {
		return xRangeMax;
	}

	/**
	 * @param _xRangeMax the xRangeMax to set
	 */
	public void setxRangeMax(String _xRangeMax) {
		this.xRangeMax = Double.parseDouble(_xRangeMax);
	}

	/**
	 * @return the yRangeMin
	 */
	public double getyRangeMin() {
		return yRangeMin;
	}

	/**
	 * @param _yRangeMin the yRangeMin to set
	 */
	public void setyRangeMin(String _yRangeMin) {
		this.yRangeMin = Double.parseDouble(_yRangeMin);
	}

	/**
	 * @return the yRangeMax
	 */
	public double getyRangeMax() {
		return yRangeMax;
	}
	
	/**
	 * @param _yRangeMax the yRangeMax to set
	 */
	public void setyRangeMax(String _yRangeMax) {
		this.yRangeMax = Double.parseDouble(_yRangeMax);
	}

	/**
	 * @return the angle
	 */
	public double getAngle() {
		return angle;
	}

	/**
	 * @param _angle the angle to set
	 */
	public void setAngle(String _angle) {
		this.angle = Double.parseDouble(_angle);
	}

	/**
	 * Non-static inner class, so each Point holds a reference to its enclosing ROI.
	 */
	class Point {
		
		private final double x;
		private final double y;

		public Point(String point) {
			// Splits on the last comma, so "1.5,2.5" gives x 1.5 and y 2.5; text without a comma
			// makes substring throw because the index is -1.
			int indexComa = point.lastIndexOf(",");
			String xText = point.substring(0, indexComa);
			String yText = point.substring(indexComa + 1);
			this.x = Double.parseDouble(xText);
			this.y = Double.parseDouble(yText);
		}

		public double getX() {
			return this.x;
		}

		public double getY() {
			return this.y;
		}
	}
}
