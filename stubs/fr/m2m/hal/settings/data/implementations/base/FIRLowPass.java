// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a low pass filter under maxFreq.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * The digital filter: a low pass filter under maxFreq.
 */
public class FIRLowPass extends AFIR {
}
