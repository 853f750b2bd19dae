/*
 * Maps BalayageCompound attribute names to validator builders; the map is built on the first
 * getBuilderMap call and shared afterwards.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.compound;

import fr.pelnenia.impact.core.node.IValidatorBuilder;
import fr.pelnenia.impact.core.node.validator.builders.balayage.OuvertureFromRafaleBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder, de noeuds Validateurs d'attribut de {@link fr.pelnenia.impact.core.node.model.BalayageCompoundNode}
 *
 */
public class BalayageCompoundBuilders {

	private static Map<String,IValidatorBuilder<?>> builderMap = null;

	public static Map<String,IValidatorBuilder<?>> getBuilderMap()
	{
		if(builderMap == null) builderMap = createBuilderMap();
		return builderMap;
	}

	private static Map<String,IValidatorBuilder<?>> createBuilderMap()
	{
		Map<String,IValidatorBuilder<?>> res = new HashMap<>();

		// ouverture must stay strictly below the element count, premierElement is bounded by that
		// count and by ouverture, and dernierElement reuses the 1-to-count range check of
		// OuvertureFromRafaleBuilder.
		res.put("ouverture", LinearApertureBuilder.getSingleton());
		res.put("premierElement", BalayageCompoundFirstElementBuilder.getSingleton());
		res.put("dernierElement", OuvertureFromRafaleBuilder.getSingleton());
		
		return res;
	}
}
