// Replacement for the outside library fr.pelnenia.apiCivaUT: IModelControlUT.
package fr.pelnenia.apiCivaUT;

public interface IModelControlUT {
}
