/*
 * Resolves the validator key "freqCentrale" to the FreqCentraleBuilder singleton, through a map
 * created lazily on the first getBuilderMap call.
 */
package fr.pelnenia.impact.core.node.validator.builders.sonde;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class SondeBuilders {
	private static Map<String, IValidatorBuilder<?>> builderMap;

	public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
		// The field is null only before the first call; after that, the same map instance is
		// returned.
		if (builderMap == null) { builderMap = createBuilderMap(); }
		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMap() {
		Map<String, IValidatorBuilder<?>> ret = new HashMap<>();
		ret.put("freqCentrale", FreqCentraleBuilder.getSingleton());
		return ret;
	}
}
