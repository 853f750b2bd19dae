/*
 * An integer report entry that carries a calibrated flag, readable through ICalibrated. Its two
 * constructors mirror the parent's, with or without a string converter, and take the flag as their
 * last argument.
 */
package fr.pelnenia.impact.presenter.controle.rapport.calibration;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.common.ui.fmt.IToStringConverter;

public class CalibratedBasicIntegerEntry extends BasicIntegerEntry implements ICalibrated {

	private final boolean calibrated;

	/**
	 * Value and unit go to the parent unchanged; only the flag is stored here.
	 */
	public CalibratedBasicIntegerEntry(Integer integer, EEntryValueUnit unit, boolean calibrated) {
		super(integer, unit);
		this.calibrated = calibrated;
	}

	public CalibratedBasicIntegerEntry(Integer value, IToStringConverter converter, EEntryValueUnit unit,
			boolean calibrated) {
		super(value, converter, unit);
		this.calibrated = calibrated;
	}

	@Override
	public boolean isCalibrated() {
		return calibrated;
	}
}
