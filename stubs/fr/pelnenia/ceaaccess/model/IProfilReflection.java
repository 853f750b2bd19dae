// Replacement for the outside library fr.pelnenia.ceaaccess: IProfilReflection.
package fr.pelnenia.ceaaccess.model;

public interface IProfilReflection {
}
