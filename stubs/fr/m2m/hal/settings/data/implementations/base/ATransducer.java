// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the common part of the emission and reception.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Active channels and their mapping on the device channels.
 */
public abstract class ATransducer {

	public boolean isPhasedArray;
	public boolean isDualContinous;
	public final Set<Integer> activeChannels = new TreeSet<>();
	public final Map<Integer, Integer> channelsMapping = new TreeMap<>();

	public boolean isPhasedArray() {
		return isPhasedArray;
	}

	public Set<Integer> getActiveChannels() {
		return activeChannels;
	}

	/** The device channel of the given channel (itself when not mapped). */
	public int getChannelMapping(int channelIndex) {
		Integer mapped = channelsMapping.get(channelIndex);
		return mapped == null ? channelIndex : mapped;
	}
}
