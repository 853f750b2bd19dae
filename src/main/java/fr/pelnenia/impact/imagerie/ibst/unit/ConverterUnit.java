/*
 * Unit that chains a conversion onto another unit. Display runs originalUnit and then converter
 * forward, and raw runs converter reverse and then originalUnit. The two are therefore inverses
 * when both parts are.
 */
package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

public class ConverterUnit extends AImpactUnit {
	public IUnit originalUnit;
	public Converter<Double, Double> converter;

	/**
	 * Leaves originalUnit and converter null; both public fields must be set before any conversion
	 * call.
	 */
	public ConverterUnit(EnumUnit unit) {
		super(unit);
		originalUnit = null;
		converter = null;
	}

	public ConverterUnit(EnumUnit unit, IUnit originalUnit, Converter<Double, Double> converter) {
		super(unit);
		this.originalUnit = originalUnit;
		this.converter = converter;
	}

	@Override
	public double getDisplayed(double value) {
		value = originalUnit.getDisplayed(value);
		return converter.convertForward(value);
	}

	@Override
	public double getRaw(double value) {
		value = converter.convertReverse(value);
		return originalUnit.getRaw(value);
	}

	public IUnit getOriginalUnit() {
		return originalUnit;
	}

}
