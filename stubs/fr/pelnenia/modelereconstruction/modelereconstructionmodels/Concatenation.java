// Replacement for the outside library fr.pelnenia.modelereconstruction: Concatenation.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class Concatenation {
}
