/*
 * Holds the lazily built map from Balayage attribute names to their validator builders; it holds
 * one entry, lawsValidity.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder, de noeuds Validateurs d'attribut de {@link fr.pelnenia.impact.core.node.model.BalayageNode}
 *
 */
public class BalayageBuilders {

	private static Map<String,IValidatorBuilder<?>> builderMap = null;

	public static Map<String,IValidatorBuilder<?>> getBuilderMap()
	{
		// Built on the first call and then reused, so every caller gets the same map instance.
		if(builderMap == null) builderMap = createBuilderMapper();
		return builderMap;
	}

	private static Map<String,IValidatorBuilder<?>> createBuilderMapper()
	{
		Map<String,IValidatorBuilder<?>> res = new HashMap<>();

		res.put("lawsValidity", BalayageLawsValidityBuilder.getSingleton());

		return res;
	}
}
