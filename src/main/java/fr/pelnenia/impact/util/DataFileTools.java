package fr.pelnenia.impact.util;

public final class DataFileTools {

	private DataFileTools() {
	}
}
