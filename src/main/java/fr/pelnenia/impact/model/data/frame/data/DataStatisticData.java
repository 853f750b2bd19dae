package fr.pelnenia.impact.model.data.frame.data;

/**
 * Statistics of one data of the frames: the duration it covers, in microseconds, and whether the
 * high voltage was in fault while it was acquired.
 */
public class DataStatisticData {

	private float dataDuration;
	private boolean htStatus;

	public float getDataDuration() {
		return dataDuration;
	}

	public void setDataDuration(float dataDuration) {
		this.dataDuration = dataDuration;
	}

	public boolean getHTStatus() {
		return htStatus;
	}

	/**
	 * The setter is named setDataHTStatus while the getter is getHTStatus, so bean introspection
	 * treats them as two different properties.
	 */
	public void setDataHTStatus(boolean htStatus) {
		this.htStatus = htStatus;
	}

}
