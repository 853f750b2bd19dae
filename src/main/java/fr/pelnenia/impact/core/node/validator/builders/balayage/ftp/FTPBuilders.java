package fr.pelnenia.impact.core.node.validator.builders.balayage.ftp;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the FTP height and width attributes to their validator builder; the map is built once and
 * shared.
 */
public class FTPBuilders
{
	private static Map<String, IValidatorBuilder<?>> builderMap;

	/**
	 * Retourne une Map qui associe le nom d'un attribut commun à un ValidatorBuilder contrôlant la
	 * valeur de cet attribut.
	 * 
	 * @return une Map qui associe le nom d'un attribut commun à un ValidatorBuilder contrôlant la
	 *         valeur de cet attribut.
	 */
	public static Map<String, IValidatorBuilder<?>> getBuilderMap()
	{
		if (builderMap == null)
		{
			builderMap = createBuilderMap();
		}
		return builderMap;
	}

	/**
	 * Crée une Map qui associe le nom d'un attribut commun à un ValidatorBuilder contrôlant la
	 * valeur de cet attribut.
	 * 
	 * @return une Map qui associe le nom d'un attribut commun à un ValidatorBuilder contrôlant la
	 *         valeur de cet attribut.
	 */
	private static Map<String, IValidatorBuilder<?>> createBuilderMap()
	{
        // Liste des noeuds à contrôler
		Map<String, IValidatorBuilder<?>> builderMap = new HashMap<String, IValidatorBuilder<?>>();
						
		// Height and width use the same builder, so both attributes are checked by the same rule.
		builderMap.put("hauteur", FTPResolutionBuilder.getSingleton());
		builderMap.put("largeur", FTPResolutionBuilder.getSingleton());

		return builderMap;
	}
}
