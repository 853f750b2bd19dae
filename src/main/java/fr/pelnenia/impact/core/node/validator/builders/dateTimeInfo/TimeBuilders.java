/*
 * Maps the hour key to the shared hour validator builder; the map is built once on first request
 * and reused.
 */
package fr.pelnenia.impact.core.node.validator.builders.dateTimeInfo;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class TimeBuilders {

	private static Map<String, IValidatorBuilder<?>> builderMap;

	public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
		if (builderMap == null) {
			builderMap = createBuilderMap();
		}

		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMap() {
		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<>();

		// Only the hour has a rule here; other time parts get no entry.
		builderMap.put("hour", TimeBuilder.getSingleton());

		return builderMap;
	}
}
