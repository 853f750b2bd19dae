package fr.pelnenia.impact.util;

public final class ImpactReferenceTools {

	private ImpactReferenceTools() {
	}
}
