// Replacement for the outside library fr.pelnenia.champsons (sound field description): the context of a sound field model.
package fr.pelnenia.champsons.modelsession;

/**
 * The context of a sound field model.
 */
public interface IChampSonsModelContext {
}
