// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the properties of the adaptive total focusing firmware.
package fr.m2m.hal.fw.properties;

/**
 * The properties of the adaptive total focusing firmware.
 */
public interface IGenericFwATFMProperties extends IHALFirmwareProperties {

	@Override
	default EHALFwPropertiesType type() {
		return EHALFwPropertiesType.EHALFwATFMProperties;
	}

	double getATFMAmplitudeMinValue();

	double getATFMAmplitudeMaxValue();

	double getATFMAmplitudeRefValue();

	int getATFMSampleCountMax();

	int getATFMTofCountRef();
}
