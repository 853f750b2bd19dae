// Replacement for the outside library fr.m2m.hal (ultrasound device layer): no digital filter.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * The digital filter: no digital filter.
 */
public class FIROff extends AFIR {
}
