/*
 * Builds a fixed table that maps each BART parameter to the rule that says which values it
 * accepts, either a numeric range or a set of allowed values. Some bounds come from the platform
 * properties given at construction. getParameterValidity looks a rule up in that table and hands
 * it back under the type the caller asks for.
 */
package fr.pelnenia.impact.application.bart;

import fr.m2m.hal.platform.IPlatformProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BartParameterManager implements IParameterManager<EnumBartParameter> {

	/**
	 * Filled once in the constructor and never changed afterwards; looking up a parameter that was
	 * never put here returns null, because HashMap.get returns null for a missing key.
	 */
	private final Map<EnumBartParameter,IParameterValidity<?>> parameterPropertiesMap;

	public BartParameterManager(final IPlatformProperties platformProperties) {
		super();
		this.parameterPropertiesMap = new HashMap<EnumBartParameter,IParameterValidity<?>>();
		
		this.parameterPropertiesMap.put(EnumBartParameter.VOLTAGE_PA, new ParameterRange<Double>(0.0,100.0));
		this.parameterPropertiesMap.put(EnumBartParameter.VOLTAGE_PE, new ParameterRange<Double>(0.0,200.0));
		this.parameterPropertiesMap.put(EnumBartParameter.PULSE_WIDTH, new ParameterRange<Double>(30.0,1250.0));
		// Sampling frequency is checked against this list of discrete values, not against a
		// continuous range.
		this.parameterPropertiesMap.put(EnumBartParameter.SAMPLING_FREQUENCY, 
		new ParameterCollection<Double>(
			new ArrayList<Double>(Arrays.asList(
				new Double[] { 
					10.0, 
					12.0, 
					14.3, 
					16.0, 
					20.0, 
					25.0, 
					33.3, 
					50.0, 
					100.0 
				})
			)
		));
		this.parameterPropertiesMap.put(EnumBartParameter.EMISSION_DELAY, new ParameterRange<Double>(0.0,20.48));
		this.parameterPropertiesMap.put(EnumBartParameter.RECEPTION_DELAY, new ParameterRange<Double>(0.0,20.48));
		// Synchronization
		this.parameterPropertiesMap.put(EnumBartParameter.PULSE_REPETITION_FREQUENCY, new ParameterRange<Double>(0.0001,10.0));
		this.parameterPropertiesMap.put(EnumBartParameter.DIGITALIZING_DELAY, new ParameterRange<Double>(0.0,65535.0));
		this.parameterPropertiesMap.put(EnumBartParameter.DIGITALIZING_LENGTH, new ParameterRange<Double>(0.0,65535.0));
		//Gain
		
		this.parameterPropertiesMap.put(EnumBartParameter.GAIN_GENERAL, new ParameterRange<Double>(0.0,120.0));
		// The upper bound is read from the platform once, here, and stored in the range.
		this.parameterPropertiesMap.put(EnumBartParameter.ANALOGIC_GAIN, new ParameterRange<Double>(0.0,platformProperties.getGainAnaEltMaxForCalibration()));
		this.parameterPropertiesMap.put(EnumBartParameter.NUMERIC_GAIN, new ParameterRange<Double>(-120.0,168.0));
		
		this.parameterPropertiesMap.put(EnumBartParameter.FIR_CENTER_FREQUENCY, new ParameterRange<Double>(0.4,20.0));
		//PA
		this.parameterPropertiesMap.put(EnumBartParameter.PA_CHANNEL_COUNT, new ParameterRange<Integer>(-1, platformProperties.getCountOfPAChannelMax() - 1));
		//PE
		this.parameterPropertiesMap.put(EnumBartParameter.PE_CHANNEL_COUNT, new ParameterRange<Integer>(-1, platformProperties.getCountOfConvChannelMax() - 1));
	}



	/**
	 * The cast is unchecked because the caller picks P; the rules for the two channel counts hold
	 * Integer and all others hold Double, so asking for the wrong type fails with a
	 * ClassCastException only when the values are used.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <P> IParameterValidity<P> getParameterValidity(final EnumBartParameter parameter) {
		return (IParameterValidity<P>)this.parameterPropertiesMap.get(parameter);
	}
}
