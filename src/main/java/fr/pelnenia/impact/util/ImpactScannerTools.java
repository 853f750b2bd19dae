package fr.pelnenia.impact.util;

public final class ImpactScannerTools {

	private ImpactScannerTools() {
	}
}
