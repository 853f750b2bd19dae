package fr.pelnenia.impact.util;

public final class WedgeConventionTools {

	private WedgeConventionTools() {
	}
}
