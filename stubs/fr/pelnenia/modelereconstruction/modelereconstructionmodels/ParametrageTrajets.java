// Replacement for the outside library fr.pelnenia.modelereconstruction: ParametrageTrajets.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ParametrageTrajets {
}
