/*
 * Feature status names mapped to FeatureStatus codes, with a reverse lookup built once at class
 * load.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum FeatureStatusCode
{
    Expired(FeatureStatus.FEATSTATUS_EXPIRED.getCode()),
    Unauthorize(FeatureStatus.FEATSTATUS_AUTH.getCode()),
    Denied(FeatureStatus.FEATSTATUS_DENIED.getCode()),
    Unknown(FeatureStatus.FEATSTATUS_UNKNOWN.getCode()),
    Error(FeatureStatus.FEATSTATUS_ERROR.getCode()),
    Unset(FeatureStatus.FEATSTATUS_UNSET.getCode()),
    Authorize(FeatureStatus.FEATSTATUS_AUTH.getCode());

    private final int value;

    private FeatureStatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static Map<Integer, FeatureStatusCode> lookup = new HashMap<>();

    static {
        // Unauthorize and Authorize both take FEATSTATUS_AUTH's code. The loop fills the map in
        // declaration order, so Authorize overwrites Unauthorize and fromValue never returns
        // Unauthorize.
        for (FeatureStatusCode s : FeatureStatusCode.values()) {
            lookup.put(s.getValue(), s);
        }
    }

    /**
     * Returns null for a code that no constant carries.
     */
    public static FeatureStatusCode fromValue(int code) {
        return lookup.get(code);
    }


}
