package fr.pelnenia.impact.core.node.validator.builders.decoupage.decMultiLineaire;

import fr.pelnenia.impact.core.node.IValidatorBuilder;
import fr.pelnenia.impact.core.node.validator.builders.decoupage.decMatriciel.NbElementBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Map of validator builders for decoupage multi lineaire node of UI Model
 *
 */
public class DecLineaireBuilders
{

	/** singleton of this map */
	private static Map<String, IValidatorBuilder<?>> builderMap = null;

	/**
	 * Get the singleton for this map of validator builders
	 * @return
	 */
	public static Map<String, IValidatorBuilder<?>> getBuilderMap()
	{
		// The map is created lazily without synchronisation, so concurrent first calls may each
		// build a separate map.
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
		result.put("espaceInter", GapBuilder.getSingleton());
		result.put("largeur", WidthBuilder.getSingleton());
		// The element count check reuses the matriciel builder, so any change to it also affects
		// linear decoupage.
		result.put("nbElements", NbElementBuilder.getSingleton());
		return result;
	}
}
