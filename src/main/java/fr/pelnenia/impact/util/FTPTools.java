package fr.pelnenia.impact.util;

import fr.m2m.capture.collection.list.FloatList;
import fr.m2m.capture.collection.list.array.FloatArrayList;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumFTPOrigin;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Transducer;

import java.util.Arrays;

/**
 * FTP (total focusing) zone helpers. The times of flight are computed on a grid of points that
 * spans the zone (its first and last points on the edges); the image is made of pixels that tile
 * the zone.
 */
public final class FTPTools {

	private FTPTools() {
	}

	/**
	 * @return the step along x of the grid of times of flight spanning the width
	 */
	public static double getTofXStep(double width, FtpInfo ftpInfo) {
		int count = ftpInfo.getCountOfTofX();
		// The points lie on both edges: a width of 20 over 11 points gives a step of 2. A single
		// point gives the whole width.
		return count > 1 ? width / (count - 1) : width;
	}

	/**
	 * @return the step along y (depth) of the grid of times of flight spanning the height
	 */
	public static double getTofYStep(double height, FtpInfo ftpInfo) {
		int count = ftpInfo.getCountOfTofY();
		return count > 1 ? height / (count - 1) : height;
	}

	/**
	 * @return the width of a pixel of the image of the zone
	 */
	public static double getPixelXStep(double width, FtpInfo ftpInfo) {
		int count = ftpInfo.getCountOfPixelX();
		// The pixels tile the width, so it divides by the count and not by count - 1: 20 over 10
		// pixels is 2. A count of 0 gives the whole width.
		return count > 0 ? width / count : width;
	}

	/**
	 * @return the height of a pixel of the image of the zone
	 */
	public static double getPixelYStep(double height, FtpInfo ftpInfo) {
		int count = ftpInfo.getCountOfPixelY();
		return count > 0 ? height / count : height;
	}

	/**
	 * @return the number of shots of the image of the zone seen as a scan: its columns of pixels
	 */
	public static int getNbTir(FtpInfo ftpInfo) {
		// Kept in step with getNbEch: columns are shots and rows are samples.
		return ftpInfo.getCountOfPixelX();
	}

	/**
	 * @return the number of samples of a shot of the image of the zone: its rows of pixels
	 */
	public static int getNbEch(FtpInfo ftpInfo) {
		return ftpInfo.getCountOfPixelY();
	}

	/**
	 * @return the number of pixels of the image of the zone, 0 without zone information (a sweep
	 *         that is not TFM)
	 */
	public static long getNbPixels(FtpInfo ftpInfo) {
		if (ftpInfo == null) {
			return 0;
		}
		// The cast comes before the product, so large grids such as 50000 × 50000 do not overflow
		// int.
		return (long) ftpInfo.getCountOfPixelX() * ftpInfo.getCountOfPixelY();
	}

	// ------------------------------------------------------------------ modes

	/**
	 * @return the wave type of the first leg of the mode (its first letter)
	 */
	public static EnumTypeOnde getTypeOfFirstWave(EnumFTPMode mode) {
		// A null mode counts as longitudinal.
		return mode != null && mode.name().startsWith("T") ? EnumTypeOnde.ONDE_T : EnumTypeOnde.ONDE_L;
	}

	public static EnumTypeOnde getTypeOfFirstWave(FTP ftp) {
		return getTypeOfFirstWave(ftp == null ? null : ftp.getMode());
	}

	/**
	 * @return the wave type of the first leg of the mode of an FTP, longitudinal for another
	 *         scanning
	 */
	public static EnumTypeOnde getTypeOfFirstWave(Balayage balayage) {
		return balayage instanceof FTP ? getTypeOfFirstWave((FTP) balayage) : EnumTypeOnde.ONDE_L;
	}

	/**
	 * @return DIRECT for a mode of two legs (emission and reception), INDIRECT for a mode with a
	 *         skip on the back wall (three legs or more)
	 */
	public static EnumRebond getTypeRebond(EnumFTPMode mode) {
		// The name length is the number of legs: "LL" is direct and "LLT" indirect. A null mode
		// counts as direct.
		return mode != null && mode.name().length() > 2 ? EnumRebond.INDIRECT : EnumRebond.DIRECT;
	}

	public static EnumRebond getTypeRebond(FTP ftp) {
		return getTypeRebond(ftp == null ? null : ftp.getMode());
	}

	/**
	 * @return the text of the mode, its legs separated by dashes when asked (L-L-T), with the
	 *         coherence processing (PCI) after it
	 */
	public static String getTextMode(FTP ftp, boolean separated) {
		if (ftp == null || ftp.getMode() == null) {
			return "";
		}
		String mode = ftp.getMode().name();
		if (separated) {
			// split("") gives one string per letter, so "LLT" becomes "L-L-T".
			mode = String.join("-", mode.split(""));
		}
		return ftp.isPci() ? mode + " PCI" : mode;
	}

	/**
	 * @return the speed (m/s) of the first leg of the mode in the material
	 */
	public static double getSpecimenSpeed(Materiau materiau, EnumFTPMode mode) {
		return ImpactTools.getSpecimenSpeed(materiau, getTypeOfFirstWave(mode));
	}

	// ------------------------------------------------------------------ zone as a time window

	/*
	 * The image of a zone is read as an A-scan of its columns: a row of pixels is a sample, its
	 * time being the round trip over its depth at the speed of the first leg of the mode (speeds
	 * in m/s, distances in mm, times in µs). An FTP zone starts at its depth (TOP origin) or is
	 * centred on it (CENTER origin); an ATFM zone is centred on its depth.
	 */
	private static double toTime(double distance, double speed) {
		// Speed / 1000 turns m/s into mm/µs. Example: 10 mm at 5900 m/s gives 20 / 5.9 ≈ 3.39 µs.
		// A zero speed gives 0 rather than infinity.
		return speed == 0.0 ? 0.0 : 2.0 * distance / (speed / 1000.0);
	}

	/**
	 * @return the time of the top of the zone
	 */
	public static double getT0(double depth, double height, double speed, EnumFTPOrigin origin) {
		// Example: with CENTER, a depth of 20 and a height of 10 put the top at 15.
		double top = origin == EnumFTPOrigin.TOP ? depth : depth - height / 2.0;
		return toTime(top, speed);
	}

	/**
	 * @return the time of a row of pixels of the zone
	 */
	public static double getDt(double height, FtpInfo ftpInfo, double speed) {
		// Uses the pixel height, not the time-of-flight step, since samples are rows of pixels.
		return toTime(getPixelYStep(height, ftpInfo), speed);
	}

	public static double getT0(Materiau materiau, FTP ftp) {
		return getT0(ftp.getProfondeur(), ftp.getHauteur(), getSpecimenSpeed(materiau, ftp.getMode()), ftp.getOrigin());
	}

	public static double getDt(Materiau materiau, FTP ftp) {
		return getDt(ftp.getHauteur(), ftp.getFtpInfo(), getSpecimenSpeed(materiau, ftp.getMode()));
	}

	/**
	 * @return the time over the height of the zone
	 */
	public static double getRange(Materiau materiau, FTP ftp) {
		return toTime(ftp.getHauteur(), getSpecimenSpeed(materiau, ftp.getMode()));
	}

	/*
	 * The inspection zone of an ATFM lies in the specimen (longitudinal waves), its profile zone
	 * in the coupling water above it.
	 */
	private static final double WATER_SPEED = 1480.0;

	public static double getT0(Materiau materiau, ATFM atfm) {
		return getT0(atfm.getZoneInspectionDepth(), atfm.getZoneInspectionHeight(), materiau.getVitesseOndeL(), EnumFTPOrigin.CENTER);
	}

	public static double getDt(Materiau materiau, ATFM atfm) {
		return getDt(atfm.getZoneInspectionHeight(), atfm.getZoneInspectionFtpInfo(), materiau.getVitesseOndeL());
	}

	public static double getRange(Materiau materiau, ATFM atfm) {
		return toTime(atfm.getZoneInspectionHeight(), materiau.getVitesseOndeL());
	}

	public static double getProfileT0(Materiau materiau, ATFM atfm) {
		return getT0(atfm.getZoneProfileDepth(), atfm.getZoneProfileHeight(), WATER_SPEED, EnumFTPOrigin.CENTER);
	}

	public static double getProfileDt(Materiau materiau, ATFM atfm) {
		return getDt(atfm.getZoneProfileHeight(), atfm.getZoneProfileFtpInfo(), WATER_SPEED);
	}

	public static double getProfileRange(Materiau materiau, ATFM atfm) {
		return toTime(atfm.getZoneProfileHeight(), WATER_SPEED);
	}

	/**
	 * @return the column of the image, the grid holding the columns one after the other
	 */
	public static FloatList getColumn(float[] grid, int width, int height, int column) {
		// Column-major layout: with a height of 4, column 2 holds elements 8 to 11.
		return new FloatArrayList(Arrays.copyOfRange(grid, column * height, (column + 1) * height));
	}

	// ------------------------------------------------------------------ resolution

	/**
	 * @return the step of the pixels of the zone (mm), along the width
	 */
	public static Double computeZoneStep(FTP ftp, FtpInfo ftpInfo) {
		if (ftp == null || ftpInfo == null) {
			return null;
		}
		return getPixelXStep(ftp.getLargeur(), ftpInfo);
	}

	/**
	 * @return the number of pixels in a wavelength
	 */
	public static Double computeLambdaDivider(Double lambda, Double step) {
		// A zero step gives null rather than infinity.
		if (lambda == null || step == null || step == 0.0) {
			return null;
		}
		return lambda / step;
	}

	/*
	 * Pixels per wavelength of the optimised step: a raw signal (WAVE) oscillates over half a
	 * wavelength on the round trip and needs twice the pixels of a rectified or envelope one.
	 */
	private static final double PIXELS_PER_LAMBDA_WAVE = 8.0;
	private static final double PIXELS_PER_LAMBDA = 4.0;

	/**
	 * @return the optimised pixel step (mm): the wavelength of the first leg of the mode at the
	 *         centre frequency of the probe over 8 pixels for a raw signal, 4 otherwise
	 */
	public static double computeStepOptimized(EnumFTPMode mode, Materiau materiau, Transducer transducer, EnumSignalForm signalForm) {
		double lambda = ImpactTools.computeLambda(mode, materiau, transducer);
		// Example: a 1.2 mm wavelength gives 0.15 mm for WAVE and 0.3 mm otherwise.
		return lambda / (signalForm == EnumSignalForm.WAVE ? PIXELS_PER_LAMBDA_WAVE : PIXELS_PER_LAMBDA);
	}

	/**
	 * @return the largest loss of amplitude (dB, positive) of an echo that falls half a pixel away
	 *         from the pixels, for the number of pixels by wavelength: a raw signal varies over a
	 *         quarter of wavelength on the round trip, an envelope over a wavelength
	 */
	public static Double computeDispersion(Double lambdaDivider, FTP ftp, EnumSignalForm signalForm) {
		if (lambdaDivider == null || lambdaDivider <= 0.0) {
			return null;
		}
		double period = signalForm == EnumSignalForm.WAVE ? 0.5 : 2.0;
		double halfPixel = 0.5 / lambdaDivider;
		// The angle is capped at π/2 so the cosine cannot turn negative. Example: 4 pixels by
		// wavelength in envelope gives cos(π/8) ≈ 0.924, about 0.69 dB.
		double ratio = Math.cos(Math.min(Math.PI / 2.0, Math.PI * halfPixel / period * 2.0));
		// A non-positive ratio would make log10 undefined, so it is reported as an infinite loss.
		return ratio <= 0.0 ? Double.POSITIVE_INFINITY : -20.0 * Math.log10(ratio);
	}

	/**
	 * @return the coefficient of the envelope filter along the rows or columns of pixels: the
	 *         part of a wavelength that a pixel spans, at most 1
	 */
	public static double computeEnvelopeFilterCoef(double step, double lambda) {
		// Example: a 0.5 mm step and a 2 mm wavelength give 0.25. A zero wavelength gives 1.
		return lambda == 0.0 ? 1.0 : Math.min(1.0, step / lambda);
	}

	/**
	 * @return the resolution of the zone: its points by mm (the inverse of the pixel step)
	 */
	public static double computeZoneResolution(Double step) {
		// Example: a 0.25 mm step gives 4 points by mm. A null or zero step gives 0.
		return step == null || step == 0.0 ? 0.0 : 1.0 / step;
	}

	/**
	 * @return the grids of a zone of an ATFM: its pixels at the resolution (mm), its times of
	 *         flight every interpolation factor of pixels (both ends included), brought within
	 *         the count of times of flight of the device when it has one, shared between the
	 *         width and the height by the distribution (more along the width above 1)
	 */
	private static FtpInfo computeAtfmZoneInfo(double width, double height, int interpolationX, int interpolationZ, double distribution,
			double resolution, int tofCountRef) {
		// Example: a width of 30 at 0.5 mm gives 60 pixels. A non-positive resolution gives a
		// single pixel.
		int pixelX = resolution <= 0.0 ? 1 : Math.max(1, (int) Math.round(width / resolution));
		int pixelY = resolution <= 0.0 ? 1 : Math.max(1, (int) Math.round(height / resolution));
		// With an interpolation of 4, 60 pixels give 60 / 4 + 1 = 16 times of flight, both ends
		// included. A factor below 1 counts as 1.
		int tofX = pixelX / Math.max(1, interpolationX) + 1;
		int tofY = pixelY / Math.max(1, interpolationZ) + 1;
		// The product is computed in long to avoid overflow. Example: 16 × 16 = 256 over a limit
		// of 100 gives a factor of 0.625, hence 10 × 10. A distribution of 4 (share 2) gives 20 ×
		// 5.
		if (tofCountRef > 0 && (long) tofX * tofY > tofCountRef) {
			double factor = Math.sqrt((double) tofCountRef / ((double) tofX * tofY));
			double share = distribution > 0.0 ? Math.sqrt(distribution) : 1.0;
			// At least 2 points per axis, so the grid still spans both edges. This floor can lift
			// the product above the limit.
			tofX = Math.max(2, (int) Math.floor(tofX * factor * share));
			tofY = Math.max(2, (int) Math.floor(tofY * factor / share));
		}
		FtpInfo info = new FtpInfo();
		info.setCountOfPixelX(pixelX);
		info.setCountOfPixelY(pixelY);
		info.setCountOfTofX(tofX);
		info.setCountOfTofY(tofY);
		return info;
	}

	/**
	 * @return the grids of the profile zone (in the water) of an ATFM
	 */
	public static FtpInfo computeAtfmZoneProfilInfo(double width, double height, int interpolationX, int interpolationZ, double distribution,
			double resolution, int tofCountRef) {
		// Both zones use the same calculation and differ only by the values given.
		return computeAtfmZoneInfo(width, height, interpolationX, interpolationZ, distribution, resolution, tofCountRef);
	}

	/**
	 * @return the grids of the inspection zone (in the specimen) of an ATFM
	 */
	public static FtpInfo computeAtfmZoneInspectionInfo(double width, double height, int interpolationX, int interpolationZ, double distribution,
			double resolution, int tofCountRef) {
		return computeAtfmZoneInfo(width, height, interpolationX, interpolationZ, distribution, resolution, tofCountRef);
	}
}
