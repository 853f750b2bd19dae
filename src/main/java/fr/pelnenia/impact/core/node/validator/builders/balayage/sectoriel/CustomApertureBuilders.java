/*
 * Maps the field names emissionElements and receptionElements to the shared validator builders for
 * a custom aperture's emission and reception element lists. The map is built on the first request,
 * and the same instance is handed out on later calls.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.sectoriel;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to create some Builders.
 */
public class CustomApertureBuilders {

    /**
     * Null until getBuilderMap first runs.
     */
    private static Map<String, IValidatorBuilder<?>> builderMap;

    /**
     * Singleton for the map.
     * @return the Map
     */
    public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
        if (builderMap == null) {
            builderMap = createBuilderMap();
        }
        return builderMap;
    }

    /**
     * Create the map.
     * @return the map
     */
    private static Map<String, IValidatorBuilder<?>> createBuilderMap() {

        Map<String, IValidatorBuilder<?>> map = new HashMap<String, IValidatorBuilder<?>>();
        map.put("emissionElements", CustomApertureEmissionElementBuilder.getSingleton());
        map.put("receptionElements", CustomApertureReceptionElementBuilder.getSingleton());
        return map;

    }

}
