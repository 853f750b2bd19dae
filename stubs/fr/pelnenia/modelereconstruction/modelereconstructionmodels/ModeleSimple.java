// Replacement for the outside library fr.pelnenia.modelereconstruction: ModeleSimple.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ModeleSimple {
}
