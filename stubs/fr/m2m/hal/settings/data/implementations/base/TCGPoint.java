// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a point of a time corrected gain curve.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * A point of a time corrected gain curve: gain (dB) at a time (microseconds).
 */
public class TCGPoint {

	public double gain;
	public double time;
}
