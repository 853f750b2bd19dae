package fr.pelnenia.impact.core.utils.maths;

public final class MathUtil {

	private MathUtil() {
	}
}
