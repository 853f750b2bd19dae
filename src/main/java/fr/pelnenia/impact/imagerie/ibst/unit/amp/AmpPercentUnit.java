/*
 * Expresses an amplitude as a percentage of a reference amplitude and turns percentages back into
 * raw amplitudes.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.amp;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class AmpPercentUnit extends AImpactUnit {
    private final double ref;

    public AmpPercentUnit(final double ref) {
        super(EnumUnit.PERCENT);
        this.ref = ref;
    }

    @Override
	public double getDisplayed(final double v) {
		// Example: with ref 0.5, v 0.25 displays 50, and getRaw(50) gives back 0.25.
		return 100*v/ref;
	}

    @Override
	public double getRaw(final double v) {
		return ref * v * 0.01;
	}
}
