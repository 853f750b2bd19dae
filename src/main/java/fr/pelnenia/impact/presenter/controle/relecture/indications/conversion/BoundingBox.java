/*
 * Holds up to eight independent min/max ranges for one imported indication as mutable boxed
 * values. They are filled by setters and read back by getters, with no checks or defaults in
 * between.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Bounding box of an imported indication: ranges in the specimen (x, y, z) and in the data
 * (increment, scanning, sequence, shot, time). Unset bounds are null.
 */
public class BoundingBox {

	/**
	 * Each min/max pair is set separately and nothing here checks that min stays below max, so
	 * readers must cope with inverted ranges or with one end null.
	 */
	private Double xMin;
	private Double xMax;
	private Double yMin;
	private Double yMax;
	private Double zMin;
	private Double zMax;
	/**
	 * The ranges from here down are on the data side (increment, scanning, sequence, shot, time),
	 * and the three above are in the specimen.
	 */
	private Double incMin;
	private Double incMax;
	private Double scanningMin;
	private Double scanningMax;
	private Double seqMin;
	private Double seqMax;
	private Double shotMin;
	private Double shotMax;
	private Double timeMin;
	private Double timeMax;

	/**
	 * Getters return the stored boxed value, so unboxing an unset bound into a double throws
	 * NullPointerException; test for null first. The lower-case x in getxMin/setxMin makes bean
	 * introspection see the property as xMin, whereas getXMin would give XMin.
	 */
	public Double getxMin() {
		return xMin;
	}

	public void setxMin(Double xMin) {
		this.xMin = xMin;
	}

	public Double getxMax() {
		return xMax;
	}

	public void setxMax(Double xMax) {
		this.xMax = xMax;
	}

	public Double getyMin() {
		return yMin;
	}

	public void setyMin(Double yMin) {
		this.yMin = yMin;
	}

	public Double getyMax() {
		return yMax;
	}

	public void setyMax(Double yMax) {
		this.yMax = yMax;
	}

	public Double getzMin() {
		return zMin;
	}

	public void setzMin(Double zMin) {
		this.zMin = zMin;
	}

	public Double getzMax() {
		return zMax;
	}

	public void setzMax(Double zMax) {
		this.zMax = zMax;
	}

	public Double getIncMin() {
		return incMin;
	}

	public void setIncMin(Double incMin) {
		this.incMin = incMin;
	}

	public Double getIncMax() {
		return incMax;
	}

	public void setIncMax(Double incMax) {
		this.incMax = incMax;
	}

	public Double getScanningMin() {
		return scanningMin;
	}

	public void setScanningMin(Double scanningMin) {
		this.scanningMin = scanningMin;
	}

	public Double getScanningMax() {
		return scanningMax;
	}

	public void setScanningMax(Double scanningMax) {
		this.scanningMax = scanningMax;
	}

	public Double getSeqMin() {
		return seqMin;
	}

	public void setSeqMin(Double seqMin) {
		this.seqMin = seqMin;
	}

	public Double getSeqMax() {
		return seqMax;
	}

	public void setSeqMax(Double seqMax) {
		this.seqMax = seqMax;
	}

	public Double getShotMin() {
		return shotMin;
	}

	public void setShotMin(Double shotMin) {
		this.shotMin = shotMin;
	}

	public Double getShotMax() {
		return shotMax;
	}

	public void setShotMax(Double shotMax) {
		this.shotMax = shotMax;
	}

	public Double getTimeMin() {
		return timeMin;
	}

	public void setTimeMin(Double timeMin) {
		this.timeMin = timeMin;
	}

	public Double getTimeMax() {
		return timeMax;
	}

	public void setTimeMax(Double timeMax) {
		this.timeMax = timeMax;
	}
}
