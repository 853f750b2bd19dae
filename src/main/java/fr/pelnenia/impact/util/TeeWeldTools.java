package fr.pelnenia.impact.util;

public final class TeeWeldTools {

	private TeeWeldTools() {
	}
}
