package fr.pelnenia.impact.core.utils.collection;

public final class RangeUtil {

	private RangeUtil() {
	}
}
