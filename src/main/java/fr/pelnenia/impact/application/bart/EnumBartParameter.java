/*
 * Lists the adjustable acquisition parameters, with voltage and channel count each given as
 * separate PA and PE entries.
 */
package fr.pelnenia.impact.application.bart;

/**
 * BART parameters
 */
public enum EnumBartParameter {
	VOLTAGE_PA,
	VOLTAGE_PE,
	SAMPLING_FREQUENCY,
	PULSE_WIDTH,
	EMISSION_DELAY,
	RECEPTION_DELAY,
	PULSE_REPETITION_FREQUENCY,
	DIGITALIZING_DELAY,
	DIGITALIZING_LENGTH,
	GAIN_GENERAL,
	ANALOGIC_GAIN,
	NUMERIC_GAIN,
	FIR_CENTER_FREQUENCY,
	PA_CHANNEL_COUNT,
	PE_CHANNEL_COUNT
}
