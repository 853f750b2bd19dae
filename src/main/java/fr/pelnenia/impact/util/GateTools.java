package fr.pelnenia.impact.util;

public final class GateTools {

	private GateTools() {
	}
}
