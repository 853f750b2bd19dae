package unnamed;

/** Represents the states of a switch.
  */

public enum SwitchState {
	OFF(0), 
	ON(1),
	/**
	 * NOT_SET has value 2, so the value is not a plain boolean and callers should not treat
	 * non-zero as ON.
	 */
	NOT_SET(2);
	private final int value;
	
	private SwitchState(int value) {
		this.value = value;
	}
	
	/** Obtains the integer value.
	  * 
	  * @return the integer value mapped to this state.
	  */
	public int getValue() {
	    return value;
	}
	}
