// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): what the engine needs to build the settings (delay laws) model.
package fr.pelnenia.apiCivaUT;

/**
 * Gives the native handles from which the engine builds the settings model.
 */
public interface IModelSettingsUT {

	long getModRegME_ModBlocLois();

	long getDataBalayage();

	long getDataFocalisation_E();

	long getDataFocalisation_R();
}
