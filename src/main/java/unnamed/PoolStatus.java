package unnamed;

/**
 * Pool states; only POOLSTATUS_AUTH is positive, 0 means unset, and negatives are failures.
 */
public enum PoolStatus {
	POOLSTATUS_EXPIRED (-5),
	POOLSTATUS_UNAUTH	(-4),
	POOLSTATUS_DENIED	(-3),
	POOLSTATUS_UNKNOWN	(-2),
	POOLSTATUS_ERROR	(-1),
	POOLSTATUS_UNSET	(0),
	POOLSTATUS_AUTH		(1);
	
	private final int code;

	private PoolStatus(int code) {
        this.code = code;
    }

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
     * @param code the code to find the enum for
     * @return the enum
     */
    
    public static PoolStatus fromCode(int code) {
        for (PoolStatus status : PoolStatus.values()) {
            if (status.code == code) {
                return status;
            }
        }
        
        throw new IllegalArgumentException("License status not found");
    }
}
