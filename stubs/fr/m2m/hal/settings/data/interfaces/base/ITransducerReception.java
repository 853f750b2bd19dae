// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the reception side of the settings.
package fr.m2m.hal.settings.data.interfaces.base;

import java.util.Set;

/**
 * The reception: active channels, their mapping on the device, sampling and averaging.
 */
public interface ITransducerReception {

	boolean isPhasedArray();

	Set<Integer> getActiveChannels();

	int getChannelMapping(int channelIndex);

	double getSamplingFrequency();

	EAverageMode getAverageMode();
}
