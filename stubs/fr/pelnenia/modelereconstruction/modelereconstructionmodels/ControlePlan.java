// Replacement for the outside library fr.pelnenia.modelereconstruction: ControlePlan.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ControlePlan {
}
