// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the TFM filter directions.
package fr.m2m.hal.settings.data.interfaces.base;

/**
 * The TFM filter directions.
 */
public enum EFilterMode {
	OFF,
	COLUMN,
	ROW;
}
