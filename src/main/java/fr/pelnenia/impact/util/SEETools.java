package fr.pelnenia.impact.util;

import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumMapResolution;
import fr.pelnenia.impact.uimodel.EnumRebond;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Materiau;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SensitivityMap;
import fr.pelnenia.impact.uimodel.Transducer;

/**
 * The sensitivity map (SEE) of the zone of an FTP salvo: the amplitude that a reflector would
 * give at each point of the zone.
 */
public final class SEETools {

	private SEETools() {
	}

	/**
	 * The size of the map in points.
	 */
	public static class SEESize {

		public final int width;
		public final int height;

		public SEESize(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	private static SensitivityMap getSensitivityMap(Rafale rafale) {
		FTP ftp = ImpactTools.getBalayageFTP(rafale);
		return ftp == null ? null : ftp.getSensitivityMap();
	}

	/**
	 * @return true for an FTP salvo with a sensitivity map
	 */
	public static boolean hasSEE(Rafale rafale) {
		return getSensitivityMap(rafale) != null;
	}

	/**
	 * @return true when the sensitivity map of the salvo is computed
	 */
	public static boolean hasSEEData(Rafale rafale) {
		SensitivityMap map = getSensitivityMap(rafale);
		// The map counts as computed only when both its bounding box and its info are present.
		return map != null && map.getSeeBB() != null && map.getSeeInfo() != null;
	}

	/**
	 * @return true when the mode of the FTP of the salvo allows a map: a direct mode (emission
	 *         and reception legs, no skip)
	 */
	public static boolean checkTfmMode(Rafale rafale) {
		FTP ftp = ImpactTools.getBalayageFTP(rafale);
		return ftp != null && FTPTools.getTypeRebond(ftp) == EnumRebond.DIRECT;
	}

	/**
	 * @return true when the specimen allows a map of the salvo: a plate or a cylinder, with a
	 *         mode that allows it
	 */
	public static boolean checkCompatibleMode(PieceParametrique piece, Rafale rafale) {
		Geometrie geometrie = piece == null ? null : piece.getGeometrie();
		// A null piece gives false without checking the salvo.
		return (geometrie instanceof Parallelepipede || geometrie instanceof CylindreExterne) && checkTfmMode(rafale);
	}

	public static int getCountX(SensitivityMap map) {
		// This is 0 while there is no map or no computed info.
		return map == null || map.getSeeInfo() == null ? 0 : map.getSeeInfo().getCountOfPixelX();
	}

	public static int getCountY(SensitivityMap map) {
		return map == null || map.getSeeInfo() == null ? 0 : map.getSeeInfo().getCountOfPixelY();
	}

	/**
	 * @return the size of the map over the zone of the FTP: its width and height divided by the
	 *         step of the resolution (the high or low step, or the wavelength by the ratio when
	 *         optimised), at least the minimum of columns and lines
	 */
	public static SEESize computeSize(FTP ftp, SensitivityMap map, Materiau materiau, Transducer transducer, double highResolution,
			double lowResolution, double optimizedRatio, int nbMinLine, int nbMinColumn) {
		double step;
		EnumMapResolution resolution = map == null ? null : map.getMapResolution();
		if (resolution == EnumMapResolution.HIGH) {
			step = highResolution;
		} else if (resolution == EnumMapResolution.LOW) {
			step = lowResolution;
		} else {
			// Any other resolution uses the wavelength times the ratio, including a null map or a
			// null resolution. In that case ftp must not be null.
			step = ImpactTools.computeLambda(ftp.getMode(), materiau, transducer) * optimizedRatio;
		}
		int width = nbMinColumn;
		int height = nbMinLine;
		// A step of zero, a negative step or NaN keeps the minimum sizes, so there is never a
		// division by zero.
		if (step > 0.0) {
			// For example, a width of 50 with a step of 0.3 gives ceil(166.67) = 167 columns,
			// unless nbMinColumn is larger. Width is bounded by the columns minimum and height by
			// the lines minimum.
			width = Math.max(nbMinColumn, (int) Math.ceil(ftp.getLargeur() / step));
			height = Math.max(nbMinLine, (int) Math.ceil(ftp.getHauteur() / step));
		}
		return new SEESize(width, height);
	}
}
