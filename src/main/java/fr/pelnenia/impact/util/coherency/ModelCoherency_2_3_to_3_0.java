package fr.pelnenia.impact.util.coherency;

import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * Brings a model of version 2.3 up to 3.0.
 */
public final class ModelCoherency_2_3_to_3_0 {

	private ModelCoherency_2_3_to_3_0() {
	}

	/**
	 * Keeps the elements of the total focusing within the probe: its first element from 1, its
	 * aperture at most the elements left from it.
	 */
	public static void checkDMA_TFM(FTP ftp, Transducer transducer) {
		if (ftp == null || transducer == null) {
			return;
		}
		int nbElements = ImpactTools.computeNbElements(transducer);
		// A probe without elements leaves the settings unchanged.
		if (nbElements <= 0) {
			return;
		}
		// Example with 16 elements: first 20 becomes 16 with an aperture of 1; first 5 with
		// aperture 0 or 20 gets an aperture of 12.
		int first = Math.max(1, Math.min(ftp.getFirstElement(), nbElements));
		ftp.setFirstElement(first);
		int aperture = ftp.getAperture() <= 0 ? nbElements - first + 1 : ftp.getAperture();
		ftp.setAperture(Math.min(aperture, nbElements - first + 1));
	}
}
