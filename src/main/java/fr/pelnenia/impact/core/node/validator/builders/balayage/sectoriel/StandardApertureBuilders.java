/*
 * Maps the standard aperture field names elementCount and firstElement to their validator
 * builders, reusing the Rafale-based aperture builder for the count. The map is created on the
 * first getBuilderMap call, and that instance is returned afterwards.
 */
package fr.pelnenia.impact.core.node.validator.builders.balayage.sectoriel;

import fr.pelnenia.impact.core.node.IValidatorBuilder;
import fr.pelnenia.impact.core.node.validator.builders.balayage.OuvertureFromRafaleBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to create some Builders.
 */
public class StandardApertureBuilders {

    /**
     * Stays null until first requested; the map is mutable and shared by all callers.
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
        map.put("elementCount", OuvertureFromRafaleBuilder.getSingleton());
        map.put("firstElement", StandardApertureFirstElementBuilder.getSingleton());
        return map;

    }

}
