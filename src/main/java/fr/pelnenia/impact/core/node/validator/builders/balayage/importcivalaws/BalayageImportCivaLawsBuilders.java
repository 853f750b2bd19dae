package fr.pelnenia.impact.core.node.validator.builders.balayage.importcivalaws;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the ns and nt attributes of an imported CIVA laws scan to their validator builder; the map
 * is built once.
 */
public class BalayageImportCivaLawsBuilders
{
	private static Map<String, IValidatorBuilder<?>> builderMap;

	/*
	 * Retourne une Map qui associe le nom d'un attribut commun à un ValidatorBuilder contrôlant la
	 * valeur de cet attribut.
	 */
	public static Map<String, IValidatorBuilder<?>> getBuilderMap()
	{
		if (builderMap == null)
		{
			builderMap = createBuilderMapper();
		}
		return builderMap;
	}

	/*
	 * Crée une Map qui associe le nom d'un attribut commun à un ValidatorBuilder contrôlant la
	 * valeur de cet attribut.
	 */
	private static Map<String, IValidatorBuilder<?>> createBuilderMapper()
	{
		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<String, IValidatorBuilder<?>>();

		// ns and nt share one builder, since both feed the same total shot count.
		builderMap.put("ns",BalayageImportCivaLawsNSNTBuilder.getSingleton());			
		builderMap.put("nt",BalayageImportCivaLawsNSNTBuilder.getSingleton());			
		return builderMap;
	}
}
