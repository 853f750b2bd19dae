/*
 * Checks that a Double lies within an optional min-max range; the fixed 0.01 resolution goes to
 * the base class, and formatValue only converts to double, without rounding or clamping.
 */
package fr.pelnenia.impact.core.utils.validator;

public class NoneDoubleValidator extends ANumberValidator<Double>{

	public NoneDoubleValidator(Double minValue, Double maxValue) {
		
		super(Double.class, minValue, maxValue, 0.01);
	}

	/**
	 * Vérifie la conformité des données
	 */
	@Override
	public boolean verify(Double value) {
		
		// A missing value or a missing bound accepts anything.
		if (value == null || getMinValue() == null || getMaxValue() == null) {
			
			return true;
		}
		
		return value >= getMinValue() && value <= getMaxValue();
	}
	
	@Override
	public Double formatValue(Number value) {
		
		if (value == null) {
			
			return null;
		}
		
		return value.doubleValue();
	}


}
