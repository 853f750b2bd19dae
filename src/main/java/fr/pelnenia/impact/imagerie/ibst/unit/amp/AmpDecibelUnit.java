/*
 * Converts an amplitude to decibels relative to a reference amplitude, and back, using natural
 * logarithms scaled to give 20·log10.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.amp;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class AmpDecibelUnit extends AImpactUnit implements ILogUnit {
    /**
     * 20/ln(10), so CST·ln(x) equals 20·log10(x); for example v = 10·ref displays 20 dB.
     */
    private static final double CST = 20.0/Math.log(10.0);
	private final double ref;

    public AmpDecibelUnit(final double ref) {
        super(EnumUnit.DECIBEL);
        this.ref = ref;
    }

    @Override
	public double getDisplayed(final double v) {
		// The absolute value drops the sign, so getRaw returns a value with the sign of ref.
		return CST * Math.log(Math.abs(v/ref));
	}

    @Override
	public double getRaw(final double v) {
		return ref*Math.exp(v/CST);
	}
}
