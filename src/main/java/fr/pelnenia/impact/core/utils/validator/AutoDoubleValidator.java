package fr.pelnenia.impact.core.utils.validator;

public class AutoDoubleValidator extends ANumberValidator<Double>{

	public AutoDoubleValidator(Double minValue, Double maxValue, Double resolution) {
		
		super(Double.class, minValue, maxValue, resolution);
	}

	/**
	 * Vérifie la conformité des données
	 */
	@Override
	public boolean verify(Double value) {
		
		if (value == null || getMinValue() == null || getMaxValue() == null) {
			
			return true;
		}
		
		// Both bounds are inclusive. A missing value or bound counts as valid.
		return value >= getMinValue() && value <= getMaxValue();
	}
	
	@Override
	public Double formatValue(Number value) {
		
		if (value != null && getMinValue() != null && getMaxValue() != null && getResolution() != null) {
			
			if (getResolution() != 0.0) {
				
				// Rounds to the nearest multiple of the resolution, then clamps. For example with
				// resolution 0.5, min 0 and max 10, 3.7 gives 3.5 and 12 gives 10. A null bound or
				// resolution gives null even for a non-null value.
				value = Math.round(value.doubleValue() / getResolution()) * getResolution(); // Arrondi le nombre
			}
			
			return Math.max(getMinValue(), Math.min(value.doubleValue(), getMaxValue())); // Le nombre est borné entre la valeur min et la valeur max
		}
		
		return null;
	}
	

}
