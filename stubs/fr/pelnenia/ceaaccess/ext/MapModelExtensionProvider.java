// Replacement for the outside library fr.pelnenia.ceaaccess (model access): the extensions of a model, held in a map.
package fr.pelnenia.ceaaccess.ext;

import java.util.HashMap;
import java.util.Map;

/**
 * The extensions of a model, held by type.
 */
public class MapModelExtensionProvider implements IModelExtensionProvider {

	private final Map<Class<?>, Object> extensions = new HashMap<>();

	public <T> void addModelExtension(Class<T> type, T extension) {
		extensions.put(type, extension);
	}
}
