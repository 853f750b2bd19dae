/*
 * Treats two Codeur values as equivalent exactly when they have the same runtime class. Field
 * values are ignored, and a subclass never matches its parent class.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Codeur;

public class ConfigCodeurTypeComparator implements IValueComparator<Codeur> {

	private static ConfigCodeurTypeComparator instance = null;

	private ConfigCodeurTypeComparator() {
	}

	public static ConfigCodeurTypeComparator get() {
		if (instance == null) {
			instance = new ConfigCodeurTypeComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(Codeur f, Codeur o) {
		return f.getClass() == o.getClass();
	}
}
