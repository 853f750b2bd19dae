/*
 * Maps the numeric licence states taken from LicenseStatus2 to a display text and colour. Most
 * constants give only a code, which makes the constant's own name its text and red its colour; the
 * rest give their own text and a green, orange or red colour. fromValue turns a code back into its
 * constant through a map filled once when the enum loads.
 */
package unnamed;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public enum LicenseStatus {

    /**
     * For code-only entries like this one, the text shown is the constant's own name, e.g.
     * "LtcoAccount".
     */
    LtcoAccountConcurrent(LicenseStatus2.PROD_LTCO_ACCOUNT_CONCURRENT.getCode()),
    LtcoAccount(LicenseStatus2.PROD_LTCO_ACCOUNT.getCode()),
    LtcoConcurrent(LicenseStatus2.PROD_LTCO_CONCURRENT.getCode()),
    Ltcoauthorized(LicenseStatus2.PROD_LTCO_AUTHORIZED.getCode()),
    NetworkMaster(LicenseStatus2.PROD_NETWORK_MASTER.getCode()),
    NetworkLtco(LicenseStatus2.PROD_NETWORK_LTCO.getCode()),
    Network(LicenseStatus2.PROD_NETWORK.getCode()),
    Account(LicenseStatus2.PROD_ACCOUNT.getCode()),
    Concurrent(LicenseStatus2.PROD_CONCURRENT.getCode()),
    /**
     * The green, RGB 34, 177, 76, is used only by the trial and valid states.
     */
    InTrial(LicenseStatus2.PROD_INTRIAL.getCode(), "Trial", new Color(34, 177, 76)),
    Authorized(LicenseStatus2.PROD_AUTHORIZED.getCode(), "Valid",  new Color(34, 177, 76)),
    Undetermined(LicenseStatus2.PROD_UNDETERMINED.getCode(), "Not recognized (please contact support@vendor.example)" , Color.RED),
    Expired(LicenseStatus2.PROD_LEASE_EXPIRED.getCode(), "Expired" , Color.RED),
    BacktrackCounter(LicenseStatus2.PROD_BTCOUNTER.getCode(), "Backtime alert, please check date and time", Color.RED),
    FeatureSwichedFf(LicenseStatus2.PROD_FAETURESWICHEDOFF.getCode()),
    ProductFeatureNotFound(LicenseStatus2.PROD_PRODFEATNOTFOUND.getCode()),
    LicenseDoesntVerify(LicenseStatus2.PROD_LICENSE_DOESNT_VERIFY.getCode()),
    ReturnedLicense(LicenseStatus2.PROD_RETURNED_LICENSE.getCode(), "Released token (please activate)", Color.ORANGE),
    DateSetbackTooFar(LicenseStatus2.PROD_DATE_SET_BACK_TOO_FAR.getCode()),
    InvalidState(LicenseStatus2.PROD_INVALID_STATE.getCode()),
    NoLicenses(LicenseStatus2.PROD_NO_LICENSES.getCode()),
    DaemonVerifyFailure(LicenseStatus2.PROD_DAEMON_VERIFY_FAILURE.getCode()),
    DaemonSystemIdFailure(LicenseStatus2.PROD_DAEMON_SYSTEMID_FAILURE.getCode()),
    ProductInactive(LicenseStatus2.PROD_PRODINACTIVE.getCode()),
    InvalidTrial(LicenseStatus2.PROD_INVALIDTRIAL.getCode()),
    ComputerIdAlreadyActive(LicenseStatus2.PROD_COMPUTERIDALREADYACTIVE.getCode(), "Trial already used (please contact support@vendor.example)", Color.RED),
    TrialExpired(LicenseStatus2.PROD_TRIAL_EXPIRED.getCode(), "Trial expired (please contact support@vendor.example)", Color.RED),
    LicenseCodeInactive(LicenseStatus2.PROD_LCINACTIVE.getCode(), "Activation code inactive (please contact support@vendor.example)", Color.RED),
    ActivationExceeded(LicenseStatus2.PROD_NOT_AUTHORIZED.getCode(), "Code activated on another PC", Color.ORANGE),
    SubscriptionExpired(LicenseStatus2.PROD_SUBSCRIPTION_EXPIRED.getCode(), "Expired", Color.RED),
    DuplicateDevice(LicenseStatus2.PROD_DUPLICATE_DEVICE.getCode()),
    MissedHeartBeats(LicenseStatus2.PROD_MISSED_HEARTBEATS.getCode()),
    SeatRevoked(LicenseStatus2.PROD_SEAT_REVOKED.getCode()),
    /**
     * The only code not taken from LicenseStatus2; -9999 marks a damaged licence file.
     */
    LicenseFileError(-9999, "License file system corrupted", Color.RED);
    private final String description;
    private final Color color;
    private final int code;
    /**
     * Filled by the static block; if two constants shared a code, the one declared later would win
     * in the map.
     */
    private static Map<Integer, LicenseStatus> lookup = new HashMap<>();

    static {
        // Enum constants are built before this static block runs, so values() is complete here.
        for (var s : LicenseStatus.values())
            lookup.put(s.code, s);
    }

    /**
     * Code-only constants show their name and are drawn in red.
     */
    LicenseStatus(int code) {
        this.description = this.name();
        this.color = Color.RED;
        this.code = code;
    }

    LicenseStatus(int code, String description, Color color) {
        this.description = description;
        this.code = code;
        this.color = color;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * The code, as the library reports it.
     */
    public int getValue() {
        return this.code;
    }

    /**
     * The code, as a level: states from Authorized up permit use, lower ones do not.
     */
    public int getLevel() {
        return this.code;
    }

    public String getText() {
        return description;
    }
    /**
     * The colour the status is shown in; the licence information table gives it to its cell.
     */
    public Color getAlign() {return color;  }
    /**
     * Returns null for a code with no constant, so callers must check the result.
     */
    public static LicenseStatus fromValue(int code) {
        return lookup.get(code);
    }
}
