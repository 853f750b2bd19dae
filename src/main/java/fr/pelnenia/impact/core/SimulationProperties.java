/*
 * Property set built with false passed to ImpactProperties; its only setter stores a string under
 * the key HWID_RAW.
 */
package fr.pelnenia.impact.core;

import fr.m2m.resources.ImpactProperties;

public class SimulationProperties extends ImpactProperties {
	
	private enum PropertyNames {
		HWID_RAW
	}
	
	public SimulationProperties() {
		super(false);
	}
	
	public void setHwIdRaw(String value) {
		put(PropertyNames.HWID_RAW.name(), value);
	}
}
