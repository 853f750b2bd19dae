// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the emission side of the settings.
package fr.m2m.hal.settings.data.interfaces.base;

import java.util.Set;

/**
 * The emission: active channels, their mapping on the device, the pulse.
 */
public interface ITransducerEmission {

	boolean isPhasedArray();

	Set<Integer> getActiveChannels();

	int getChannelMapping(int channelIndex);

	double getPulseTension();

	double getPulseWidth();

	double getCentralFrequency();
}
