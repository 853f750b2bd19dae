package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

/**
 * Axis state for one ROI quantity, filled from string values.
 */
public class IbstQtyContextRelecture {

	public EIbstAxisRelecture axis;
	public boolean activity; // if axe is active

	// axe cursor
	public double cursor;

	public boolean intervalValid;
	public double intervalMin; // min mouse position
	public double intervalMax; // max mouse position

	public String status; // status of interval

	/**
	 * @return the axis
	 */
	public EIbstAxisRelecture getAxis() {
		return axis;
	}

	/**
	 * @param axis the axis to set
	 */
	public void setAxis(EIbstAxisRelecture axis) {
		this.axis = axis;
	}

	/**
	 * @return the cursor
	 */
	public double getCursor() {
		return cursor;
	}

	/**
	 * @param cursor the cursor to set
	 */
	public void setCursor(String cursor) {
		// Throws NullPointerException on null and NumberFormatException on text that is not a
		// number; unlike the interval setters it has no NaN fallback.
		this.cursor = Double.parseDouble(cursor);
	}

	/**
	 * @return the activity
	 */
	public boolean isActivity() {
		return activity;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	/**
	 * @return the intervalMin
	 */
	public double getIntervalMin() {
		return intervalMin;
	}

	/**
	 * @param _intervalMin the intervalMin to set
	 */
	public void setIntervalMin(String _intervalMin) {
		// A missing bound becomes NaN, so comparisons against an absent interval are always false.
		if(_intervalMin==null) {
			intervalMin = Double.NaN;
		} else {
			intervalMin = Double.parseDouble(_intervalMin);
		}
	}

	/**
	 * @return the intervalMax
	 */
	public double getIntervalMax() {
		return intervalMax;
	}

	/**
	 * @param _intervalMax the intervalMax to set
	 */
	public void setIntervalMax(String _intervalMax) {
		if(_intervalMax==null) {
			intervalMax = Double.NaN;
		} else {
			intervalMax = Double.parseDouble(_intervalMax);
		}
	}

	/**
	 * @return the intervalValid
	 */
	public boolean isIntervalValid() {
		return intervalValid;
	}

	/**
	 * @param intervalValid the intervalValid to set
	 */
	public void setIntervalValid(boolean intervalValid) {
		this.intervalValid = intervalValid;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
