// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a high pass filter over minFreq.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * The digital filter: a high pass filter over minFreq.
 */
public class FIRHighPass extends AFIR {
}
