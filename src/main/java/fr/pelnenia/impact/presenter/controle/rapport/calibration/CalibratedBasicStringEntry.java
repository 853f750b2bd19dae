/*
 * A text report entry that carries a calibrated flag, readable through ICalibrated.
 */
package fr.pelnenia.impact.presenter.controle.rapport.calibration;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;

public class CalibratedBasicStringEntry extends BasicStringEntry implements ICalibrated {

	private final boolean calibrated;

	public CalibratedBasicStringEntry(String value, boolean calibrated) {
		super(value);
		this.calibrated = calibrated;
	}

	/**
	 * The sort value goes to the parent unchanged; only the flag is kept here.
	 */
	public CalibratedBasicStringEntry(String value, int sort, boolean calibrated) {
		super(value, sort);
		this.calibrated = calibrated;
	}

	@Override
	public boolean isCalibrated() {
		return calibrated;
	}

}
