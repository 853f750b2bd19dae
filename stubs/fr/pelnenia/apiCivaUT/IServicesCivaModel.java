// Replacement for the outside library fr.pelnenia.apiCivaUT: IServicesCivaModel.
package fr.pelnenia.apiCivaUT;

public interface IServicesCivaModel {
}
