/*
 * Wraps a sections unit, passes its displayed values through a beans-binding converter and reports
 * the name of a different unit type. Raw values go through the converter's reverse and then the
 * wrapped unit's getRaw. Section boundaries and linearity come straight from the wrapped unit,
 * because they are expressed in raw values.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.depth;

import fr.pelnenia.civavisu.us.ibst.util.units.ISectionsUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

public class SectionsConverterUnit implements ISectionsUnit {
	private final ISectionsUnit unit;
	private final Converter<Double, Double> converter;
	private final EnumUnit convertedUnitType;

	public SectionsConverterUnit(final ISectionsUnit unit, final Converter<Double, Double> converter, final EnumUnit convertedUnitType) {
		this.unit = unit;
		this.converter = converter;
		this.convertedUnitType = convertedUnitType;
	}

	@Override
	public double getDisplayed(final double raw) {
		// Displayed value is forward(unit.getDisplayed(raw)). getRaw applies the two steps in
		// reverse order, so the two directions are inverses of each other when both the converter
		// and the wrapped unit are.
		return converter.convertForward(unit.getDisplayed(raw));
	}

	@Override
	public double getRaw(final double value) {
		// Applies the reverse converter before the wrapped unit's raw mapping.
		return unit.getRaw(converter.convertReverse(value));
	}

	@Override
	public String getName() {
		// The name comes from the given unit type, not from the wrapped unit.
		return convertedUnitType.name();
	}

	@Override
	public double[] getRawSections(final double a, final double b) {
		// Sections are in raw values, so the converter plays no part here.
		return unit.getRawSections(a, b);
	}

	@Override
	public boolean isSectionLinear() {
		return unit.isSectionLinear();
	}

	public Converter<Double, Double> getConverter() {
		return converter;
	}

	public ISectionsUnit getTargetUnit() {
		return unit;
	}

}
