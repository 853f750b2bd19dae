package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.EnumUnit;

/**
 * compression sur l'axe de propagation dans la cuve à l'intérieur de la zone d'inspection de la ATFM pour obtenir la valeur finale
 *
 */
public class ATFMShotUnit extends AImpactUnit {

	private final ATFM		atfm;
	private final double	offset;

	public ATFMShotUnit(ATFM atfm, double offset) {
		super(EnumUnit.MILIMETER);
		this.atfm = atfm;
		this.offset = offset;
	}

	@Override
	public double getDisplayed(double quantity) {
		// Same linear mapping as the profile unit but over the inspection zone: with 101 pixels,
		// pixel 50 gives offset plus the zone X offset.
		return offset + atfm.getZoneInspectionXOffset() + ((quantity / (atfm.getZoneInspectionFtpInfo().getCountOfPixelX() - 1)) - 0.5) * atfm.getZoneInspectionWidth();
	}

	@Override
	public double getRaw(double quantity) {
		// Inverse of getDisplayed; needs a nonzero inspection width and more than one pixel.
		return (((quantity - atfm.getZoneInspectionXOffset() - offset) / atfm.getZoneInspectionWidth()) + 0.5) * (atfm.getZoneInspectionFtpInfo().getCountOfPixelX() - 1);
	}

}
