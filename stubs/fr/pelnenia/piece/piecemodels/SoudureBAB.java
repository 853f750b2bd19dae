// Replacement for the outside library fr.pelnenia.piece (specimen description): a part of the specimen description given to the simulation engine.
package fr.pelnenia.piece.piecemodels;

import fr.pelnenia.piece.piecemodels.ConfigurationSoudure;

/**
 * SoudureBAB: data holder.
 */
public class SoudureBAB {

	private ConfigurationSoudure configurationSoudure;

	public ConfigurationSoudure getConfigurationSoudure() {
		return configurationSoudure;
	}

	public void setConfigurationSoudure(ConfigurationSoudure configurationSoudure) {
		this.configurationSoudure = configurationSoudure;
	}
}
