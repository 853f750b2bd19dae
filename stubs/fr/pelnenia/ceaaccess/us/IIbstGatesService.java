// Replacement for the outside library fr.pelnenia.ceaaccess (ultrasonic data): the gates of the acquisitions.
package fr.pelnenia.ceaaccess.us;

import fr.pelnenia.paramgates.paramgatesmodels.ParamGates;

/**
 * The gates of the acquisitions.
 */
public interface IIbstGatesService {

	void buildGateModel(ParamGates paramGates);
}
