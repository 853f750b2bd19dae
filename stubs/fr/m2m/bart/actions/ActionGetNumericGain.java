// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get numeric gain" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetNumericGain extends AAction<Void, Double> {

	public ActionGetNumericGain() {
		super(EnumActionType.GET_NUMERIC_GAIN, null);
	}
}
