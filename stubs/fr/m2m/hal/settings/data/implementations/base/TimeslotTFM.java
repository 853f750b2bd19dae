// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a timeslot of a total focusing salvo.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.Map;
import java.util.TreeMap;

/**
 * A timeslot of a total focusing salvo, with its place in the time of flight grid.
 */
public class TimeslotTFM extends ATimeslotBase {

	public int emissionTofGridIndex;
	public final Map<Integer, Integer> receptionTofGridIndices = new TreeMap<>();
}
