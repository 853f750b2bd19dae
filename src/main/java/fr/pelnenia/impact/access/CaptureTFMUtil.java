package fr.pelnenia.impact.access;

import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Zone of a total focusing (FTP) salvo, read from the impact model: the zone is centred on its X
 * offset, and its depth is its top or its centre depending on its origin. Distances are in mm,
 * speeds in m/s and times in microseconds.
 */
public final class CaptureTFMUtil {

	private CaptureTFMUtil() {
	}

	static Rafale getRafale(Impact impact, int rafaleId) {
		// The salvo id is the list index; an id out of range throws IndexOutOfBoundsException.
		return impact.getCalibration().getRafales().getRafale().get(rafaleId);
	}

	private static FTP getFtp(Impact impact, int rafaleId) {
		return ImpactTools.getBalayageFTP(getRafale(impact, rafaleId));
	}

	public static boolean isFtp(Impact impact, int rafaleId) {
		return ImpactTools.isBalayageFTP(getRafale(impact, rafaleId));
	}

	public static double getAreaStartDistance(Impact impact, int rafaleId) {
		FTP ftp = getFtp(impact, rafaleId);
		return ftp.getOffsetX() - ftp.getLargeur() / 2.0;
	}

	public static double getAreaEndDistance(Impact impact, int rafaleId) {
		FTP ftp = getFtp(impact, rafaleId);
		return ftp.getOffsetX() + ftp.getLargeur() / 2.0;
	}

	public static double getAreaStartDepth(Impact impact, int rafaleId) {
		FTP ftp = getFtp(impact, rafaleId);
		// TOP means the depth is the top edge. CENTER means it is the centre, so height 20 at
		// depth 30 starts at 20.
		switch (ftp.getOrigin()) {
		case TOP:
			return ftp.getProfondeur();
		case CENTER:
			return ftp.getProfondeur() - ftp.getHauteur() / 2.0;
		default:
			// A null origin throws NullPointerException in the switch; any newly added origin
			// lands here.
			throw new UnsupportedOperationException();
		}
	}

	public static double getAreaEndDepth(Impact impact, int rafaleId) {
		// The end is derived from the start, so both origins share one formula.
		return getAreaStartDepth(impact, rafaleId) + getFtp(impact, rafaleId).getHauteur();
	}

	/** @return the number of columns of pixels of the image */
	public static int getColumnCount(Impact impact, int rafaleId) {
		return FTPTools.getNbTir(getFtp(impact, rafaleId).getFtpInfo());
	}

	/** @return the number of rows of pixels of the image */
	public static int getRowCount(Impact impact, int rafaleId) {
		return FTPTools.getNbEch(getFtp(impact, rafaleId).getFtpInfo());
	}

	/**
	 * @return the speed in the specimen of the wave of the first leg of the FTP mode: transverse
	 *         for the modes starting with T, longitudinal otherwise
	 */
	public static double getSpecimenSpeed(Impact impact, int rafaleId) {
		FTP ftp = getFtp(impact, rafaleId);
		Materiau materiau = ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau();
		EnumFTPMode mode = ftp.getMode();
		// Mode names starting with T pick the transverse speed; a null mode falls back to
		// longitudinal.
		boolean transverse = mode != null && mode.name().startsWith("T");
		return transverse ? materiau.getVitesseOndeT() : materiau.getVitesseOndeL();
	}

	/**
	 * @return the time, in microseconds, of the round trip over the height of a row of pixels,
	 *         which is the sampling period of a column of the image seen as a signal
	 */
	public static double getDt(Impact impact, int rafaleId) {
		FTP ftp = getFtp(impact, rafaleId);
		double rowHeight = FTPTools.getPixelYStep(ftp.getHauteur(), ftp.getFtpInfo());
		// Speed/2000 is mm/µs halved for the round trip. At 3200 m/s that is 1.6, so a 0.4 mm row
		// takes 0.25 µs.
		return rowHeight / (getSpecimenSpeed(impact, rafaleId) / 2000.0);
	}

}
