/*
 * Formats a speed Double for reports: SpeedMeterInchConverter converts it, the user's decimal
 * format prints it, and the localized speed unit that SpeedUnitConverter derives from the
 * preferred distance unit follows.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.SpeedUnitConverter;

import java.text.DecimalFormat;

public class ReportSpeedMeterInchConverter implements IToStringConverter {

	@Override
	public String valueToString(Object _value) {
		// Format and distance unit are read from the preferences on every call, so changes apply
		// to the next value.
		DecimalFormat format = (DecimalFormat) GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode()
				.getDecimalFormatNode().getValue();
		return format.format(SpeedMeterInchConverter.get().convertForward((Double) _value)) + " "
				+ UnitStringUtilities.createLocalizedUnit(SpeedUnitConverter.get().convertForward(
						GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue())).getValue();

	}

}
