package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMulti;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of validator builders for decoupage multi node of UI Model
 *
 */
public class DecMultiBuilders {

	/** singleton of this map */
	private static Map<String, IValidatorBuilder<?>> builderMap = null;

	/**
	 * Get the singleton for this map of validator builders
	 * @return
	 */
	public static Map<String, IValidatorBuilder<?>> getBuilderMap()
	{
		// The map is created lazily without synchronisation, so concurrent first calls may build
		// it twice.
		if(builderMap == null)
		{ builderMap = createBuilderMap(); }
		return builderMap;
	}

	/**
	 * Do the creation of this map of validator builders
	 * @return
	 */
	private static Map<String, IValidatorBuilder<?>> createBuilderMap()
	{
		Map<String, IValidatorBuilder<?>> result = new HashMap<String, IValidatorBuilder<?>>();
		// The keys must match the property names of the decoupage multi node, because the map is
		// looked up by name.
		result.put("firstChannel", DecMulti1stEmiBuilder.getSingleton());
		result.put("firstChannelReception", DecMulti1stRecBuilder.getSingleton());
		return result;
	}
}
