package fr.pelnenia.impact.util;

public final class ImpactCameraTools {

	private ImpactCameraTools() {
	}
}
