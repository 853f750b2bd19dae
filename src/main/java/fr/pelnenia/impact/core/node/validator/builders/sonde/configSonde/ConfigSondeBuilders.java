/*
 * Resolves the validator key "computedPCS" to the PCSBuilder singleton, whose validator requires a
 * value above twice the wedge incline angle for TOFD probe configurations.
 */
package fr.pelnenia.impact.core.node.validator.builders.sonde.configSonde;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class ConfigSondeBuilders {
	private static Map<String, IValidatorBuilder<?>> builderMap;

	public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
		// The map is created once, and every later call returns that same map.
		if (builderMap == null) {
			builderMap = createBuilderMap();
		}
		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMap() {
		Map<String, IValidatorBuilder<?>> ret = new HashMap<>();
		ret.put("computedPCS", PCSBuilder.getSingleton());
		return ret;
	}
}
