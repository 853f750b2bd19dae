package fr.pelnenia.impact.util;

public final class SEETools {

	private SEETools() {
	}
}
