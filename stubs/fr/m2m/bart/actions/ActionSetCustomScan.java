// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "set custom scan" of the test protocol.
package fr.m2m.bart.actions;

import java.util.List;
import java.util.Set;

public class ActionSetCustomScan extends AAction<List<List<Set<Integer>>>, Void> {

	public ActionSetCustomScan(List<List<Set<Integer>>> parameter) {
		super(EnumActionType.SET_CUSTOM_SCAN, parameter);
	}
}
