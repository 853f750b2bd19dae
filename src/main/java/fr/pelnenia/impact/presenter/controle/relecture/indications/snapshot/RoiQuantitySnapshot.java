/*
 * Records the state of one ROI axis: its dimension key, whether it is active, the cursor position,
 * an optional interval and the name of the interval type. The indication snapshot builder fills it
 * through setters, and equals checks all seven fields. copy reproduces the fields through the
 * private all-fields constructor.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.snapshot;

public class RoiQuantitySnapshot {
	private String key;
	private boolean activity;
	/**
	 * The builder leaves posCursor at 0.0 unless the status is Fixed. It sets intervalMin and
	 * intervalMax only when intervalValid is true; otherwise they stay 0.0.
	 */
	private double posCursor, intervalMin, intervalMax;
	private boolean intervalValid;
	private String status;
	
	/**
	 * Constructor with parameters of RoiQuantity
	 * @param key
	 * @param activity
	 * @param posCursor
	 * @param intervalMin
	 * @param intervalMax
	 * @param intervalValid
	 * @param status
	 */
	private RoiQuantitySnapshot(String key, 
								boolean activity, 
								double posCursor, 
								double intervalMin, 
								double intervalMax,
								boolean intervalValid,
								String status){
		this.key = key;
		this.activity = activity;
		this.posCursor = posCursor;
		this.intervalMin = intervalMin;
		this.intervalMax = intervalMax;
		this.intervalValid = intervalValid;
		this.status = status;
	}
	
	/**
	 * Default constructor of RoiQuantity
	 */
	public RoiQuantitySnapshot(){
		
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RoiQuantitySnapshot other = (RoiQuantitySnapshot) obj;
		// Primitive flags are compared first, then the doubles and the strings.
		if (activity != other.activity)
			return false;
		// Doubles are compared by bit pattern, as Double.equals does: NaN equals NaN, but 0.0 and
		// -0.0 differ, and 1.0 versus 1.0000001 differ.
		if (Double.doubleToLongBits(intervalMax) != Double.doubleToLongBits(other.intervalMax))
			return false;
		if (Double.doubleToLongBits(intervalMin) != Double.doubleToLongBits(other.intervalMin))
			return false;
		if (intervalValid != other.intervalValid)
			return false;
		// A null key equals only another null key; otherwise String.equals decides.
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (Double.doubleToLongBits(posCursor) != Double.doubleToLongBits(other.posCursor))
			return false;
		if (status == null) {
			if (other.status != null)
				return false;
		} else if (!status.equals(other.status))
			return false;
		return true;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isActivity() {
		return activity;
	}

	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	public double getPosCursor() {
		return posCursor;
	}

	public void setPosCursor(double posCursor) {
		this.posCursor = posCursor;
	}

	public double getIntervalMin() {
		return intervalMin;
	}

	public void setIntervalMin(double intervalMin) {
		this.intervalMin = intervalMin;
	}

	public double getIntervalMax() {
		return intervalMax;
	}

	public void setIntervalMax(double intervalMax) {
		this.intervalMax = intervalMax;
	}

	public boolean isIntervalValid() {
		return intervalValid;
	}

	public void setIntervalValid(boolean intervalValid) {
		this.intervalValid = intervalValid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public RoiQuantitySnapshot copy() {
		// Every field is a primitive or an immutable String, so this field-by-field copy shares
		// nothing mutable with its source.
		return new RoiQuantitySnapshot(this.key, 
										this.activity, 
										this.posCursor, 
										this.intervalMin,
										this.intervalMax,
										this.intervalValid,
										this.status);
	}
}
