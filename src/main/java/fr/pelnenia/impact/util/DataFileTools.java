package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;

import java.util.Collections;
import java.util.List;

/**
 * What the data file of an inspection holds, from its salvoes.
 */
public final class DataFileTools {

	private DataFileTools() {
	}

	private static List<Rafale> getRafales(Impact impact) {
		// A missing calibration or salvo list gives no salvoes, so every query then answers false
		// or 0.
		if (impact == null || impact.getCalibration() == null || impact.getCalibration().getRafales() == null) {
			return Collections.emptyList();
		}
		return impact.getCalibration().getRafales().getRafale();
	}

	/**
	 * @return true when a salvo is an ATFM one
	 */
	public static boolean containsATFM(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			if (ImpactTools.isBalayageATFM(rafale)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when a salvo is a mono-element one
	 */
	public static boolean containsMono(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			if (ImpactTools.isMono(rafale)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when a salvo is a TFM (FTP) one
	 */
	public static boolean containsTFM(Impact impact) {
		// Counts all salvoes just to test for one.
		return countTFMSalvoes(impact) > 0;
	}

	/**
	 * @return the number of TFM (FTP) salvoes
	 */
	public static int countTFMSalvoes(Impact impact) {
		int count = 0;
		for (Rafale rafale : getRafales(impact)) {
			if (ImpactTools.isBalayageFTP(rafale)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @return the sum of the apertures (element counts) of the TFM (FTP) salvoes
	 */
	public static int getTFMApertureSum(Impact impact) {
		int sum = 0;
		for (Rafale rafale : getRafales(impact)) {
			FTP ftp = ImpactTools.getBalayageFTP(rafale);
			if (ftp != null) {
				// Only FTP salvoes add their aperture. Other salvoes add nothing.
				sum += ftp.getAperture();
			}
		}
		return sum;
	}

	/**
	 * @return true when a salvo records samples in longitudinal waves (not an FTP or ATFM image)
	 */
	public static boolean containsLW(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			if (containsLW(rafale)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsLW(Rafale rafale) {
		// Goes through isDataCompressionVisible, so FTP, ATFM and TOFD salvoes never count as LW,
		// and a null salvo gives false.
		return isDataCompressionVisible(rafale) && ImpactTools.getTypeOnde(rafale) == EnumTypeOnde.ONDE_L;
	}

	/**
	 * @return true when a salvo records samples in shear waves (not an FTP or ATFM image)
	 */
	public static boolean containsSW(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			if (containsSW(rafale)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsSW(Rafale rafale) {
		return isDataCompressionVisible(rafale) && ImpactTools.getTypeOnde(rafale) == EnumTypeOnde.ONDE_T;
	}

	/**
	 * @return true when a gate of a salvo records its signal
	 */
	public static boolean containsDepthGate(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			if (rafale.getPortes() != null) {
				for (Porte porte : rafale.getPortes().getPorte()) {
					// Only gates recording the full SIGNAL count.
					if (porte.getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @return true when the data of a salvo can be compressed: a salvo that records samples
	 *         (neither an FTP or ATFM image, nor a TOFD pair, kept at full rate)
	 */
	public static boolean isDataCompressionVisible(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			if (isDataCompressionVisible(rafale)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isDataCompressionVisible(Rafale rafale) {
		// A null salvo gives false.
		return rafale != null && !ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale) && !ImpactTools.isTOFDMode(rafale);
	}

	/**
	 * @return true when an FTP salvo uses the boosted (fast) computation
	 */
	public static boolean isFastTFM(Impact impact) {
		for (Rafale rafale : getRafales(impact)) {
			FTP ftp = ImpactTools.getBalayageFTP(rafale);
			if (ftp != null && ftp.isBoostEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the distance (mm) along the sound path between two recorded samples: the speed (m/s)
	 *         over the recorded sampling frequency (MHz, divided by the compression), halved for
	 *         the return trip; null when a value is missing
	 */
	public static Double computeSpeedResolution(Double speed, Double samplingFrequency, Integer compressionFactor) {
		// A zero frequency gives null rather than an infinite resolution.
		if (speed == null || samplingFrequency == null || compressionFactor == null || samplingFrequency == 0.0) {
			return null;
		}
		// Example: 5900 m/s, 100 MHz and factor 2 give 5.9 × 2 / 100 / 2 = 0.059 mm.
		return speed / 1000.0 * compressionFactor / samplingFrequency / 2.0;
	}
}
