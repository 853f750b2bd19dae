/*
 * Lazily builds and caches the key-to-builder table for the matrix layout fields.
 */
package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMatriciel;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Liste des builders de noeud pour le découpage matriciel
 */
public class DecMatricielBuilders {

	private static Map<String, IValidatorBuilder<?>> builderMap = null;

	public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
		if (builderMap == null) {
			builderMap = createBuilderMap();
		}

		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMap() {

		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<>();

		// Découpage matriciel
		builderMap.put("nbEltLongueur", NbElementBuilder.getSingleton());
		// Both element counts share one builder, which checks total channel use across transducers
		// rather than the single field.
		builderMap.put("nbEltLargeur", NbElementBuilder.getSingleton());

		// Each gap gets its own builder because it is compared with the pitch on the same axis.
		builderMap.put("espaceInterLargeur", GapWidthBuilder.getSingleton());
		builderMap.put("espaceInterLongueur", GapLengthBuilder.getSingleton());

		return builderMap;
	}

}
