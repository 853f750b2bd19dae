/*
 * Lists licence kinds by numeric code with a display text, which defaults to the constant's name;
 * fromValue finds a kind by code through a map built when the enum loads. Codes are 0 and 2 to 19,
 * so 1 has no kind.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum LicenseType {

    Unknown(0, "Unknow"),
    Trial(2, "Trial"),
    Perpetual(3, "Perpetual"),
    PerpetualConcurrent(4),
    Subscription(5, "One year on-demand activation"),
    SubscriptionConcurrent(6),
    Daemon(7),
    DaemonSubscription(8),
    DeamonLtco(9),
    DaemonOeml(10),
    AccountBase(11),
    AccountBaseSubscription(12),
    AccountBaseConcurent(13),
    AccountBaseSubscriptionConcurrent(14),
    Ltco(15),
    LtcoConcurrent(16),
    AcountBaseLtco(17),
    AcountBaseLtcoConcurrent(18),
    Reserved (19);

    private final String description;
    private final int code;
    private static Map<Integer, LicenseType> lookup = new HashMap<>();

    static {
        for (var s : LicenseType.values())
            lookup.put(s.code, s);
    }

    LicenseType(int code) {
        this.description = this.name();
        this.code = code;
    }

    LicenseType(int code, String description) {
        this.description = description;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String getText() {
        return description;
    }

    /**
     * Null for any code not listed, such as 1 or 20.
     */
    public static LicenseType fromValue(int code) {
        return lookup.get(code);
    }
}
