package fr.pelnenia.impact.access;

import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.GeometrieSabot;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Zones of an adaptive total focusing (ATFM) salvo, read from the impact model: the profile zone,
 * in the coupling water above the specimen, and the inspection zone in the specimen. Each zone is
 * centred on its X offset and on its depth. Distances are in mm, speeds in m/s and times in
 * microseconds.
 */
public final class CaptureAtfmUtil {

	private CaptureAtfmUtil() {
	}

	/**
	 * Every zone getter goes through this; check isAtfm on the salvo first.
	 */
	private static ATFM getAtfm(Impact impact, int rafaleId) {
		return ImpactTools.getBalayageATFM(CaptureTFMUtil.getRafale(impact, rafaleId));
	}

	public static boolean isAtfm(Impact impact, int rafaleId) {
		return ImpactTools.isBalayageATFM(CaptureTFMUtil.getRafale(impact, rafaleId));
	}

	public static double getSpecimenAreaStartDistance(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		// The zone is centred on its X offset: offset 10 and width 40 give -10 to 30.
		return atfm.getZoneInspectionXOffset() - atfm.getZoneInspectionWidth() / 2.0;
	}

	public static double getSpecimenAreaEndDistance(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		return atfm.getZoneInspectionXOffset() + atfm.getZoneInspectionWidth() / 2.0;
	}

	public static double getSpecimenAreaStartDepth(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		// Depth here is always the centre of the zone, unlike CaptureTFMUtil, where the origin
		// decides.
		return atfm.getZoneInspectionDepth() - atfm.getZoneInspectionHeight() / 2.0;
	}

	public static double getSpecimenAreaEndDepth(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		return atfm.getZoneInspectionDepth() + atfm.getZoneInspectionHeight() / 2.0;
	}

	public static int getSpecimenColumnCount(Impact impact, int rafaleId) {
		return FTPTools.getNbTir(getAtfm(impact, rafaleId).getZoneInspectionFtpInfo());
	}

	public static int getSpecimenRowCount(Impact impact, int rafaleId) {
		return FTPTools.getNbEch(getAtfm(impact, rafaleId).getZoneInspectionFtpInfo());
	}

	/** @return the speed of the longitudinal waves in the specimen */
	public static double getSpecimenSpeed(Impact impact, int rafaleId) {
		// The cast needs a parametric piece; any other piece throws ClassCastException. The L
		// speed is used whatever the mode, unlike CaptureTFMUtil.
		return ((PieceParametrique) impact.getPrepVerif().getPiece()).getMateriau().getVitesseOndeL();
	}

	public static double getProfileAreaStartDistance(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		return atfm.getZoneProfileXOffset() - atfm.getZoneProfileWidth() / 2.0;
	}

	public static double getProfileAreaEndDistance(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		return atfm.getZoneProfileXOffset() + atfm.getZoneProfileWidth() / 2.0;
	}

	public static double getProfileAreaStartDepth(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		return atfm.getZoneProfileDepth() - atfm.getZoneProfileHeight() / 2.0;
	}

	public static double getProfileAreaEndDepth(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		return atfm.getZoneProfileDepth() + atfm.getZoneProfileHeight() / 2.0;
	}

	public static int getProfileColumnCount(Impact impact, int rafaleId) {
		return FTPTools.getNbTir(getAtfm(impact, rafaleId).getZoneProfileFtpInfo());
	}

	public static int getProfileRowCount(Impact impact, int rafaleId) {
		return FTPTools.getNbEch(getAtfm(impact, rafaleId).getZoneProfileFtpInfo());
	}

	private static GeometrieSabot getWedge(Impact impact, int rafaleId) {
		return CaptureTFMUtil.getRafale(impact, rafaleId).getTransducerEmission().getSabot().getGeometrieSabot();
	}

	/**
	 * @return the height of water under the transducer: the height of a flat wedge, the height at
	 *         the centre of an inclined one, 0 for any other
	 */
	public static double getWaterHeight(Impact impact, int rafaleId) {
		GeometrieSabot wedge = getWedge(impact, rafaleId);
		// instanceof is false for null, so a missing wedge falls through to 0.
		if (wedge instanceof SabotPlat) {
			return ((SabotPlat) wedge).getHauteur();
		} else if (wedge instanceof SabotIncline) {
			// For an inclined wedge this is the height at the centre, not at an edge.
			return ((SabotIncline) wedge).getHc();
		}
		return 0.0;
	}

	/** @return the round-trip time over the height of a row of pixels of the inspection zone */
	public static double getSpecimenDt(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		double rowHeight = FTPTools.getPixelYStep(atfm.getZoneInspectionHeight(), atfm.getZoneInspectionFtpInfo());
		// Dividing the speed by 2000 turns m/s into mm/µs and halves it for the round trip. At
		// 5900 m/s that gives 2.95, so a 0.59 mm row takes 0.2 µs.
		return rowHeight / (getSpecimenSpeed(impact, rafaleId) / 2000.0);
	}

	/**
	 * @return the round-trip time over the height of a row of pixels of the profile zone, at the
	 *         speed of the coupling medium of the wedge
	 */
	public static double getProfileDt(Impact impact, int rafaleId) {
		ATFM atfm = getAtfm(impact, rafaleId);
		double rowHeight = FTPTools.getPixelYStep(atfm.getZoneProfileHeight(), atfm.getZoneProfileFtpInfo());
		// The wedge speed must also be in m/s for the same /2000 to hold. At 1480 m/s that gives
		// 0.74 mm/µs, so a 0.37 mm row takes 0.5 µs.
		return rowHeight / (getWedge(impact, rafaleId).getVitesse() / 2000.0);
	}

}
