// Replacement for the outside library fr.m2m.hal (ultrasound device layer): a gate of the settings.
package fr.m2m.hal.settings.data.interfaces.base;

import java.util.Set;

/**
 * A gate of a salvo: its position per timeslot (start and length), the recorded signal per
 * decimation factor, the peak and the threshold.
 */
public interface IGate {

	int getId();

	int getTimeslotCount();

	double getStart(int timeslotIndex);

	double getLength(int timeslotIndex);

	double getEnd(int timeslotIndex);

	double getMinStart();

	double getMaxEnd();

	double getMaxLength();

	boolean isSynchronized();

	boolean isPeakEnabled();

	boolean isSignalEnabled(int decimationFactor);

	Set<Integer> getDecimationFactors();

	int getMinDecimationFactor();

	int getMaxDecimationFactor();

	EThresholdType getThresholdType();

	IGate cloneSettings();
}
