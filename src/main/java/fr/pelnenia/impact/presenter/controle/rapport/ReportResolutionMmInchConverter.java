/*
 * Formats a resolution Double for reports: PointPerInchConverter converts the number, a
 * DecimalFormat fixed at construction prints it, and the unit is the preferred distance unit
 * mapped by the factory's resolution converter to a points-per-distance unit, then localized.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ImpactConverterFactory;

import java.text.DecimalFormat;

/**
 * Formats a resolution in points per the preferred distance unit.
 */
public class ReportResolutionMmInchConverter implements IToStringConverter {
	/** Keep the format of the unit. */
	private final DecimalFormat decimalFormat;

	/**
	 * Uses the decimal format of the user preferences.
	 */
	public ReportResolutionMmInchConverter() {
		// The no-argument form takes the preference format once at construction, unlike the
		// distance unit read in valueToString.
		this((DecimalFormat) GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode()
				.getDecimalFormatNode().getValue());

	}

	public ReportResolutionMmInchConverter(DecimalFormat _decimalFormat) {
		super();
		decimalFormat = _decimalFormat;
	}

	@Override
	public String valueToString(Object _value) {
		// The distance unit is read on every call, so it follows preference changes between
		// values.
		final EnumUnit distanceUnit = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode()
				.getDistanceUnitNode().getValue();
		return decimalFormat.format(PointPerInchConverter.get().convertForward((Double) _value))
				+ " "
				+ UnitStringUtilities.createLocalizedUnit(
						(EnumUnit) ImpactConverterFactory.get().getResolutionConverter().convertForward(distanceUnit)).getValue();
	}
}
