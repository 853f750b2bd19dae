/*
 * Maps the names of wedge fields to the builders that create their validators. The map is built
 * lazily on the first call to getBuilderMap and then reused; the keys a, b and c share one builder
 * instance, as do ha, hb and hc.
 */
package fr.pelnenia.impact.core.node.validator.builders.sabot;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

public class SabotBuilders {
    private static Map<String, IValidatorBuilder<?>> builderMap;

    public static Map<String, IValidatorBuilder<?>> getBuilderMap() {
        // Lazy creation means the builders' getSingleton methods are first called here.
        if (null == builderMap)
            builderMap = createBuilderMap();
        return builderMap;
    }

    private static Map<String, IValidatorBuilder<?>> createBuilderMap() {
        final Map<String, IValidatorBuilder<?>> map = new HashMap<>();
        map.put("largeur", LargeurSabotBuilder.getSingleton());
        map.put("longueur", LongueurSabotBuilder.getSingleton());
        map.put("a", SabotInclineLongueurBuilder.getSingleton());
        map.put("b", SabotInclineLongueurBuilder.getSingleton());
        map.put("c", SabotInclineLongueurBuilder.getSingleton());
        map.put("ha", SabotInclineHcBuilder.getSingleton());
        map.put("hb", SabotInclineHcBuilder.getSingleton());
        map.put("hc", SabotInclineHcBuilder.getSingleton());
        return map;
    }
}
