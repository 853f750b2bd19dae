/*
 * Lazily builds and caches a name-to-builder map for the VerificationSabotVitesse validators,
 * whose single entry maps "nbElements" to the shared OuvertureFromTransducerVitesseSabotBuilder.
 */
package fr.pelnenia.impact.core.node.validator.builders.verifSabotVitesse;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class VerificationSabotVitesseBuilders {

	private static Map<String,IValidatorBuilder<?>> builderMap;
	
	public static Map<String,IValidatorBuilder<?>> getBuilderMap() {
		// Built on the first call; later calls return the same HashMap, so a change one caller
		// makes to it is seen by every other caller.
		if (builderMap==null) builderMap = createBuilderMap();
		return builderMap;
	}
	
	private static Map<String,IValidatorBuilder<?>> createBuilderMap() {
		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<String, IValidatorBuilder<?>>();
		builderMap.put("nbElements", OuvertureFromTransducerVitesseSabotBuilder.getSingleton());
		return builderMap;
	}
	
}
