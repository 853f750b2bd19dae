package fr.pelnenia.impact.util;

public final class FTPTools {

	private FTPTools() {
	}
}
