package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.text.DecimalFormat;

/**
 * Formats a resolution in points per degree.
 */
public class ReportResolutionDegreeConverter implements IToStringConverter {
	/** Keep the format of the unit. */
	private final DecimalFormat unitFormatter = new DecimalFormat(".#");

	@Override
	public String valueToString(Object _value) {
		// Pattern ".#" omits the integer zero, e.g. 0.5 gives ".5".
		return unitFormatter.format(_value) + " " + UnitStringUtilities.createLocalizedUnit(EnumUnit.POINT_PER_DEGREE).getValue();
	}
}
