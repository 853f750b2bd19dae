/*
 * Resolves validator keys to the TRL wedge builders: "gap", "squint" and "roofAngle" each map to a
 * shared singleton, in a map built lazily on the first lookup.
 */
package fr.pelnenia.impact.core.node.validator.builders.sabot.trl;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class TRLBuilders {
	private static Map<String, IValidatorBuilder<?>> builderMap;

	public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
		// The map is built once, and every later call returns that same map instance.
		if (builderMap == null) {
			builderMap = createBuilderMap();
		}
		return builderMap;
	}

	private static Map<String, IValidatorBuilder<?>> createBuilderMap() {
		Map<String, IValidatorBuilder<?>> ret = new HashMap<>();

		ret.put("gap", GapTRLBuilder.getSingleton());
		ret.put("squint", SquintBuilder.getSingleton());
		ret.put("roofAngle", RoofAngleBuilder.getSingleton());

		return ret;
	}
}
