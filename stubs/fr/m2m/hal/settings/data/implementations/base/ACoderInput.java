// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the common part of the coder inputs.
package fr.m2m.hal.settings.data.implementations.base;

import fr.m2m.hal.settings.data.interfaces.base.ECoderTopDetectionMode;

/**
 * A coder input: its direction and the way its signal is decoded.
 */
public abstract class ACoderInput {

	public boolean inverted;
	public ECoderTopDetectionMode topDetectionMode = ECoderTopDetectionMode.QUADRATURE;

	/** A copy of these settings. */
	public abstract ACoderInput cloneSettings();
}
