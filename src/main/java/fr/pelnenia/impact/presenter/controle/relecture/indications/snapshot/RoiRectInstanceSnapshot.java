/*
 * Records the geometry of a rectangular ROI: half width, half height, center, origin and angle.
 * The indication snapshot builder fills it through setters from a rectangle ROI instance. equals
 * compares all seven doubles by bit pattern, so any change in geometry, however small, counts as a
 * difference. copy rebuilds an identical instance through the private constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot;

public class RoiRectInstanceSnapshot{
	/**
	 * Any field not set keeps 0.0. For example, both origin coordinates stay 0.0 when the builder
	 * finds a null center point.
	 */
	private double halfWidth, halfHeight, posCenterX, posCenterY,
	posOriginX,
	posOriginY,
	angle;

	/**
	 * Default constructor of RoiRectInstance
	 */
	public RoiRectInstanceSnapshot(){
	}

	/**
	 * Constructor with parameters of RoiRectInstance
	 * @param halfWidth
	 * @param halfHeight
	 * @param posCenterX
	 * @param posCenterY
	 * @param posOriginX
	 * @param posOriginY
	 * @param angle
	 */
	private RoiRectInstanceSnapshot(double halfWidth,
									double halfHeight,
									double posCenterX,
									double posCenterY,
									double posOriginX,
									double posOriginY,
									double angle){
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		this.posCenterX = posCenterX;
		this.posCenterY = posCenterY;
		this.posOriginX = posOriginX;
		this.posOriginY = posOriginY;
		this.angle = angle;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoiRectInstanceSnapshot other = (RoiRectInstanceSnapshot) obj;
		// The bit-pattern comparison means a half width of 10.0 against 10.000000001 is unequal,
		// NaN equals NaN, and 0.0 differs from -0.0.
		if (Double.doubleToLongBits(angle) != Double.doubleToLongBits(other.angle))
			return false;
		if (Double.doubleToLongBits(halfHeight) != Double.doubleToLongBits(other.halfHeight))
			return false;
		if (Double.doubleToLongBits(halfWidth) != Double.doubleToLongBits(other.halfWidth))
			return false;
		if (Double.doubleToLongBits(posCenterX) != Double.doubleToLongBits(other.posCenterX))
			return false;
		if (Double.doubleToLongBits(posCenterY) != Double.doubleToLongBits(other.posCenterY))
			return false;
		if (Double.doubleToLongBits(posOriginX) != Double.doubleToLongBits(other.posOriginX))
			return false;
		if (Double.doubleToLongBits(posOriginY) != Double.doubleToLongBits(other.posOriginY))
			return false;
		return true;
	}

	/**
	 * Offers copy of current RoiRectInstance
	 * @return the roirectinstance copied
	 */
	public RoiRectInstanceSnapshot copy(){
		// All fields are primitive doubles, so the copy is fully independent of its source.
		return new RoiRectInstanceSnapshot(this.halfWidth, 
											this.halfHeight, 
											this.posCenterX,
											this.posCenterY, 
											this.posOriginX,
											this.posOriginY, 
											this.angle);
	}

	public double getHalfWidth() {
		return halfWidth;
	}

	public void setHalfWidth(double halfWidth) {
		this.halfWidth = halfWidth;
	}

	public double getHalfHeight() {
		return halfHeight;
	}

	public void setHalfHeight(double halfHeight) {
		this.halfHeight = halfHeight;
	}

	public double getPosCenterX() {
		return posCenterX;
	}

	public void setPosCenterX(double posCenterX) {
		this.posCenterX = posCenterX;
	}

	public double getPosCenterY() {
		return posCenterY;
	}

	public void setPosCenterY(double posCenterY) {
		this.posCenterY = posCenterY;
	}

	public double getPosOriginX() {
		return posOriginX;
	}

	public void setPosOriginX(double posOriginX) {
		this.posOriginX = posOriginX;
	}

	public double getPosOriginY() {
		return posOriginY;
	}

	public void setPosOriginY(double posOriginY) {
		this.posOriginY = posOriginY;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
