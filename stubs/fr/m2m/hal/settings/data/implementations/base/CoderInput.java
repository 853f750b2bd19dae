// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a coder input.
package fr.m2m.hal.settings.data.implementations.base;

/**
 * A coder input counting steps.
 */
public class CoderInput extends ACoderInput {

	@Override
	public ACoderInput cloneSettings() {
		CoderInput copy = new CoderInput();
		copy.inverted = inverted;
		copy.topDetectionMode = topDetectionMode;
		return copy;
	}
}
