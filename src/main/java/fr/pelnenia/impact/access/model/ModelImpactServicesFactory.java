package fr.pelnenia.impact.access.model;

import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.uimodel.Impact;

/**
 * Builds the services object for one model of an impact; the mode is fixed here rather than taken
 * from the caller.
 */
public class ModelImpactServicesFactory {

	/**
	 * Factory method for a default model impact services, in review mode.
	 * 
	 * @param impact   an impact
	 * @param civa     a civa utils services
	 * @param numModel the id of the model in the impact
	 * @param isSaved
	 * @param isFTP
	 * @param isATFM
	 * @return a default ModelImpactServices
	 */
	public static ModelImpactServices createModelImpactServices(//
			Impact impact, //
			IServiceCivaUtils civa, //
			int numModel, //
			boolean isSaved, //
			boolean isFTP, //
			boolean isATFM) {
		// Every service built through this factory runs in ModelMode.Relecture, whatever the flags
		// passed.
		return new ModelImpactServices(//
				impact, civa, numModel, isSaved, //
				ModelMode.Relecture, isFTP, isATFM);
	}

}
