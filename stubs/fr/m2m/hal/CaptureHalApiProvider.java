// Replacement for the outside library fr.m2m.hal (ultrasound device layer): gives the device.
package fr.m2m.hal;

import fr.m2m.hal.idle.IdleHAL;

/**
 * Gives the device. This stand-in gives an idle device: no hardware, it keeps the settings it is
 * given and produces frames with an empty signal while an acquisition runs.
 */
public final class CaptureHalApiProvider {

	private static IHAL hal;

	private CaptureHalApiProvider() {
	}

	public static synchronized IHAL getHAL() {
		if (hal == null)
			hal = new IdleHAL();
		return hal;
	}
}
