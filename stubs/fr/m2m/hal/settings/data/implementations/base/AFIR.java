// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the common part of the digital filters.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.IFIR;

/**
 * A digital filter between minFreq and maxFreq (MHz).
 */
public abstract class AFIR implements IFIR {

	public double minFreq;
	public double maxFreq;

	@Override
	public double getMinFreq() {
		return minFreq;
	}

	@Override
	public double getMaxFreq() {
		return maxFreq;
	}
}
