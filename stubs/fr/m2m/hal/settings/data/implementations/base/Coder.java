// Replacement for the outside library fr.m2m.hal (ultrasound device layer): the coder inputs of the settings.
package fr.m2m.hal.settings.data.implementations.base;

import java.util.EnumMap;
import java.util.Map;

import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;

/**
 * The settings of every coder input.
 */
public class Coder {

	public final Map<ECoderInput, ACoderInput> coderInputs = new EnumMap<>(ECoderInput.class);
}
