package fr.pelnenia.impact.util;

public final class GeoTools {

	private GeoTools() {
	}
}
