// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the balancing of the reception channels.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The balancing gain (dB) of each reception channel.
 */
public class TransducerCalibration {

	public boolean isPhasedArray;
	public final Set<Integer> activeChannels = new TreeSet<>();
	public final Map<Integer, Integer> channelsMapping = new TreeMap<>();
	public final Map<Integer, Double> balancingGains = new TreeMap<>();
}
