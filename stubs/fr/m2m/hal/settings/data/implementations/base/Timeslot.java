// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a timeslot of a salvo.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * A timeslot of a salvo, with its time corrected gain curve.
 */
public class Timeslot extends ATimeslotBase {

	public TCGCurve tcgCurve;
}
