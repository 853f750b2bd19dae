/*
 * Privacy settings Off, On and NotSet, each tied to a SwitchState value, with fromValue mapping a
 * stored int back to its constant.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum PrivacySetting
{
    Off(SwitchState.OFF.getValue()),
    On(SwitchState.ON.getValue()),
    NotSet(SwitchState.NOT_SET.getValue());

    private final int value;

    private PrivacySetting(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private static Map<Integer, PrivacySetting> lookup = new HashMap<>();

    static {
        for (PrivacySetting s : PrivacySetting.values()) {
            lookup.put(s.getValue(), s);
        }
    }

    /**
     * Returns null for an int that none of the SwitchState values above carries.
     */
    public static PrivacySetting fromValue(int code) {
        return lookup.get(code);
    }


}
