// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a phased array test salvo on one element.
package fr.m2m.hal.settings.data.implementations.generator;

import java.util.Collections;

import fr.m2m.hal.settings.data.implementations.base.Salvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;

/**
 * Builds a phased array salvo of one shot on one emission element and one reception element.
 */
public class SalvoPAOneChannelGenerator extends ASalvoGenerator {

	/** Emission and reception, emission only or reception only. */
	public enum ModePA1Chan {
		E_R, E_ONLY, R_ONLY
	}

	public ModePA1Chan mode = ModePA1Chan.E_R;
	public int transmissionActiveChannel;
	public int receptionActiveChannel;
	public double delayEmission;
	public double delayReception;

	@Override
	public ISalvoBase createSalvo() {
		Salvo salvo = createSalvo(1);
		salvo.transducerEmission = emissionOn(mode == ModePA1Chan.R_ONLY ? Collections.<Integer>emptySet() : Collections.singleton(transmissionActiveChannel));
		salvo.transducerReception = receptionOn(mode == ModePA1Chan.E_ONLY ? Collections.<Integer>emptySet() : Collections.singleton(receptionActiveChannel));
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
