/*
 * Maps the CalibrationTemps field names nbElements, vitesseOndeL and vitesseOndeT to their
 * validator builders. The map is filled on the first getBuilderMap call, and that same instance is
 * returned from then on.
 */
package fr.pelnenia.impact.core.node.validator.builders.calibrationTemps;

import fr.pelnenia.impact.core.node.IValidatorBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory to create some Builders.
 */
public class CalibrationTempsBuilders {

    /**
     * Null until the first getBuilderMap call creates it.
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
        // nbElements reuses the aperture builder that reads the transducer from the enclosing
        // CalibrationTemps node.
        map.put("nbElements", OuvertureFromTransducerTempsBuilder.getSingleton());
        map.put("vitesseOndeL",CalibrationTempsVitesseOndeLBuilder.getSingleton());
        map.put("vitesseOndeT",CalibrationTempsVitesseOndeTBuilder.getSingleton());
        return map;

    }

}
