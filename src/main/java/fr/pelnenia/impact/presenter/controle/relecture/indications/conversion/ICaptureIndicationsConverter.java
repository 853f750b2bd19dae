/*
 * Contract for a converter that processes a capture data file, returning nothing.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.conversion;

import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;

public interface ICaptureIndicationsConverter {
	 void convert(InspectionImpactDataFile captureFile);

}
