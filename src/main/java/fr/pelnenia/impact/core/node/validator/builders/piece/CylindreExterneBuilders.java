/*
 * Maps the keys "epaisseur" and "rayonExterne" to one shared CylindreExterneEpaisseurRayonBuilder.
 * The map is created on the first getBuilderMap call and reused afterwards.
 */
package fr.pelnenia.impact.core.node.validator.builders.piece;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class CylindreExterneBuilders {
	private static Map<String,IValidatorBuilder<?>> builderMap;
	
	public static Map<String,IValidatorBuilder<?>> getBuilderMap(){
		if(builderMap==null)
			builderMap=createBuilderMap();
		return builderMap;
	}
	
	private static Map<String,IValidatorBuilder<?>> createBuilderMap(){
		final Map<String,IValidatorBuilder<?>> map= new HashMap<String, IValidatorBuilder<?>>();
		// Both keys point to the same builder, so each field's validator checks the pair of values
		// rather than only its own.
		map.put("epaisseur", CylindreExterneEpaisseurRayonBuilder.getSingleton());
		map.put("rayonExterne", CylindreExterneEpaisseurRayonBuilder.getSingleton());
		return map;
	}

}
