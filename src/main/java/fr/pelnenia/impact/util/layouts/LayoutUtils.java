package fr.pelnenia.impact.util.layouts;

public final class LayoutUtils {

	private LayoutUtils() {
	}
}
