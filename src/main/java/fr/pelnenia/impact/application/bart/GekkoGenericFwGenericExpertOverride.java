/*
 * Passes a generic full-settings object to the AFullSettingsDataGenericOverwritter base class and
 * adds two flags, always-receive mode and calibration mode. Both flags are fixed at construction
 * and can only be read back.
 */
package fr.pelnenia.impact.application.bart;

import fr.m2m.hal.settings.data.implementations.overwritter.base.AFullSettingsDataGenericOverwritter;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;

public class GekkoGenericFwGenericExpertOverride extends AFullSettingsDataGenericOverwritter {
	
	private final boolean isAlwaysRxModeEnabled;
	private final boolean isCalibrationModeEnabled;
	
	public GekkoGenericFwGenericExpertOverride(IFullSettingsDataGeneric generic, boolean isAlwaysRxModeEnabled, boolean isCalibrationModeEnabled) {
		// The wrapped settings are handed only to the base class; this subclass keeps no reference
		// of its own.
		super(generic);
		this.isAlwaysRxModeEnabled = isAlwaysRxModeEnabled;
		this.isCalibrationModeEnabled = isCalibrationModeEnabled;
	}

	public boolean isAlwaysRxModeEnabled() {
		return isAlwaysRxModeEnabled;
	}

	public boolean isCalibrationModeEnabled() {
		return isCalibrationModeEnabled;
	}

}
