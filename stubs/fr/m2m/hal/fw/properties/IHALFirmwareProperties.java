// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the properties of a firmware.
package fr.m2m.hal.fw.properties;

import java.io.File;
import java.util.List;

/**
 * The properties of a firmware: capacities, versions and amplitude references. The firmware kind
 * tells which view applies.
 */
public interface IHALFirmwareProperties {

	EHALFwPropertiesType type();

	void load(File file, File file1);

	int getFwVersion();

	int getFwTimestamp();

	int getFrameVersion();

	int getFrameSizeMax();

	int getCountOfSalvoMax();

	int getCountOfTimeSlotMax();

	int getDigitWindowMinCapacity();

	int getDigitWindowMaxCapacity();

	int getSignalGateMinCapacity();

	int getSignalGateMaxCapacity();

	int getSignalGateCountMax();

	int getPeakGateCountMax();

	List<Integer> getSamplingPeriodList();

	/** These properties as the standard firmware ones. */
	default IGekkoGenericFwStandardProperties asFwStandardProperties() {
		return (IGekkoGenericFwStandardProperties) this;
	}

	/** These properties as the total focusing firmware ones. */
	default IGekkoFwTFMProperties asFwTFMProperties() {
		return (IGekkoFwTFMProperties) this;
	}

	/** These properties as the adaptive total focusing firmware ones. */
	default IGenericFwATFMProperties asFwATFMProperties() {
		return (IGenericFwATFMProperties) this;
	}
}
