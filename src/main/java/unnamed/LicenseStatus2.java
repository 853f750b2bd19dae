/*
 * Maps a fixed set of named license states to integer codes in both directions. getCode reads the
 * code stored at construction, and fromCode searches for the constant holding a given code. The
 * codes are not contiguous, and each appears only once.
 */
package unnamed;

public enum LicenseStatus2 {
    PROD_LTCO_ACCOUNT_CONCURRENT(55),
    PROD_LTCO_ACCOUNT        (54),
    PROD_LTCO_CONCURRENT     (53),
    PROD_LTCO_AUTHORIZED     (51),
    PROD_NETWORK_MASTER      (16),
    PROD_NETWORK_LTCO        (15),
    PROD_NETWORK             (14),
    PROD_ACCOUNT             (4),
    PROD_CONCURRENT          (3),
    PROD_INTRIAL             (2),
    PROD_AUTHORIZED          (1),
    PROD_UNDETERMINED        (0),
    PROD_LEASE_EXPIRED       (-1),
    PROD_BTCOUNTER           (-2),
    PROD_FAETURESWICHEDOFF   (-3),
    PROD_PRODFEATNOTFOUND    (-4),
    PROD_LICENSE_DOESNT_VERIFY (-5),
    PROD_RETURNED_LICENSE    (-6),
    PROD_DATE_SET_BACK_TOO_FAR (-7),
    PROD_INVALID_STATE       (-8),
    PROD_NO_LICENSES         (-50),
    PROD_DAEMON_VERIFY_FAILURE (-51),
    PROD_DAEMON_SYSTEMID_FAILURE (-52),
    PROD_PRODINACTIVE        (-110),
    PROD_INVALIDTRIAL        (-111),
    PROD_COMPUTERIDALREADYACTIVE (-112),
    PROD_TRIAL_EXPIRED       (-113),
    PROD_LCINACTIVE          (-114),
    PROD_NOT_AUTHORIZED      (-115),
    PROD_SUBSCRIPTION_EXPIRED (-116),
    PROD_DUPLICATE_DEVICE    (-117),
    PROD_MISSED_HEARTBEATS   (-200),
    PROD_SEAT_REVOKED        (-201);
    // Field descriptors ///////////////////////////////////////////////////////

    private final int code;

    // Construction ////////////////////////////////////////////////////////////

    private LicenseStatus2(int code) {
        this.code = code;
    }

    // Accessing ///////////////////////////////////////////////////////////////

    /**
     * Returns the int code associated with this enum.
     *
     * @return the enum's code
     */
    public int getCode() {
        return code;
    }

    /**
     * Returns the appropriate enum from the given int code.
     *
     * @param code
     *            the code to find the enum for
     *
     * @return the enum
     */

    public static LicenseStatus2 fromCode(int code) {
        // Linear scan over values(), which returns a fresh array on each call. With unique codes
        // the first match is the only one; for example, -200 yields PROD_MISSED_HEARTBEATS.
        for (LicenseStatus2 status : LicenseStatus2.values()) {
            if (status.code == code) {
                return status;
            }
        }

        // Codes in the gaps, such as 52 or -9, have no constant and end here rather than returning
        // null.
        throw new IllegalArgumentException("License status not found");
    }
}
