// Replacement for the outside library fr.m2m.hal (ultrasound device layer): builds a salvo from a few test values.
package fr.m2m.hal.settings.data.interfaces.generator;

import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;

/**
 * Builds a salvo from a few test values.
 */
public interface ISalvoGenerator {

	ISalvoBase createSalvo();
}
