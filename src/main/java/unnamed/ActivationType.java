/*
 * Activation kinds, each carrying the code of the matching AccessType constant, with a reverse
 * lookup from code to constant built once when the enum loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum ActivationType {
    Unknown(AccessType.ATYPEUNKNOWN.getCode()),
    Online(AccessType.ATYPEONLINE.getCode()),
    Offline(AccessType.ATYPEOFFLINE.getCode()),
    Daemon(AccessType.ATYPEDAEMON.getCode()),
    Reserved(AccessType.ATYPERESERVED.getCode());

    private final int value;

    private ActivationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static Map<Integer, ActivationType> lookup = new HashMap<>();

    static {
        for (ActivationType s : ActivationType.values()) {
            lookup.put(s.getValue(), s);
        }
    }

    /**
     * Returns null for a code that no constant carries.
     */
    public static ActivationType fromValue(int code) {
        return lookup.get(code);
    }

}
