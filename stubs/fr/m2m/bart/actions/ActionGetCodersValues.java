// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get coders values" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetCodersValues extends AAction<Void, Integer[]> {

	public ActionGetCodersValues() {
		super(EnumActionType.GET_CODERS_VALUES, null);
	}
}
