/*
 * Formats a distance for display: the value is passed through the given converter, formatted with
 * a decimal pattern chosen by the unit, then followed by a space and the unit's localized label.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.gui.tools.UnitStringUtilities;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.ResolutionFactory;

import java.text.DecimalFormat;

import org.jdesktop.beansbinding.Converter;

public class DistanceConverter implements IToStringConverter {

    private final Converter<Double, Double> converter;

    private final EnumUnit unit;

    public DistanceConverter(final Converter<Double, Double> converter, final EnumUnit unit) {
	this.converter = converter;
	this.unit = unit;
    }

    @Override
    public String valueToString(final Object value) {
	DecimalFormat formatter;
	// Millimeter and inch take their number format from the preferences node.
	if (unit == EnumUnit.MILIMETER || unit == EnumUnit.INCH) {
	    // The distance value can be inch or milimeter, we use the preferences.
	    formatter = (DecimalFormat) GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode()
		    .getDecimalFormatNode(2, 3).getValue();

	} else {
	    // Any other unit uses the resolution factory's format instead.
	    formatter = ResolutionFactory.get().getDecimalFormat(1);
	}

	// A value that is not a Double throws ClassCastException at this cast.
	return formatter.format(converter.convertForward((Double) value)) + " "
		+ UnitStringUtilities.createLocalizedUnit(unit).getValue();
    }

}
