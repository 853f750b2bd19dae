package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

/**
 * Fixed bounding box; a new instance is made for every change of the ROI.
 */
public class CaptureBox implements ICaptureBox {

	private final double xMin;
	private final double xMax;
	private final double yMin;
	private final double yMax;

	/**
	 * Argument order is xMin, xMax, yMin, yMax, not corner by corner; swapping two silently gives
	 * another box.
	 */
	public CaptureBox(double xMin, double xMax, double yMin, double yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	@Override
	public double getXMin() {
		return xMin;
	}

	@Override
	public double getXMax() {
		return xMax;
	}

	@Override
	public double getYMin() {
		return yMin;
	}

	@Override
	public double getYMax() {
		return yMax;
	}
}
