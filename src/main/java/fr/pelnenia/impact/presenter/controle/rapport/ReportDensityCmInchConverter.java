/*
 * Formats a density Double for reports: DensityCentimeterInchConverter converts it, the user's
 * decimal format prints it, and the localized unit derived from the preferred distance unit
 * follows.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.DensityCentimeterInchConverter;
import fr.pelnenia.impact.presenter.converter.unit.DensityUnitConverter;

import java.text.DecimalFormat;

public class ReportDensityCmInchConverter implements IToStringConverter {

	@Override
	public String valueToString(Object _value) {
		// Preferences are read on every call, so changes apply to the next value.
		DecimalFormat format = (DecimalFormat) GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode()
				.getDecimalFormatNode().getValue();
		return format.format(DensityCentimeterInchConverter.get().convertForward((Double) _value))
				+ " " + UnitStringUtilities.createLocalizedUnit(DensityUnitConverter.get().convertForward(
						GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue())).getValue();
	}

}
