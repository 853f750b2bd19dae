/*
 * Wraps firmware standard properties so that the three reference amplitude getters return the
 * matching maximum amplitude instead of the delegate's reference value; every other getter passes
 * through from the base class.
 */
package fr.pelnenia.impact.model.data;

import fr.m2m.hal.fw.properties.IGekkoGenericFwStandardProperties;

public class HALFwStandardPropertiesWrapperForBart extends HALFwStandardPropertiesWrapperBase{

	public HALFwStandardPropertiesWrapperForBart(IGekkoGenericFwStandardProperties properties){
		super(properties);
	}

	@Override
	public double getConvAmplitudeRefValue() {
		return super.getConvAmplitudeMaxValue();
	}

	@Override
	public double getPAElemAmplitudeRefValue() {
		return super.getPAElemAmplitudeMaxValue();
	}

	@Override
	public double getPASumAmplitudeRefValue() {
		return super.getPASumAmplitudeMaxValue();
	}
}
