package fr.pelnenia.impact.imagerie.ibst.unit.shot;

import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.FTP;

/**
 * Pour les coordonnées x de l'antenne FTP.
 */
public class FTPShotUnit extends AImpactUnit {

	private final FTP		ftp;
	private final double	offset;

	public FTPShotUnit(FTP ftp, double offset) {
		super(EnumUnit.MILIMETER);
		this.ftp = ftp;
		this.offset = offset;
	}

	@Override
	public double getDisplayed(double quantity) {
		// The -0.5 puts pixel 0 at offset - width/2 and the last pixel at offset + width/2.
		return offset + ((quantity / (ftp.getFtpInfo().getCountOfPixelX() - 1)) - 0.5) * ftp.getLargeur();
	}

	@Override
	public double getRaw(double quantity) {
		// Inverse of getDisplayed; a zero width or a single pixel makes the result infinite or
		// NaN.
		return (-offset + quantity + (ftp.getLargeur() / 2.0)) / ftp.getLargeur() * (ftp.getFtpInfo().getCountOfPixelX() - 1);
	}

}
