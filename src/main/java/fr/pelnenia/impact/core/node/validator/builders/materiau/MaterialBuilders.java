/*
 * Maps the node key "density" to the shared DensityMaterialBuilder, so the validator builder for a
 * material field can be looked up by name.
 */
package fr.pelnenia.impact.core.node.validator.builders.materiau;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class MaterialBuilders {
	private static Map<String,IValidatorBuilder<?>> builderMap;
	
	/**
	 * The map is built on the first call and the same map is returned afterwards.
	 */
	public static Map<String,IValidatorBuilder<?>> getBuilderMap(){
		if(builderMap==null)
			builderMap=createBuilderMap();
		return builderMap;
	}
	
	private static Map<String,IValidatorBuilder<?>> createBuilderMap(){
		final Map<String,IValidatorBuilder<?>> map= new HashMap<String, IValidatorBuilder<?>>();
		map.put("density", DensityMaterialBuilder.getSingleton());
		return map;
	}

}
