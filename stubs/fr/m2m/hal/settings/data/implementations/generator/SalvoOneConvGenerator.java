// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a conventional test salvo on one channel.
package fr.m2m.hal.settings.data.implementations.generator;

import java.util.Collections;

import fr.m2m.hal.settings.data.implementations.base.Salvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;

/**
 * Builds a conventional salvo of one shot: emission and/or reception on the channel, with one delay
 * each (ns).
 */
public class SalvoOneConvGenerator extends ASalvoGenerator {

	/** Emission and reception, emission only, reception only, or emission on another channel. */
	public enum ModeConv {
		E_R, E_ONLY, R_ONLY, Ex_R
	}

	public ModeConv mode = ModeConv.E_R;
	public double delayEmission;
	public double delayReception;

	@Override
	public ISalvoBase createSalvo() {
		Salvo salvo = createSalvo(1);
		salvo.transducerEmission = emissionOn(mode == ModeConv.R_ONLY ? Collections.<Integer>emptySet() : null);
		salvo.transducerReception = receptionOn(mode == ModeConv.E_ONLY ? Collections.<Integer>emptySet() : null);
		for (int channel : salvo.transducerEmission.getActiveChannels()) {
			salvo.timeslots[0].emissionActiveChannels.add(channel);
			salvo.timeslots[0].emissionDelays.put(channel, delayEmission);
		}
		for (int channel : salvo.transducerReception.getActiveChannels()) {
			salvo.timeslots[0].receptionActiveChannels.add(channel);
			salvo.timeslots[0].receptionDelays.put(channel, delayReception);
		}
		return salvo;
	}
}
