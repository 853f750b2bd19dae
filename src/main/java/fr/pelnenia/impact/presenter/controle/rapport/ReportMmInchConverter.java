/*
 * Formats a length Double for reports: MmInchConverter converts it, the decimal format node got
 * with arguments 2 and 3 prints it, and the localized preferred distance unit follows.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.MmInchConverter;

import java.text.DecimalFormat;

public class ReportMmInchConverter implements IToStringConverter {

	@Override
	public String valueToString(Object _value) {
		DecimalFormat format = (DecimalFormat) GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode()
				.getDecimalFormatNode(2, 3).getValue();
		// A value that is not a Double fails the cast with ClassCastException.
		return format.format(MmInchConverter.get().convertForward((Double) _value)) + " "
				+ UnitStringUtilities.createLocalizedUnit(GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue()).getValue();
	}

}
