// Replacement for the outside library fr.pelnenia.modelereconstruction: ControleCylindre.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

public class ControleCylindre {
}
