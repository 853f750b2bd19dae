package fr.pelnenia.impact.util;

public final class ImpactCalibrationTools {

	private ImpactCalibrationTools() {
	}
}
