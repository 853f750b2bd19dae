package fr.pelnenia.impact.core.utils.number;

public final class NumberUtil {

	private NumberUtil() {
	}
}
