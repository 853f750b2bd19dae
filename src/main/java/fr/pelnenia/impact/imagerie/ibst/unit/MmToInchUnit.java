package fr.pelnenia.impact.imagerie.ibst.unit;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import org.jdesktop.beansbinding.Converter;

/**
 * A distance unit in millimetres shown in inches: the values of the original unit are divided by
 * 25.4.
 */
public class MmToInchUnit extends ConverterUnit {

	/**
	 * Exact, since the inch is defined as 25.4 millimetres.
	 */
	private static final double MM_PER_INCH = 25.4;

	/**
	 * mmUnit is the millimetre unit whose values this one shows in inches.
	 */
	public MmToInchUnit(IUnit mmUnit) {
		super(EnumUnit.INCH, mmUnit, new Converter<Double, Double>() {

			@Override
			public Double convertForward(Double value) {
				// A null value throws on unboxing. 50.8 mm gives 2 inches.
				return value / MM_PER_INCH;
			}

			@Override
			public Double convertReverse(Double value) {
				// Inverse of convertForward: 2 inches gives back 50.8 mm.
				return value * MM_PER_INCH;
			}
		});
	}

}
