package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * Unité de coordonnée affichée sur les profils des A-scans et échograms dans la vue image.
 * L'unité est millimètre et à l'origine du 0, le côté sonde.
 *
 */
public class ATFMProfileShotUnit extends AImpactUnit {

	private final ATFM		atfm;
	private final double	offset;

	public ATFMProfileShotUnit(ATFM atfm, double offset) {
		super(EnumUnit.MILIMETER);
		this.atfm = atfm;
		this.offset = offset;
	}

	@Override
	public double getDisplayed(double quantity) {
		// Pixel 0 maps to the left edge and pixel N-1 to the right edge of the profile zone,
		// centred on its X offset; with N = 1 the divisor is zero.
		return offset + atfm.getZoneProfileXOffset() + ((quantity / (atfm.getZoneProfileFtpInfo().getCountOfPixelX() - 1)) - 0.5) * atfm.getZoneProfileWidth();
	}

	@Override
	public double getRaw(double quantity) {
		// Exact inverse of getDisplayed; a zero profile width gives an infinite or NaN result.
		return (((quantity - atfm.getZoneProfileXOffset() - offset) / atfm.getZoneProfileWidth()) + 0.5) * (atfm.getZoneProfileFtpInfo().getCountOfPixelX() - 1);
	}

}
