package fr.pelnenia.impact.util;

public final class NativeRaypathTools {

	private NativeRaypathTools() {
	}
}
