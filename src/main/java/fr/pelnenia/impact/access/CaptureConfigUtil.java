package fr.pelnenia.impact.access;

import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Acquisition settings of the salvoes of an impact model: the digitisation window, in
 * microseconds, the sampling period and the number of skews.
 */
public final class CaptureConfigUtil {

	private CaptureConfigUtil() {
	}

	public static int getSalvoCount(Impact impact) {
		// A salvo id is the index in this list, as CaptureTFMUtil.getRafale reads it.
		return impact.getCalibration().getRafales().getRafale().size();
	}

	/**
	 * @return the number of skew planes of a sectorial scan with a desorientation, 1 for any other
	 *         salvo
	 */
	public static int getSkewCount(Impact impact, int rafaleId) {
		Rafale rafale = CaptureTFMUtil.getRafale(impact, rafaleId);
		// Only a scan calibration can carry a sectorial scan; anything else has one plane.
		if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
			Balayage balayage = ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
			// A sectorial scan without a desorientation also counts as a single plane.
			if (balayage instanceof BalayageSectoriel && ((BalayageSectoriel) balayage).getDesorientation() != null) {
				return ImpactTools.getNbPlan(((BalayageSectoriel) balayage).getDesorientation());
			}
		}
		return 1;
	}

	/** @return the start of the digitisation window */
	public static double getDigitDelay(Impact impact, int rafaleId) {
		return CaptureTFMUtil.getRafale(impact, rafaleId).getRafaleParamAcq().getDepart();
	}

	/** @return the length of the digitisation window */
	public static double getDigitDepth(Impact impact, int rafaleId) {
		return CaptureTFMUtil.getRafale(impact, rafaleId).getRafaleParamAcq().getProfondeur();
	}

	/**
	 * @return the sampling period of the receiving transducer, in microseconds; the settings give
	 *         it in nanoseconds
	 */
	public static double getSamplingPeriod(Impact impact, int rafaleId) {
		// The settings are in nanoseconds, so 20 ns gives 0.02 µs.
		return CaptureTFMUtil.getRafale(impact, rafaleId).getTransducerReception().getReglageHardTransducer().getSamplingPeriod() / 1000.0;
	}

}
