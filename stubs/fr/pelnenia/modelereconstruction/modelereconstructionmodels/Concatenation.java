// Replacement for the outside library fr.pelnenia.modelereconstruction (reconstruction model description): a part of the description given to the simulation engine.
package fr.pelnenia.modelereconstruction.modelereconstructionmodels;

/**
 * Concatenation: data holder.
 */
public class Concatenation {



}
