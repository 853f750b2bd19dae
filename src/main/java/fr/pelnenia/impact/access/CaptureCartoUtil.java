package fr.pelnenia.impact.access;

import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.position.RegularAxisPositionAccessor;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Cartographic salvoes: the shots of a linear electronic scan are laid side by side along the
 * probe, so the second axis of the image is the position of the shots on the probe, and the
 * first axis is the scanning axis of the trajectory.
 */
public final class CaptureCartoUtil {

	private CaptureCartoUtil() {
	}

	public static Rafale getRafale(Impact impact, int rafaleId) {
		return CaptureTFMUtil.getRafale(impact, rafaleId);
	}

	public static Transducer getTransducer(Impact impact, int rafaleId) {
		return getRafale(impact, rafaleId).getTransducerEmission();
	}

	public static boolean isCarto(Impact impact, int rafaleId) {
		// Combines the emitting transducer, the acquisition trajectory and the salvo itself.
		return ImpactTools.isCarto(getTransducer(impact, rafaleId), GekkoPosUtil.getAcquisitionTrajectory(impact),
				getRafale(impact, rafaleId));
	}

	/**
	 * Every salvo shares the first axis: the scanning axis of the trajectory.
	 */
	public static IAxisPositionAccessor buildFirstAxisPositionAccessor(Impact impact, int rafaleId) {
		return GekkoPosUtil.getScanningPositionAccessor(impact);
	}

	/**
	 * @return the positions on the probe of the centres of the apertures of the shots, in mm from
	 *         its first element; the shot indices themselves when the salvo is not a linear
	 *         electronic scan of a linear array
	 */
	public static IAxisPositionAccessor buildSecondAxisPositionAccessor(Impact impact, int rafaleId, int shotCount) {
		Rafale rafale = getRafale(impact, rafaleId);
		BalayageElectronique scan = getElectronicScan(rafale);
		double pitch = getPitch(rafale.getTransducerEmission());
		// Fallback to the shot indices 0..shotCount-1, by 1. Math.max keeps the end at 0 when
		// shotCount is 0 or less.
		if (scan == null || Double.isNaN(pitch)) {
			return new RegularAxisPositionAccessor(0, Math.max(0, shotCount - 1), 1);
		}
		// The step in elements times the pitch gives mm along the probe.
		double step = scan.getPas() * pitch;
		// Elements are numbered from 1. First element 3 and aperture 8 put the centre at (2 + 3.5)
		// * pitch = 5.5 pitches.
		double start = ((scan.getPremierElement() - 1) + (scan.getOuverture() - 1) / 2.0) * pitch;
		return new RegularAxisPositionAccessor(start, start + Math.max(0, shotCount - 1) * step, step);
	}

	/** Same as the other, with the number of shots of the electronic scan of the salvo. */
	public static IAxisPositionAccessor buildAcquisitionSecondAxisPositionAccessor(Impact impact, int rafaleId) {
		BalayageElectronique scan = getElectronicScan(getRafale(impact, rafaleId));
		int shotCount = 1;
		// A step of 0 or less would divide by zero or count backwards, so a single shot is kept
		// instead.
		if (scan != null && scan.getPas() > 0) {
			// Elements 1..64, aperture 16 and step 4 give (64-1-16+1)/4 + 1 = 13 shots. The int
			// cast drops any partial step, and the count is at least 1.
			shotCount = Math.max(1, (int) ((scan.getDernierElement() - scan.getPremierElement() - scan.getOuverture() + 1) / scan.getPas()) + 1);
		}
		return buildSecondAxisPositionAccessor(impact, rafaleId, shotCount);
	}

	private static BalayageElectronique getElectronicScan(Rafale rafale) {
		// instanceof is false for null, so a salvo without calibration gives null.
		if (rafale.getCalibTirs() instanceof CalibrationBalayage) {
			Balayage balayage = ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
			if (balayage instanceof BalayageElectronique) {
				return (BalayageElectronique) balayage;
			}
		}
		return null;
	}

	/** @return the pitch of the elements of a linear array, NaN for any other probe */
	private static double getPitch(Transducer transducer) {
		// Every link is null-checked; a probe without multi-linear dicing gives NaN.
		if (transducer != null && transducer.getSonde() != null && transducer.getSonde().getDecoupage() instanceof DecMultiLineaire) {
			return ((DecMultiLineaire) transducer.getSonde().getDecoupage()).getPitch();
		}
		// Callers must test with Double.isNaN, since NaN never equals itself.
		return Double.NaN;
	}

}
