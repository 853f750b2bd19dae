// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a digital filter of the reception.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The digital filter of the reception (off, low pass, high pass or band pass), in MHz.
 */
public interface IFIR {

	double getMinFreq();

	double getMaxFreq();
}
