// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the TFM envelope directions.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The TFM envelope directions.
 */
public enum ETfmEnvelopeMode {
	OFF,
	COLUMN,
	ROW;
}
