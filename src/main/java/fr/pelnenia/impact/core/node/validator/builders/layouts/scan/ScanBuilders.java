/*
 * Lazily builds and caches a map from scan field names to the singleton validator builders for the
 * rafale and gate numbers. The map is created on the first getBuilderMap call and reused on every
 * later call.
 */
package fr.pelnenia.impact.core.node.validator.builders.layouts.scan;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 *         Encapsule les builder des nodes de scan
 */
public class ScanBuilders
{
	private static Map<String, IValidatorBuilder<?>> builderMap;
	
	
	
	public static Map<String, IValidatorBuilder<?>> getBuilderMap()
	{
		if (builderMap == null)
		{
			builderMap = createBuilderMap();
		}
		return builderMap;
	}

	
	
	
	
	private static Map<String, IValidatorBuilder<?>> createBuilderMap()
	{
		Map<String, IValidatorBuilder<?>> map = new HashMap<>();
		
		map.put("numRafale", ScanNumRafaleBuilder.getSingleton());
		map.put("numPorte", ScanNumPorteBuilder.getSingleton());

		return map;
	}
}
