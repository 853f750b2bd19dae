// Replacement for the outside library fr.pelnenia.modelereconstruction: ModeleReconstruction.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ModeleReconstruction {
}
