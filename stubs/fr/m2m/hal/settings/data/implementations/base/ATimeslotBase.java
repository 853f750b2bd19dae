// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the common part of the timeslots.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A timeslot (one shot): active channels and delay laws (ns) per channel.
 */
public abstract class ATimeslotBase {

	public final Set<Integer> emissionActiveChannels = new LinkedHashSet<>();
	public final Set<Integer> receptionActiveChannels = new LinkedHashSet<>();
	public final Map<Integer, Double> emissionDelays = new TreeMap<>();
	public final Map<Integer, Double> receptionDelays = new TreeMap<>();
}
