// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get pa calibration status" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetPaCalibrationStatus extends AAction<Void, Boolean> {

	public ActionGetPaCalibrationStatus() {
		super(EnumActionType.GET_PA_CALIBRATION_STATUS, null);
	}
}
