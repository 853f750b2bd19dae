// Replacement for the outside library fr.pelnenia.ceaaccess: IModelExtensionProvider.
package fr.pelnenia.ceaaccess.ext;

public interface IModelExtensionProvider {
}
