// Replacement for the outside library fr.pelnenia.modelereconstruction: Tir.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class Tir {
}
