// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a band pass filter between minFreq and maxFreq.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * The digital filter: a band pass filter between minFreq and maxFreq.
 */
public class FIRBandPass extends AFIR {
}
