// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the firmware categories.
package fr.m2m.hal.fw;

/**
 * The firmware categories.
 */
public enum EnumFirmwareCategory {
	STANDARD,
	TFM,
	TFM_HR,
	ATFM;
}
