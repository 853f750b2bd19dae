package fr.pelnenia.impact.util;

public final class ATFMTools {

	private ATFMTools() {
	}
}
