// Replacement for the outside library fr.pelnenia.modelereconstruction: ChoixModele.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ChoixModele {
}
