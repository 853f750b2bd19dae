package fr.pelnenia.impact.util;

public final class VersionTools {

	private VersionTools() {
	}
}
