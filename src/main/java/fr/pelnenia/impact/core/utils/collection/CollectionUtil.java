package fr.pelnenia.impact.core.utils.collection;

public final class CollectionUtil {

	private CollectionUtil() {
	}
}
