package fr.pelnenia.impact.util;

public final class GainTools {

	private GainTools() {
	}
}
