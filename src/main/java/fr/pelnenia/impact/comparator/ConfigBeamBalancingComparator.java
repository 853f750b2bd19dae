/*
 * Tells whether two BeamBalancing values are equivalent. It checks getDepart, getProfondeur,
 * getMode and getPrf, compares the gain with deepEquals, and then compares the beam lists position
 * by position. get() hands out one lazily created shared instance.
 */
package fr.pelnenia.impact.comparator;

import fr.pelnenia.impact.core.node.IValueComparator;
import fr.pelnenia.impact.uimodel.Beam;
import fr.pelnenia.impact.uimodel.BeamBalancing;

public class ConfigBeamBalancingComparator implements IValueComparator<BeamBalancing> {

	private static ConfigBeamBalancingComparator instance = null;

	private ConfigBeamBalancingComparator() {
	}

	public static ConfigBeamBalancingComparator get() {
		if (instance == null) {
			instance = new ConfigBeamBalancingComparator();
		}
		return instance;
	}

	@Override
	public boolean areEquivalent(BeamBalancing f, BeamBalancing o) {
		if (f.getDepart() != o.getDepart()) {
			return false;
		}
		if (f.getProfondeur() != o.getProfondeur()) {
			return false;
		}
		if (f.getMode() != o.getMode()) {
			return false;
		}
		if (!f.getGain().deepEquals(o.getGain())) {
			return false;
		}
		if (f.getPrf() != o.getPrf()) {
			return false;
		}
		// The size check keeps the loop below within both lists. Beams are matched by index, so
		// the same beams in another order are not equivalent; two empty lists pass.
		if (f.getBeams().size() != o.getBeams().size()) {
			return false;
		}
		for (int i = 0; i < f.getBeams().size(); i++) {
			Beam fBeam = f.getBeams().get(i);
			Beam oBeam = o.getBeams().get(i);

			if (fBeam.getAmplitude() != oBeam.getAmplitude()) {
				return false;
			}
			if (fBeam.getGain() != oBeam.getGain()) {
				return false;
			}
			if (fBeam.getShotId() != oBeam.getShotId()) {
				return false;
			}
			if (fBeam.getTof() != oBeam.getTof()) {
				return false;
			}
		}
		return true;
	}
}
