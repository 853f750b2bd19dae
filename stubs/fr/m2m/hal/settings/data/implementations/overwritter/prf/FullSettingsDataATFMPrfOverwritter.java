// Replacement for the outside library fr.m2m.hal (ultrasound device layer): adaptive total focusing settings with another pulse repetition frequency.
package fr.m2m.hal.settings.data.implementations.overwritter.prf;

import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerEmission;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;
import fr.m2m.hal.settings.data.interfaces.base.ITrigger;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;

/**
 * Full settings of the adaptive total focusing firmware with the given pulse repetition frequency
 * (MHz): the first of the per-salvo values, as this firmware has a single salvo.
 */
public class FullSettingsDataATFMPrfOverwritter implements IFullSettingsDataATFM {

	private final IFullSettingsDataATFM settings;
	private final double[] prf;

	public FullSettingsDataATFMPrfOverwritter(IFullSettingsDataATFM settings, double[] prf) {
		this.settings = settings;
		this.prf = prf;
	}

	@Override
	public ITrigger getTrigger() {
		return settings.getTrigger();
	}

	@Override
	public Coder getCoder() {
		return settings.getCoder();
	}

	@Override
	public boolean isAcquisitionAutoStop() {
		return settings.isAcquisitionAutoStop();
	}

	@Override
	public ITransducerEmission getTransducerEmission() {
		return settings.getTransducerEmission();
	}

	@Override
	public ITransducerReception getTransducerReception() {
		return settings.getTransducerReception();
	}

	@Override
	public double getPrf() {
		return prf.length > 0 ? prf[0] : settings.getPrf();
	}

	@Override
	public double getSamplingDepth() {
		return settings.getSamplingDepth();
	}
}
