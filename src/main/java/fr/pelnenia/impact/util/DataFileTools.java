package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Impact;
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
				sum += ftp.getAperture();
			}
		}
		return sum;
	}
}
