package fr.pelnenia.impact.core.utils.io;

public final class ImpactIOUtils {

	private ImpactIOUtils() {
	}
}
