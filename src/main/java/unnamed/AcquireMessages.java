package unnamed;

/**
 * Common message constants.
 *
 */
public class AcquireMessages {
    /**
     * Prefix for acquire messages.
     */
    public static final String ACQUIRE_PREFIX = "Acquire ";


}
