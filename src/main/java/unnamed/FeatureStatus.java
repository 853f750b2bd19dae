/*
 * Maps each feature status to an integer code: negative codes for failure states, zero for unset,
 * one for authorised.
 */
package unnamed;

public enum FeatureStatus
{
    FEATSTATUS_EXPIRED(-5), FEATSTATUS_UNAUTH(-4), FEATSTATUS_DENIED(-3), FEATSTATUS_UNKNOWN(-2), FEATSTATUS_ERROR(-1), FEATSTATUS_UNSET(0), FEATSTATUS_AUTH(1);

    private final int code;

    private FeatureStatus(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public static FeatureStatus fromCode(int code)
    {
        // Linear search over all values: fromCode(-3) gives FEATSTATUS_DENIED, while an unlisted
        // code such as 2 throws.
        for (FeatureStatus status : FeatureStatus.values()) { if (status.code == code) { return status; }
        }
        throw new IllegalArgumentException("License status not found");
    }
}
