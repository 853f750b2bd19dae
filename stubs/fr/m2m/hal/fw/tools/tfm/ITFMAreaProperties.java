// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the size of a total focusing area.
package fr.m2m.hal.fw.tools.tfm;

/**
 * The pixels and times of flight of a total focusing area, and whether the firmware can compute it.
 */
public interface ITFMAreaProperties {

	boolean isValid();

	int getPixelX();

	int getPixelZ();

	int getTofX();

	int getTofZ();
}
