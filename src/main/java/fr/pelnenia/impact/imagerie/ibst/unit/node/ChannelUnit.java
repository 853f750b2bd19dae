/*
 * Singleton with unit type NONE that shows zero-based channel indexes as one-based numbers.
 */
package fr.pelnenia.impact.imagerie.ibst.unit.node;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class ChannelUnit extends AImpactUnit {
	private static ChannelUnit INSTANCE = new ChannelUnit();
	
	private ChannelUnit() {
		super(EnumUnit.NONE);
	}
	
	public static ChannelUnit get() {
		return INSTANCE;
	}

	@Override
	public double getDisplayed(double raw) {
		// Example: raw index 0 displays as 1, and getRaw(1) returns 0.
		return raw + 1.0;
	}

	@Override
	public double getRaw(double displayed) {
		return displayed - 1.0;
	}
}
