// Replacement for the outside library fr.pelnenia.ceaaccess: MapModelExtensionProvider.
package fr.pelnenia.ceaaccess.ext;

public class MapModelExtensionProvider {
}
