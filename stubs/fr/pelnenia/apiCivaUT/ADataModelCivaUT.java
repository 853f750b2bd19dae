// Replacement for the outside library fr.pelnenia.apiCivaUT: ADataModelCivaUT.
package fr.pelnenia.apiCivaUT;

public abstract class ADataModelCivaUT {
}
