/*
 * Maps the key "tensionEmetteur" to the shared TensionBuilder, so the emitter voltage field gets
 * its range validator by name. The map is built on the first getBuilderMap call.
 */
package fr.pelnenia.impact.core.node.validator.builders.reglageHard;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class ReglageHardBuilders {
	private static Map<String,IValidatorBuilder<?>> builderMap;
	
	public static Map<String,IValidatorBuilder<?>> getBuilderMap(){
		if(builderMap==null)
			builderMap=createBuilderMap();
		return builderMap;
	}
	
	private static Map<String,IValidatorBuilder<?>> createBuilderMap(){
		final Map<String,IValidatorBuilder<?>> map= new HashMap<String, IValidatorBuilder<?>>();
		// Referencing TensionBuilder here can trigger its class initialization, which reads the
		// platform voltage limits.
		map.put("tensionEmetteur", TensionBuilder.getSingleton());
		return map;
	}

}
