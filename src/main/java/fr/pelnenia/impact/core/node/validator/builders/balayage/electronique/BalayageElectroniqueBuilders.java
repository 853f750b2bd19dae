/*
 * Lazily builds, on the first request, a map from attribute keys to the validator builders that
 * check them, and keeps it in a static field so every later call returns the same map instance.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.electronique;

import fr.pelnenia.impact.core.node.IValidatorBuilder;
import fr.pelnenia.impact.core.node.validator.builders.balayage.OuvertureFromRafaleBuilder;

import java.util.HashMap;
import java.util.Map;

public class BalayageElectroniqueBuilders
{
	private static Map<String, IValidatorBuilder<?>> builderMap;

	public static Map<String, IValidatorBuilder<?>> getBuilderMap()
	{
		// The map stays null until the first call, so nothing is built unless some caller asks for
		// it.
		if (builderMap == null)
		{
			builderMap = createBuilderMapper();
		}
		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMapper()
	{
		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<String, IValidatorBuilder<?>>();

		// Each entry holds a builder singleton, so every lookup of a key yields the same builder
		// instance.
		builderMap.put("ouverture",LinearApertureBuilder.getSingleton());			
		builderMap.put("premierElement", BalayageElectroniqueFirstElementBuilder.getSingleton());
		builderMap.put("dernierElement", OuvertureFromRafaleBuilder.getSingleton());

		return builderMap;
	}
}
