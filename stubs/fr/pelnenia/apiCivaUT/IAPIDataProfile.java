// Replacement for the outside library fr.pelnenia.apiCivaUT: IAPIDataProfile.
package fr.pelnenia.apiCivaUT;

public interface IAPIDataProfile {
}
