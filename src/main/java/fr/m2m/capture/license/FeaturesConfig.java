package fr.m2m.capture.license;

import fr.m2m.capture.license.LicensingConfigFactory.EFeature;

import java.util.EnumMap;
import java.util.Map;

/**
 * The look-up table between the features of the product and their ids in the licence.
 */
public class FeaturesConfig {

    private final Map<EFeature, String> featureLookUpTable = new EnumMap<>(EFeature.class);

    public FeaturesConfig() {
    }

    public void addFeatureLookup(EFeature feature, String id) {
        // Keys are unique, so adding a feature again replaces its id.
        featureLookUpTable.put(feature, id);
    }

    public Map<EFeature, String> getFeatureLookUpTable() {
        // The table itself is returned, so changes made through it change the look-up.
        return featureLookUpTable;
    }

    /**
     * @return the feature whose licence id is the one given, or null if none.
     */
    public EFeature getKey(String id) {
        for (Map.Entry<EFeature, String> entry : featureLookUpTable.entrySet()) {
            // Ids in the table must not be null, since equals is called on each of them. If two
            // features share an id, the first in enum order is returned.
            if (entry.getValue().equals(id))
                return entry.getKey();
        }
        return null;
    }
}
