/*
 * A double report entry that also records whether its value was calibrated. Report code can test
 * the flag through ICalibrated and add the calibrated label.
 */
package fr.pelnenia.impact.presenter.controle.rapport.calibration;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.common.ui.fmt.IToStringConverter;

public class CalibratedBasicDoubleEntry extends BasicDoubleEntry implements ICalibrated {

	private final boolean calibrated;

	public CalibratedBasicDoubleEntry(Double value, IToStringConverter converter, EEntryValueUnit unit,
			boolean calibrated) {
		super(value, converter, unit);
		this.calibrated = calibrated;
	}

	@Override
	public boolean isCalibrated() {
		return calibrated;
	}

}
