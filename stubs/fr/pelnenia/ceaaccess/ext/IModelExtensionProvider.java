// Replacement for the outside library fr.pelnenia.ceaaccess (model access): gives the extensions of a model by type.
package fr.pelnenia.ceaaccess.ext;

/**
 * Gives the extensions of a model by type.
 */
public interface IModelExtensionProvider {
}
