package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.FtpInfo;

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
		return ftpInfo.getCountOfPixelX();
	}

	/**
	 * @return the number of samples of a shot of the image of the zone: its rows of pixels
	 */
	public static int getNbEch(FtpInfo ftpInfo) {
		return ftpInfo.getCountOfPixelY();
	}

	/**
	 * @return the number of pixels of the image of the zone
	 */
	public static long getNbPixels(FtpInfo ftpInfo) {
		return (long) ftpInfo.getCountOfPixelX() * ftpInfo.getCountOfPixelY();
	}
}
