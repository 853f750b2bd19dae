// Replacement for the outside library fr.m2m.bart (remote test protocol server): the action "get ut calibration status" of the test protocol.
package fr.m2m.bart.actions;

public class ActionGetUtCalibrationStatus extends AChannelAction<Void, Boolean> {

	public ActionGetUtCalibrationStatus(int channelIndex, Void parameter) {
		super(EnumActionType.GET_UT_CALIBRATION_STATUS, channelIndex, parameter);
	}
}
