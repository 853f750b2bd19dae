package fr.pelnenia.impact.gui.reglages.paramacqui;

/**
 * Settings of the trajectory along the second (increment) axis, at the start of an acquisition.
 */
public class UiAdvancedTrajectoryAcqSecondAxis extends UiAdvancedTrajectorySecondAxisBase {

	public UiAdvancedTrajectoryAcqSecondAxis() {
		// Adds nothing to the shared second-axis base; only the subclass type differs.
		super();
	}
}
