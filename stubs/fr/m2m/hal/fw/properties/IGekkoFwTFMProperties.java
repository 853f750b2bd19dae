// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the properties of the total focusing firmware.
package fr.m2m.hal.fw.properties;

import java.util.List;

/**
 * The properties of the total focusing firmware: image amplitudes, sample and time of flight
 * capacities, resolution factors.
 */
public interface IGekkoFwTFMProperties extends IHALFirmwareProperties {

	@Override
	default EHALFwPropertiesType type() {
		return EHALFwPropertiesType.EHALFwTFMProperties;
	}

	double getTFMAmplitudeMinValue();

	double getTFMAmplitudeMaxValue();

	double getTFMAmplitudeRefValue();

	double getPAElemAmplitudeMinValue();

	double getPAElemAmplitudeMaxValue();

	double getPAElemAmplitudeRefValue();

	int getTFMSampleCountMax();

	int getTFMTofCountRef();

	List<Double> getTFMResolutionFactorList();
}
