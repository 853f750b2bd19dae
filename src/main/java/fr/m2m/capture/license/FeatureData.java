package fr.m2m.capture.license;

/**
 * One feature of the licence feature list: its id, its type and its status.
 */
public class FeatureData {

    public enum EFeaturetype {
        /**
         * FeatureMetaData matches its name() against the type text, ignoring case.
         */
        FEATTYPE_FEAT
    }

    public enum EFeatureStatus {
        FEATSTATE_ACTIVATED,
        FEATSTATE_DEACTIVATED
    }

    private final String id;
    /**
     * Type and status keep the text as found in the licence, whose case may differ from the enum
     * names.
     */
    private final String type;
    private final String status;

    public FeatureData(String id, String type, String status) {
        this.id = id;
        this.type = type;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
