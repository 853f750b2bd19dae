// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the computations of a firmware.
package fr.m2m.hal.fw.tools;

import fr.m2m.hal.fw.tools.tfm.IFwTFMTools;

/**
 * The computations of a firmware; the firmware kind tells which view applies.
 */
public interface IHALFirmwareTools {

	/** These tools as the total focusing firmware ones. */
	IFwTFMTools asFwTFMTools();
}
