// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a salvo of timeslots with gates.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.ArrayList;
import java.util.List;

import fr.m2m.hal.settings.data.interfaces.base.ESignalType;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;

/**
 * A salvo of timeslots whose signal is read through gates.
 */
public class Salvo extends ASalvoBase implements ISalvo {

	public ESignalType signalType = ESignalType.HF;
	public final List<IGate> gates = new ArrayList<>();
	public final List<Integer> gateIdUsedForCScan = new ArrayList<>();
	public final Timeslot[] timeslots;

	public Salvo(int timeslotCount) {
		this.timeslots = new Timeslot[timeslotCount];
	}

	@Override
	public int getTimeslotCount() {
		return timeslots.length;
	}

	@Override
	public List<IGate> getGates() {
		return gates;
	}

	@Override
	public ESignalType getSignalType() {
		return signalType;
	}
}
