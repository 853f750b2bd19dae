package fr.pelnenia.impact.util;

public final class TofdCalibrationTools {

	private TofdCalibrationTools() {
	}
}
