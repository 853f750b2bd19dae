// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a phased array test salvo over all elements.
package fr.m2m.hal.settings.data.implementations.generator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import fr.m2m.hal.settings.data.implementations.base.Salvo;
import fr.m2m.hal.settings.data.implementations.base.Timeslot;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;

/**
 * Builds a phased array salvo over the active elements. "ALL" fires (or listens on) every element
 * at each shot, "1" scans the elements one per shot, "ONLY" leaves the other side off; CUSTOM
 * takes the elements of each shot from the custom scan (emission set, reception set).
 */
public class SalvoPAAllChannelsGenerator extends ASalvoGenerator {

	/** The emission and reception patterns. */
	public enum ModePA {
		EALL_R1, E1_R1, E1_ONLY, EALL_ONLY, R1_ONLY, RALL_ONLY, CUSTOM
	}

	public ModePA mode = ModePA.EALL_R1;
	public final Map<Integer, Double> emissionDelays = new TreeMap<>();
	public final Map<Integer, Double> receptionDelays = new TreeMap<>();
	private List<List<Set<Integer>>> customScan = new ArrayList<>();

	/** The elements of each shot: index 0 the emission elements, index 1 the reception elements. */
	public void setCustomScan(List<List<Set<Integer>>> customScan) {
		this.customScan = customScan == null ? new ArrayList<>() : customScan;
	}

	@Override
	public ISalvoBase createSalvo() {
		List<Integer> emission = transducerEmission == null ? new ArrayList<>() : new ArrayList<>(transducerEmission.getActiveChannels());
		List<Integer> reception = transducerReception == null ? new ArrayList<>() : new ArrayList<>(transducerReception.getActiveChannels());
		List<Set<Integer>> shotEmission = new ArrayList<>();
		List<Set<Integer>> shotReception = new ArrayList<>();
		switch (mode) {
		case CUSTOM:
			for (List<Set<Integer>> shot : customScan) {
				shotEmission.add(shot.size() > 0 ? shot.get(0) : Collections.<Integer>emptySet());
				shotReception.add(shot.size() > 1 ? shot.get(1) : Collections.<Integer>emptySet());
			}
			break;
		case EALL_R1:
			for (int channel : reception) {
				shotEmission.add(new TreeSet<>(emission));
				shotReception.add(Collections.singleton(channel));
			}
			break;
		case E1_R1:
			for (int i = 0; i < Math.max(emission.size(), reception.size()); i++) {
				shotEmission.add(i < emission.size() ? Collections.singleton(emission.get(i)) : Collections.<Integer>emptySet());
				shotReception.add(i < reception.size() ? Collections.singleton(reception.get(i)) : Collections.<Integer>emptySet());
			}
			break;
		case E1_ONLY:
			for (int channel : emission) {
				shotEmission.add(Collections.singleton(channel));
				shotReception.add(Collections.<Integer>emptySet());
			}
			break;
		case EALL_ONLY:
			shotEmission.add(new TreeSet<>(emission));
			shotReception.add(Collections.<Integer>emptySet());
			break;
		case R1_ONLY:
			for (int channel : reception) {
				shotEmission.add(Collections.<Integer>emptySet());
				shotReception.add(Collections.singleton(channel));
			}
			break;
		case RALL_ONLY:
		default:
			shotEmission.add(Collections.<Integer>emptySet());
			shotReception.add(new TreeSet<>(reception));
			break;
		}
		int timeslotCount = Math.max(1, shotEmission.size());
		Salvo salvo = createSalvo(timeslotCount);
		Set<Integer> allEmission = new TreeSet<>();
		Set<Integer> allReception = new TreeSet<>();
		for (int i = 0; i < shotEmission.size(); i++) {
			Timeslot timeslot = salvo.timeslots[i];
			for (int channel : shotEmission.get(i)) {
				timeslot.emissionActiveChannels.add(channel);
				timeslot.emissionDelays.put(channel, emissionDelays.getOrDefault(channel, 0.0));
				allEmission.add(channel);
			}
			for (int channel : shotReception.get(i)) {
				timeslot.receptionActiveChannels.add(channel);
				timeslot.receptionDelays.put(channel, receptionDelays.getOrDefault(channel, 0.0));
				allReception.add(channel);
			}
		}
		salvo.transducerEmission = emissionOn(allEmission);
		salvo.transducerReception = receptionOn(allReception);
		return salvo;
	}
}
