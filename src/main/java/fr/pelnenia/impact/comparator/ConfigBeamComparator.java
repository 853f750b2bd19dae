/*
 * Treats two Beam values as equivalent when getAmplitude, getGain, getShotId and getTof all match,
 * stopping at the first mismatch. get() creates one shared instance lazily and then reuses it.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Beam;

public class ConfigBeamComparator implements IValueComparator<Beam> {

	private static ConfigBeamComparator instance = null;

	private ConfigBeamComparator() {
	}

	public static ConfigBeamComparator get() {
		if (instance == null) {
			instance = new ConfigBeamComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(Beam f, Beam o) {
		if (f.getAmplitude() != o.getAmplitude()) {
			return false;
		}
		if (f.getGain() != o.getGain()) {
			return false;
		}
		if (f.getShotId() != o.getShotId()) {
			return false;
		}
		if (f.getTof() != o.getTof()) {
			return false;
		}
		return true;
	}
}
