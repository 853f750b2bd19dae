/*
 * Maps the key "repereConvention" to the shared SabotInclineConvConstraint, which checks the
 * chosen convention against geometry and découpage. The map is built lazily on the first
 * getBuilderMap call.
 */
package fr.pelnenia.impact.core.node.validator.builders.repere;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class SabotInclineBuilders {
	private static Map<String,IValidatorBuilder<?>> builderMap;
	
	public static Map<String,IValidatorBuilder<?>> getBuilderMap(){
		if(builderMap==null)
			builderMap=createBuilderMap();
		return builderMap;
	}
	
	private static Map<String,IValidatorBuilder<?>> createBuilderMap(){
		final Map<String,IValidatorBuilder<?>> map= new HashMap<String, IValidatorBuilder<?>>();
		map.put("repereConvention", SabotInclineConvConstraint.getSingleton());
		return map;
	}

}
