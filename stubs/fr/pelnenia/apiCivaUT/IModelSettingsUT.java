// Replacement for the outside library fr.pelnenia.apiCivaUT: IModelSettingsUT.
package fr.pelnenia.apiCivaUT;

public interface IModelSettingsUT {
}
