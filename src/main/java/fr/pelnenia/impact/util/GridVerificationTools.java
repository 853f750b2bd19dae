package fr.pelnenia.impact.util;

import fr.pelnenia.impact.core.node.model.GridVerificationMeasureNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.uimodel.GridVerificationMeasure;
import fr.pelnenia.impact.uimodel.GridVerificationMeasureRow;

import java.util.List;

/**
 * Outils pour la vérification de grille.
 */
public final class GridVerificationTools {

	/**
	 * Sentinel that stays in place when no SDH row yields a variation, for example when the SDH
	 * count is zero.
	 */
	private static final double MIN_VARIATION = -1e30;


	/**
	 * Détermine la conformité d'une mesure de vérification d'amplitude.
	 * L'amplitude d'un SDH doit être relativement uniforme par rapport à une tolérance donnée.
	 *
	 * @param amplitudeMeasure mesure
	 * @param tolerance        tolérance
	 * @return résultat
	 */
	public static GridVerificationMeasureNode.GridVerificationMeasureResult checkAmplitudeMeasure(GridVerificationMeasure amplitudeMeasure, double tolerance) {

		// The checks run in order: nothing recorded, uneven SDH count per record, saturation, then
		// the tolerance test. Saturation is judged before any variation.
		if (amplitudeMeasure.getRows().size() == 0) {
			return GridVerificationMeasureNode.GridVerificationMeasureResult.SDH_NON_DETECTED;
		} else if (!checkNbSDHDetected(amplitudeMeasure)) {
			return GridVerificationMeasureNode.GridVerificationMeasureResult.NOT_SAME_NUMBER_SDH;
		} else {
			// Amplitudes above the dB level derived from 800.0 are treated as saturated.
			if (GridVerificationTools.getMaxAmplitude(amplitudeMeasure) > ImpactCalibrationTools.getAmpDbMax(800.0)) {
				return GridVerificationMeasureNode.GridVerificationMeasureResult.SATURATED_MEASURE;
			} else {
				double maxVariation = GridVerificationTools.getMaxVariation(amplitudeMeasure);
				// The sentinel survived, meaning there were no SDH rows, so this is reported as
				// non-detection rather than valid.
				if (maxVariation == MIN_VARIATION) {
					return GridVerificationMeasureNode.GridVerificationMeasureResult.SDH_NON_DETECTED;
				}
				if (maxVariation > tolerance) {
					return GridVerificationMeasureNode.GridVerificationMeasureResult.GREATER_THAN_TOLERANCE;
				} else {
					return GridVerificationMeasureNode.GridVerificationMeasureResult.VALID;
				}
			}
		}
	}

	/**
	 * Contrôle que le même nombre de SDH a été détecté à chaque mesure.
	 *
	 * @param amplitudeMeasure mesure
	 */
	public static boolean checkNbSDHDetected(GridVerificationMeasure amplitudeMeasure) {

		for (GridVerificationMeasureRow row : (List<GridVerificationMeasureRow>) (List) amplitudeMeasure.getRows()) {
			// Every record must hold exactly one amplitude per SDH. This keeps the transposed
			// table below fully filled.
			if (row.getAmplitude().size() != amplitudeMeasure.getNbSDH()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Calcule l'écart maximal de variation en amplitude de mesure par rapport au moins sensible.
	 *
	 * @param amplitudeMeasure mesure de vérification d'amplitude
	 * @return l'amplitude maximale de variation
	 */
	public static double getMaxVariation(GridVerificationMeasure amplitudeMeasure) {

		// Initalisation à la plus petite amplitude possible
		double result = MIN_VARIATION;

		// On recherche le écart en amplitude de mesure par rapport au moins sensible pour chaque SDH
		double[][] rows = GridVerificationTools.getAmplitudeTable(amplitudeMeasure);
		for (int nbRow = 0; nbRow < rows.length; nbRow++) {

			double[] logData = rows[nbRow];
			// The spread of one SDH across all records. Amplitudes 12, 15 and 13 give 3.
			double currentVariation = MathUtil.max(logData) - MathUtil.min(logData);
			if (currentVariation > result)
				result = currentVariation;
		}

		return result;
	}

	/**
	 * Prend les mesures d'enregistrement, et les inverses pour qu'un SDH soit sur chaque ligne.
	 *
	 * @param amplitudeMeasure mesure de vérification d'amplitude
	 * @return un tableau de doubles
	 */
	private static double[][] getAmplitudeTable(GridVerificationMeasure amplitudeMeasure) {
		// Transposes records into one row per SDH. This assumes no record has more amplitudes than
		// getNbSDH, or the write below overflows the array.
		int nbRecord = amplitudeMeasure.getRows().size();
		double[][] result = new double[amplitudeMeasure.getNbSDH()][nbRecord];

		for (int nbRow = 0; nbRow < nbRecord; nbRow++) {
			List<Double> row = ((GridVerificationMeasureRow) amplitudeMeasure.getRows().get(nbRow)).getAmplitude();
			for (int nbSdh = 0; nbSdh < row.size(); nbSdh++) {
				result[nbSdh][nbRow] = row.get(nbSdh);
			}
		}

		return result;
	}

	/**
	 * Largest amplitude over every SDH and record. With no SDH it returns the -1e30 start value.
	 */
	public static double getMaxAmplitude(GridVerificationMeasure verificationMeasure) {
		// Start from the smallest possible value
		double result = -1e30;

		// We find the max amplitude on whole measure
		double[][] rows = GridVerificationTools.getAmplitudeTable(verificationMeasure);
		for (int nbRow = 0; nbRow < rows.length; nbRow++) {

			double max = MathUtil.max(rows[nbRow]);
			if (result < max)
				result = max;
		}

		return result;
	}

}
