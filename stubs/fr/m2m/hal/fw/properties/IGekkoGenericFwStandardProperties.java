// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the properties of the standard firmware.
package fr.m2m.hal.fw.properties;

/**
 * The properties of the standard firmware: delays, offsets and amplitude ranges of the
 * conventional and phased array channels.
 */
public interface IGekkoGenericFwStandardProperties extends IHALFirmwareProperties {

	@Override
	default EHALFwPropertiesType type() {
		return EHALFwPropertiesType.EHALFwStandardProperties;
	}

	double getConvPipeDelay();

	double getConvOffsetEmission_A();

	double getConvOffsetEmission_B();

	double getConvGainAnaOffset();

	double getConvGainNum1Offset();

	double getConvAmplitudeMinValue();

	double getConvAmplitudeMaxValue();

	double getConvAmplitudeRefValue();

	double getPAPipeDelay();

	double getPAOffsetEmission_A();

	double getPAOffsetEmission_B();

	double getPAGainAnaOffset();

	double getPAGainNum1Offset();

	double getPASumAmplitudeMinValue();

	double getPASumAmplitudeMaxValue();

	double getPASumAmplitudeRefValue();

	double getPAElemAmplitudeMinValue();

	double getPAElemAmplitudeMaxValue();

	double getPAElemAmplitudeRefValue();
}
