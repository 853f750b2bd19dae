// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the coder simulation of the device.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;

/**
 * The coder simulation: per coder input, enabled or not, frequency (Hz) and direction.
 */
public class CoderSimu {

	public final boolean[] simuEnabled = new boolean[ECoderInput.values().length];
	public final double[] freq = new double[ECoderInput.values().length];
	public final boolean[] directionInverted = new boolean[ECoderInput.values().length];
}
