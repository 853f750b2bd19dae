// Replacement for the outside library fr.pelnenia.ceaaccess: EUnit.
package fr.pelnenia.ceaaccess.model;

public enum EUnit {
}
