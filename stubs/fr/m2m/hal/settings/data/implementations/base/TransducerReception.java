// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the reception settings.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.EAverageMode;
import fr.m2m.hal.settings.data.interfaces.base.ITransducerReception;

/**
 * The reception: channels, sampling frequency (MHz), averaging, TOFD.
 */
public class TransducerReception extends ATransducer implements ITransducerReception {

	public double samplingFrequency;
	public EAverageMode averageMode = EAverageMode.DISABLED;
	public boolean tofd;

	@Override
	public double getSamplingFrequency() {
		return samplingFrequency;
	}

	@Override
	public EAverageMode getAverageMode() {
		return averageMode;
	}
}
