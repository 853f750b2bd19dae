// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a salvo of timeslots with gates.
package fr.m2m.hal.settings.data.interfaces.base;

import java.util.List;

/**
 * A salvo of timeslots (one shot each) whose signal is read through gates.
 */
public interface ISalvo extends ISalvoBase {

	int getTimeslotCount();

	List<IGate> getGates();

	double getSamplingDepth();

	ESignalType getSignalType();
}
