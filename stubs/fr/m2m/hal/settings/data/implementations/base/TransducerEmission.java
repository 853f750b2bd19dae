// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the emission settings.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;

/**
 * The emission: channels, pulse tension (V), pulse width (ns) and central frequency (MHz).
 */
public class TransducerEmission extends ATransducer implements ITransducerEmission {

	public double pulseTension;
	public double pulseWidth;
	public double centralFrequency;

	@Override
	public double getPulseTension() {
		return pulseTension;
	}

	@Override
	public double getPulseWidth() {
		return pulseWidth;
	}

	@Override
	public double getCentralFrequency() {
		return centralFrequency;
	}
}
