/*
 * Confirmation popup with yes, no and cancel buttons whose message depends on a mode. setMode
 * picks the localized message, records the mode for getMode and shows the cancel button. The
 * constructor starts in calibration-amplitude mode.
 */
package fr.pelnenia.impact.gui.tools.popup;

import fr.pelnenia.impact.gui.tools.MessagePopupYesNoCancel;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.m2m.resources.LocalizedString;

public class CancelTCGYesNoPopup extends MessagePopupYesNoCancel {

	private Mode mode;

	public enum Mode {
		CALIBRATION_AMPLITUDE, BEAM_BALANCING, AVG_INCOMPATIBLE, BEAM_BALANCING_TCG
	}

	public CancelTCGYesNoPopup() {
		super(new LocalizedString(ResourceService.getDefault().getBundle(),
				LocalizedResources.General.PopUp.Generic.LBL_CANCEL_CALIBRATION_AMPLITUDE));
		setMode(Mode.CALIBRATION_AMPLITUDE);
	}
	
	public void setMode(final Mode mode) {
		// Switching on a null mode throws NullPointerException. Each of the four constants has its
		// own message key, so the default branch is reached only by a constant with no case here.
		switch(mode) {
			case CALIBRATION_AMPLITUDE:
				setMessage(
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_CANCEL_CALIBRATION_AMPLITUDE));
				break;
			case BEAM_BALANCING:
				setMessage(
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_CANCEL_BEAM_BALANCING));
				break;
			case BEAM_BALANCING_TCG:
				setMessage(
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_CANCEL_BEAM_BALANCING_TCG));
				break;
			case AVG_INCOMPATIBLE:
				setMessage(
						new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Generic.MSG_INCOMPATIBLE_AVG));
				break;
			default:
				throw new UnsupportedOperationException();
		}
		// The mode is stored only after a message was chosen, so a call that throws leaves the
		// previous mode in place.
		this.mode = mode;
		getBtnCancel().setVisible(true);
	}

	/**
	 * @return the mode
	 */
	public Mode getMode() {
		return mode;
	}
}
