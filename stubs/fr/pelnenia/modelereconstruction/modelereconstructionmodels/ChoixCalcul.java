// Replacement for the outside library fr.pelnenia.modelereconstruction: ChoixCalcul.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ChoixCalcul {
}
