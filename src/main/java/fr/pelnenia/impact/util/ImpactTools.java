package fr.pelnenia.impact.util;

public final class ImpactTools {

	private ImpactTools() {
	}
}
