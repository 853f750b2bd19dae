/*
 * Maps the day, month and year keys to one shared date validator builder, so each part is checked
 * against the full date.
 */
package fr.pelnenia.impact.core.node.validator.builders.dateTimeInfo;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class DateBuilders {

	private static Map<String, IValidatorBuilder<?>> builderMap;

	/**
	 * Builds the map on the first call and returns that same map afterwards.
	 */
	public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
		if (builderMap == null) {
			builderMap = createBuilderMap();
		}

		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMap() {
		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<>();

		builderMap.put("day", DateBuilder.getSingleton());
		builderMap.put("month", DateBuilder.getSingleton());
		builderMap.put("year", DateBuilder.getSingleton());

		return builderMap;
	}
}
