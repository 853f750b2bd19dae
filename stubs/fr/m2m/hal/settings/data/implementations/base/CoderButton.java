// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a coder input used as a button.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.EnumSet;
import java.util.Set;

import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.base.ELongPressDuration;

/**
 * A coder input used as a button; a long press may reset other inputs.
 */
public class CoderButton extends ACoderInput {

	public ELongPressDuration longPressDuration = ELongPressDuration.LPD_1_SECOND;
	public final Set<ECoderInput> coderInputsResetByLongPress = EnumSet.noneOf(ECoderInput.class);

	/** A long press resets the given input. */
	public void addCoderInputResetByLongPress(ECoderInput coderInput) {
		if (coderInput != null)
			coderInputsResetByLongPress.add(coderInput);
	}

	@Override
	public ACoderInput cloneSettings() {
		CoderButton copy = new CoderButton();
		copy.inverted = inverted;
		copy.topDetectionMode = topDetectionMode;
		copy.longPressDuration = longPressDuration;
		copy.coderInputsResetByLongPress.addAll(coderInputsResetByLongPress);
		return copy;
	}
}
